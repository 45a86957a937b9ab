/*
 * Lists reserve items in a RecyclerView as a picture, name and deposit price, in a small or big
 * layout chosen at construction. createHolder inflates the layout and records the parent's
 * context, which bindHolder then uses for image loading, string formatting and navigation. Tapping
 * a row hands the item's id, its mall id and a Gson JSON copy of the whole item to
 * ReserveNavigator to open its detail screen.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.ReserveNavigator;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ReserveItem> items;
    private boolean small;

    public HotItemAdapter(boolean small, List<ReserveItem> items) {
        this.small = small;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public HotItemHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_hot_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_hot_big, parent, false);
        }
        return new HotItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotItemHolder) holder, position);
    }

    public void bindHolder(HotItemHolder holder, int position) {
        final ReserveItem item = items.get(position);
        // Small rows load the square picture at 90 by 90. Big rows prefer the rectangle picture
        // and fall back to the square one when the rectangle URL is null or empty, since
        // TextUtils.isEmpty treats both alike.
        if (small) {
            Picasso.with(context).load(ImageUrlBuilder.build(context, item.getPic(), 90, 90)).placeholder(R.mipmap.def_item).into(holder.picture);
        } else {
            Picasso.with(context).load(ImageUrlBuilder.build(context, TextUtils.isEmpty(item.getRectanglePic()) ? item.getPic() : item.getRectanglePic(), -1, 160)).placeholder(R.mipmap.def_item).into(holder.picture);
        }
        holder.title.setText(item.getName());
        // The deposit is cast to long for DisplayUtils.formatPrice, and the result goes into the
        // product_price template. stylePriceView then restyles the finished text view.
        holder.price.setText(String.format(context.getString(R.string.product_price), DisplayUtils.formatPrice((long) item.getDeposit())));
        DisplayUtils.stylePriceView(holder.price);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is serialized on each tap, so the detail screen gets its fields as they
                // are at that moment, not as they were when the row was bound.
                ReserveNavigator.openReserveDetail(context, item.getId(), item.getMallId(), new Gson().toJson(item));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class HotItemHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView picture;
        TextView title;
        TextView price;

        public HotItemHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
        }
    }
}
