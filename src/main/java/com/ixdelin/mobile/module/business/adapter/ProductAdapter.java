/*
 * Binds products into a RecyclerView, either as small tiles or as wide images half the screen
 * width tall, each with a price, a corner label and a click target chosen by the type field. The
 * three-argument constructor sets type; with type 11 and ten or more products it adds one trailing
 * cell. getItemViewType reports that cell as view type 2, and onCreateViewHolder inflates it with
 * the more layout. onCreateViewHolder also caches the context and image height that binding relies
 * on. The title and start time come from setters and are read only when a cell is tapped, so they
 * may be set after the adapter is attached.
 */
package com.ixdelin.mobile.module.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.PanicListActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.MemberPriceUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private Context context;
    private List<Product> products;
    private boolean small;
    /**
     * Half the screen width in pixels, recomputed on each holder creation; a 1080-pixel-wide
     * screen gives 540.
     */
    private int imageHeight;
    //type: 1.panic 2.group 11.panic list
    private int type;
    /**
     * Fixed at construction, so adding products to the list later does not change whether the more
     * cell appears.
     */
    private boolean hasMore;

    private String title;
    private long startTime;

    /**
     * Leaves type at 0 and hasMore false, so prices come from the member price path and taps open
     * the product detail screen.
     */
    public ProductAdapter(boolean small, List<Product> products) {
        this.products = products;
        this.small = small;
    }

    public ProductAdapter(boolean small, List<Product> products, int type) {
        this.products = products;
        this.small = small;
        this.type = type;
        // The products list must be non-null here because its size is read at once; with type 11,
        // 12 products make hasMore true and 9 make it false.
        this.hasMore = type == 11 && products.size() >= 10;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the more cell; 12 products with hasMore set give 13 items.
        return hasMore ? (products.size() + 1) : products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        imageHeight = DisplayUtils.getScreenWidth(context) / 2;
        LayoutInflater inflater = LayoutInflater.from(context);
        // View type 1 picks the small or big product layout by the small flag, and any other view
        // type, here only 2, gets the more layout.
        View view = viewType == 1 ?
                (small ? inflater.inflate(R.layout.mbusiness_item_area_product_small, parent, false)
                        : inflater.inflate(R.layout.mbusiness_item_area_product_big, parent, false))
                : inflater.inflate(R.layout.mbusiness_item_product_panic_more, parent, false);
        return new ProductViewHolder(view);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            final Product product = products.get(position);
            if (small) {
                Picasso.with(context).load(ImageUrlBuilder.build(context, product.getCoverIcon(), 90, 90))
                        .placeholder(R.mipmap.def_item).into(holder.image);
            } else {
                // The height is set on the layout params before loading, so the wide image fills a
                // slot half the screen width tall. The wide picture is used when present,
                // otherwise the cover icon at the same requested size.
                holder.image.getLayoutParams().height = imageHeight;
                if (!TextUtils.isEmpty(product.getWidePic())) {
                    Picasso.with(context).load(ImageUrlBuilder.build(context, product.getWidePic(), 344, 158))
                            .placeholder(R.mipmap.def_item).into(holder.image);
                } else {
                    Picasso.with(context).load(ImageUrlBuilder.build(context, product.getCoverIcon(), 344, 158))
                            .placeholder(R.mipmap.def_item).into(holder.image);
                }
            }

            holder.name.setText(product.getTitle());
            // The base price follows the type: the group price cast to long for type 2, the panic
            // price for types 1 and 11, and otherwise the price MemberPriceUtils picks from the
            // member price map and the normal price.
            if (type == 2) {
                holder.price.setText(String.format(context.getString(R.string.product_price),
                        DisplayUtils.formatPrice((long) product.getGroupPrice())));
            } else if (type == 1 || type == 11) {
                holder.price.setText(String.format(context.getString(R.string.product_price),
                        DisplayUtils.formatPrice(product.getPanicPrice())));
            } else {
                holder.price.setText(String.format(context.getString(R.string.product_price),
                        DisplayUtils.formatPrice(MemberPriceUtils.getPrice(context, product.getMemberPriceMap(), product.getPrice()))));
            }

            // Made visible first because a recycled holder may have been hidden by the default
            // branch. Subscripts 1 to 5 each set a text and background colour, and any other value
            // hides the label.
            holder.label.setVisibility(View.VISIBLE);
            switch (product.getSubscript()) {
                case 1:
                    holder.label.setText(R.string.product_subscript_hot);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                    break;
                case 2:
                    holder.label.setText(R.string.product_subscript_panic);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                    break;
                case 3:
                    holder.label.setText(R.string.product_subscript_recommend);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                    break;
                case 4:
                    holder.label.setText(R.string.product_subscript_special);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                    break;
                case 5:
                    holder.label.setText(R.string.product_prepare_stock);
                    holder.label.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                    break;
                default:
                    holder.label.setVisibility(View.GONE);
                    break;
            }
            // a running panic or group promotion overrides the shown price
            if (product.isPanicSwitch()) {
                // For promotion types 0 and 6 the panic price replaces the base price only when
                // the panic status is not 2 and the device clock is before the panic end. For
                // types 1 and 2 the group price is used while the product's server time is before
                // the group end. Any other promotion type keeps the base price.
                switch (product.getPromotionType()) {
                    case 0:
                    case 6:
                        if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
                            holder.price.setText(String.format(context.getString(R.string.product_price),
                                    DisplayUtils.formatPrice(product.getPanicPrice())));
                        }
                        break;
                    case 1:
                    case 2:
                        if (product.getServerTime() < product.getGroupEnd()) {
                            holder.price.setText(String.format(context.getString(R.string.product_price),
                                    DisplayUtils.formatPrice((long) product.getGroupPrice())));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Runs after every possible price change, so the styling applies to whichever text was
            // set last.
            DisplayUtils.stylePriceView(holder.price);

            // The click target depends on type, not on the product. Types 2 and 1 open
            // ProductsActivity for the home group or panic area, type 11 opens PanicListActivity
            // with the start time, and only the default type opens the detail screen for this
            // product's id.
            if (type == 2) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_group");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 1) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("area_key", "home_panic");
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else if (type == 11) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PanicListActivity.class);
                        intent.putExtra("start_time", startTime);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", product.getId());
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            //更多按钮
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more cell binds no image, name or price, only this launch, which matches
                    // the one type-11 product cells use.
                    Intent intent = new Intent(context, PanicListActivity.class);
                    intent.putExtra("start_time", startTime);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With hasMore set and 12 products, position 12 returns 2 and positions 0 to 11 return 1;
        // without hasMore every position is type 1.
        return hasMore && position == products.size() ? 2 : 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView image;
        TextView name;
        TextView price;
        TextView label;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) itemView.findViewById(R.id.pic);
            name = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            label = (TextView) itemView.findViewById(R.id.product_label);
        }
    }
}
