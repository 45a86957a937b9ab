/*
 * Lists brands in a RecyclerView; each row shows a background image, a title, a subtitle and a
 * horizontal strip of the brand's products backed by a small-layout ProductAdapter. The
 * constructor copies into its own list only brands whose product list is non-empty, so later
 * changes to the caller's list are not seen. The context is taken from the parent in
 * onCreateViewHolder. Binding and the click handler use it; the handler opens
 * BrandProductListActivity with the brand's object id and title.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    private List<Brand> brands;
    private Context context;

    public BrandAdapter(List<Brand> brands) {
        // At construction the field is still null, so a fresh list is created each time and the
        // clear has nothing to remove.
        if (this.brands == null) {
            this.brands = new ArrayList<>();
        }
        this.brands.clear();

        // only brands that have products are shown
        if (brands != null && !brands.isEmpty()) {
            for (Brand brand : brands) {
                if (brand.getProducts() != null && !brand.getProducts().isEmpty()) {
                    this.brands.add(brand);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached for onBindViewHolder and the click listeners; RecyclerView creates a holder
        // before binding it, so the field is set by the time binding runs.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_area_brand, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        final Brand brand = brands.get(position);
        Picasso.with(context).load(ImageUrlBuilder.build(context, brand.getUrl(), -1, 120))
                .placeholder(R.mipmap.def_item_details)
                .error(R.mipmap.def_item_details)
                .into(holder.brandBg);
        holder.title.setText(brand.getTitle());
        holder.subtitle.setText(brand.getSubtitle());
        holder.brandBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrandProductListActivity.class);
                intent.putExtra("id", brand.getObjectId());
                intent.putExtra("title", brand.getTitle());
                context.startActivity(intent);
            }
        });
        // A new ProductAdapter and layout manager are set on every bind, so a recycled row rebound
        // to another brand shows that brand's products. Passing true selects the small product
        // layout, and with no type given, product taps open the detail screen.
        ProductAdapter adapter = new ProductAdapter(true, brand.getProducts());
        holder.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.productList.setAdapter(adapter);
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView brandBg;
        TextView title;
        TextView subtitle;
        RecyclerView productList;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            brandBg = (ImageView) itemView.findViewById(R.id.brand_bg);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.sub_title);
            productList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }


}
