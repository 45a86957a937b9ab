/*
 * ListView adapter that shows each CashierCreateInfo record as a payment row with a fixed pay
 * title, the creation time and the pay price. It reuses rows through the convertView pattern,
 * storing a holder of the three text views in the view's tag.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 积分详情适配器
 * List adapter for payment records shown in the points detail.
 */
public class PointsDetailAdapter extends BaseAdapter {

    private Context context;
    private List<CashierCreateInfo> records;

    public PointsDetailAdapter(Context context, List<CashierCreateInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // The records list must be non-null.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsDetailViewHolder holder;
        // Inflates only when no recycled view is offered; a recycled view brings its holder back
        // from the tag.
        if (convertView == null) {
            holder = new PointsDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_point_detail_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_point_detail_time);
            holder.event = (TextView) convertView.findViewById(R.id.item_point_detail_event);
            convertView.setTag(holder);
        } else {
            holder = (PointsDetailViewHolder) convertView.getTag();
        }
        CashierCreateInfo itemRecord = records.get(position);
        holder.title.setText(context.getResources().getString(R.string.common_text_pay));
        // Uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.time.setText(sdf.format(new Date(itemRecord.getCreatedAt())));
        // Treats the price as hundredths and prints two decimals, so 12345 shows as "123.45". The
        // default locale may use a comma as the decimal separator.
        holder.event.setText(String.format("%1$.2f", itemRecord.getPayPrice() / 100.0));
        return convertView;
    }

    static class PointsDetailViewHolder{
        TextView title;
        TextView time;
        TextView event;
    }
}
