/*
 * Shows reserve categories in a RecyclerView as an image tile with a name, in a small or big
 * layout fixed by the flag given at construction. onCreateViewHolder and onBindViewHolder only
 * delegate to createHolder and bindHolder. The context is not passed in but taken from the parent
 * in createHolder, so bindHolder depends on a holder having been created first, which RecyclerView
 * always does before binding. Tapping a tile opens the category detail screen.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.reverse.activities.ReserveCategoryDetailActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ReserveCategory> categories;
    /**
     * Set once in the constructor, it decides both the layout inflated and the image size
     * requested, so every row of one adapter looks the same.
     */
    private boolean small;

    public CategoryAdapter(boolean small, List<ReserveCategory> categories) {
        this.small = small;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (small) {
            view = inflater.inflate(R.layout.mbusiness_item_area_select_small, parent, false);
        } else {
            view = inflater.inflate(R.layout.mbusiness_item_area_select_big, parent, false);
        }
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryHolder) holder, position);
    }

    public void bindHolder(CategoryHolder holder, int position) {
        final ReserveCategory category = categories.get(position);
        // Small tiles ask for a 140 by 90 image and big ones for 350 by 180. Both show the same
        // placeholder until Picasso finishes.
        if (small) {
            Picasso.with(context).load(ImageUrlBuilder.build(context, category.getIcon(), 140, 90)).placeholder(R.mipmap.def_item).into(holder.picture);
        } else {
            Picasso.with(context).load(ImageUrlBuilder.build(context, category.getIcon(), 350, 180)).placeholder(R.mipmap.def_item).into(holder.picture);
        }
        holder.title.setText(category.getName());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReserveCategoryDetailActivity.class);
                intent.putExtra("boutique_id", category.getId());
                intent.putExtra("title", category.getName());
                intent.putExtra("second_category_form_home", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the tile's root view, picture and title once per inflated view, so rebinding a
     * recycled row needs no further lookups. Both layouts must supply the pic and title ids.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView picture;
        TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            root = itemView;
            picture = itemView.findViewById(R.id.pic);
            title = itemView.findViewById(R.id.title);
        }
    }
}
