/*
 * Backs a ListView of the products in an order, with each row showing picture, title, count,
 * price, attributes and any remark. Rows use the view-holder pattern: a new row is inflated once
 * and its child views are cached in the tag, and recycled rows reuse that cache. When remark mode
 * is on, each row gets a remark button that records which row was tapped and opens
 * OrderRemarkInputActivity for a result. updateRemark then writes the returned text onto that
 * row's item and refreshes the list. Outside remark mode the remark button is hidden and the cart
 * image is shown.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.common.utils.DisplayUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.IntentUtils;
import com.ixdelin.mobile.module.common.models.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
    private Context context;
    private List<Item> items;
    /**
     * Off until enableRemarkMode is called, and nothing here turns it off again. getView reads it
     * on every call, so rows switch to the new mode the next time the list redraws.
     */
    private boolean remarkMode;
    /**
     * Index of the row whose remark button was last tapped. It starts at 0, so an updateRemark
     * before any tap changes the first item, and on an empty list it throws
     * IndexOutOfBoundsException.
     */
    private int selectedPosition;

    public OrderProductAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public void enableRemarkMode() {
        remarkMode = true;
    }

    /**
     * Meant to follow a remark tap. It changes the item object in the caller's list, then
     * notifyDataSetChanged redraws the rows so the new remark label appears.
     */
    public void updateRemark(String remark) {
        items.get(selectedPosition).setRemark(remark);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderProductHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, parent, false);
            holder = new OrderProductHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_order_product_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_order_product_title);
            holder.number = (TextView) convertView.findViewById(R.id.item_order_product_no);
            holder.price = (TextView) convertView.findViewById(R.id.item_order_product_price);
            holder.label = (TextView) convertView.findViewById(R.id.product_label);
            holder.attr = (TextView) convertView.findViewById(R.id.item_order_product_attr);
            holder.groupTag = (ImageView) convertView.findViewById(R.id.item_order_product_group_tag);
            holder.cartImage = (ImageView) convertView.findViewById(R.id.cart_image);
            holder.remarkLabel = (TextView) convertView.findViewById(R.id.item_order_remark_txt);
            holder.remark = (TextView) convertView.findViewById(R.id.item_order_remark);

            convertView.setTag(holder);
        } else {
            holder = (OrderProductHolder) convertView.getTag();
        }

        final Item item = items.get(position);

        String iconUrl = item.getCoverIcon();
        String title = item.getTitle();
        int number = item.getCount();
        long price = item.getPrice();
        String attr = item.getCustomAttrInfo();
        int groupId = item.getGroupId();
        final String productId = String.valueOf(item.getProductId());

        if(groupId > 0) {
            holder.groupTag.setVisibility(View.GONE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
        }

        Picasso.with(context).load(ImageUrlBuilder.build(context, iconUrl, 86, 86)).placeholder(R.mipmap.def_item).into(holder.icon);
        holder.title.setText(title);
        holder.number.setText(String.format(context.getString(R.string.activity_my_order_product_no), number));
        holder.price.setVisibility(View.VISIBLE);
        holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), DisplayUtils.formatPrice(price)));
        DisplayUtils.stylePriceView(holder.price);
        holder.attr.setText(attr);
        if (TextUtils.isEmpty("")) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("");
        }

        // Any exception from building the detail intent or starting the activity is printed and
        // swallowed, so a failing tap does nothing instead of crashing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(IntentUtils.getProductDetailIntent(context,productId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both branches set visibility because the row may be recycled from one that showed a
        // remark. A non-empty remark is shown after the remark1 prefix string.
        if(TextUtils.isEmpty(item.getRemark())) {
            holder.remarkLabel.setVisibility(View.GONE);
        }
        else {
            holder.remarkLabel.setText(context.getString(R.string.activity_common_remark1).concat(item.getRemark()));
            holder.remarkLabel.setVisibility(View.VISIBLE);
        }

        // The cast requires the constructor's context to be an Activity whenever remark mode is
        // on. The tapped item travels under intent_key_product_item, and the result comes back to
        // that activity with request code 8.
        if(remarkMode) {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    Intent intent = new Intent(context, OrderRemarkInputActivity.class);
                    intent.putExtra("intent_key_product_item", item);
                    ((Activity)context).startActivityForResult(intent,8);
                }
            });
            holder.cartImage.setVisibility(View.GONE);
        }
        else {
            holder.remark.setVisibility(View.GONE);
            holder.cartImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class OrderProductHolder {
        ImageView icon;
        TextView title;
        TextView number;
        TextView price;
        TextView label;
        TextView attr;
        ImageView groupTag;
        ImageView cartImage;
        TextView remarkLabel;
        TextView remark;
    }
}
