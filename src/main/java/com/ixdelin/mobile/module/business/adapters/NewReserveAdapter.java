/*
 * Lists reserve items in a RecyclerView with a picture, name, tag chips, deposit price and the
 * number of reservations. Each bind rebuilds the tag chips from scratch, loads the picture with
 * Picasso and fills the text fields from string templates. The context comes from the parent in
 * createHolder and is reused by bindHolder and the click listener, so a holder must be created
 * before any bind. A tap opens the item's detail screen through ReserveNavigator, passing a
 * Gson-serialized copy of the item.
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
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewReserveAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ReserveItem> items;

    public NewReserveAdapter(List<ReserveItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public NewReserveHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mbusiness_item_area_new, parent, false);
        return new NewReserveHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewReserveHolder) holder, position);
    }

    public void bindHolder(NewReserveHolder holder, int position) {
        final ReserveItem item = items.get(position);
        // Holders are recycled, so the chips of whatever item this view showed before must be
        // cleared. Without this step, tags would pile up across binds.
        holder.tagLayout.removeAllViews();
        ArrayList<String> tags = item.getTags();
        // A null tag list leaves the row with no chips. Otherwise each tag becomes a small 10sp
        // TextView with a gray frame background and the assist colour, and the AutoNextLineLayout
        // arranges them.
        if (tags != null) {
            for (String tag:tags) {
                TextView textView = new TextView(context);
                textView.setText(tag);
                textView.setTextSize(10);
                textView.setBackgroundResource(R.drawable.btn_frame_gray);
                textView.setTextColor(context.getResources().getColor(R.color.r_color_assist_1));
                holder.tagLayout.addView(textView);
            }
        }
        // The rectangle picture is used when present, otherwise the square one. The same default
        // image serves as the placeholder while loading and as the fallback if loading fails.
        Picasso.with(context).load(ImageUrlBuilder.build(context, TextUtils.isEmpty(item.getRectanglePic()) ? item.getPic() : item.getRectanglePic(), -1, 160)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.picture);
        holder.title.setText(item.getName());
        // The deposit is divided by 100 before formatting, so 1250 becomes 12.5.
        String format = String.format(context.getString(R.string.re_fragment_reserve_money_unit), item.getDeposit() / 100);
        String prefix = DisplayUtils.formatPriceText(context, format);
        holder.price.setText(prefix);
        DisplayUtils.stylePriceView(holder.price);
        // The reservation count goes into the reserved_no template as given, with no scaling.
        holder.count.setText(String.format(context.getString(R.string.activity_reserve_reserved_no), item.getTotalReserveNum()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReserveNavigator.openReserveDetail(context, item.getId(), item.getMallId(), new Gson().toJson(item));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class NewReserveHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView picture;
        TextView title;
        TextView price;
        TextView count;
        AutoNextLineLayout tagLayout;

        public NewReserveHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            count = itemView.findViewById(R.id.count);
            tagLayout = itemView.findViewById(R.id.reserve_tag);
        }
    }

}
