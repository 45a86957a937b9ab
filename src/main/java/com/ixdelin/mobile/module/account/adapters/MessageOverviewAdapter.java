/*
 * Lists conversation entries, either mall services or customer services, optionally headed by one
 * notification row. The mode is chosen on each call: a non-null mallServices selects mall entries,
 * and otherwise customerServices is used. Once setNotification supplies a message, row 0 becomes
 * the notification and every list index shifts down by one. Tapping the notification opens
 * MessageCenterActivity, a mall entry opens the intent from MallIntentHelper, and a customer
 * service entry opens ChatActivity with its id under "user_id".
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.MessageCenterActivity;
import com.ixdelin.mobile.module.account.models.MallInfoByService;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.utils.CircleTransform;
import com.ixdelin.mobile.module.common.utils.EmojiHelper;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.MallIntentHelper;
import com.ixdelin.mobile.module.support.activities.ChatActivity;
import com.ixdelin.mobile.module.support.models.CustomerService;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 消息概览适配器
 */
public class MessageOverviewAdapter extends RecyclerView.Adapter<MessageOverviewAdapter.OverviewViewHolder> {
    private Context context;
    private List<MallInfoByService> mallServices;
    private List<CustomerService> customerServices;
    /**
     * When null there is no leading notification row.
     */
    private MessageInfo notification;

    /**
     * Only one list is used: mallServices wins when it is non-null, so customerServices must be
     * non-null whenever mallServices is null, or getItemCount throws.
     */
    public MessageOverviewAdapter(Context context, List<MallInfoByService> mallServices, List<CustomerService> customerServices) {
        this.context = context;
        this.mallServices = mallServices;
        this.customerServices = customerServices;
    }

    @Override
    public int getItemCount() {
        if (mallServices != null) {
            // For example, three mall services plus a notification give four rows.
            return notification == null ? mallServices.size() : mallServices.size() + 1;
        } else {
            return notification == null ? customerServices.size() : customerServices.size() + 1;
        }
    }

    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.maccount_item_message_overview, parent, false);
        OverviewViewHolder viewHolder = new OverviewViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OverviewViewHolder holder, int position) {
        // Both formatters are built per bind; the parser reads ISO time with literal Z as UTC, for
        // example "2020-01-02T03:04:05.678Z" becomes "01月02日 11:04" on a device at UTC+8.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Row 0 is the notification only when one is set; otherwise row 0 is the first list entry.
        if (position == 0 && notification != null) {
            Picasso.with(context).load(R.mipmap.ic_message_notification).transform(new CircleTransform()).into(holder.avatar);
            holder.message.setText(notification.getContent());
            holder.name.setText(R.string.maccount_notification_message_center);
            if (notification.isRead()) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
            holder.date.setVisibility(View.VISIBLE);
            try {
                Date date = sdf.parse(notification.getCreatedAt());
                // DateFormat.format accepts the Long from getTime as milliseconds and prints it in
                // the device's default time zone.
                holder.date.setText(formatter.format(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparsable text hides the date rather than leaving text from an earlier bind.
                holder.date.setVisibility(View.GONE);
            }
            // The notification row uses its own divider, and the list rows use messageLine.
            holder.notificationLine.setVisibility(View.VISIBLE);
            holder.messageLine.setVisibility(View.GONE);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessageCenterActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            // Resets views that a recycled holder may have changed while it was the notification
            // row; indicator and date are set again below per entry.
            holder.indicator.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.notificationLine.setVisibility(View.GONE);
            holder.messageLine.setVisibility(View.VISIBLE);
            if (mallServices != null) {
                // Subtracts one when the notification occupies row 0; for example, position 2 with
                // a notification maps to index 1.
                final MallInfoByService mallService = mallServices.get(position - (notification == null ? 0 : 1));
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(MallIntentHelper.getMallIntent(context, mallService.getMallId()));
                    }
                });
                // Requests the logo at 56 by 56 through ImageUrlBuilder, crops it to a circle and
                // shows def_item until it loads.
                Picasso.with(context).load(ImageUrlBuilder.build(context, mallService.getLogo(), 56, 56)).transform(new CircleTransform()).placeholder(R.mipmap.def_item).into(holder.avatar);
                if (!mallService.isRead()) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }

                holder.name.setText(mallService.getName());

                //添加消息上的表情
                String content = mallService.getMessage();
                // EmojiHelper is initialised on every bind before it renders the message text.
                EmojiHelper.init(context);
                EmojiHelper.setEmojiText(holder.message, content);

                // A time of 0 means there is no numeric timestamp, so the string time is parsed
                // with the UTC ISO pattern instead.
                if (mallService.getTime() == 0L) {
                    String dateStr = mallService.getStringTime();
                    try {
                        Date date = sdf.parse(dateStr);
                        String source = formatter.format(date.getTime());
                        holder.date.setText(source);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.date.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero time is formatted as epoch milliseconds in the device's zone.
                    holder.date.setText(formatter.format(mallService.getTime()));
                    holder.date.setVisibility(View.VISIBLE);
                }

            } else {
                // Uses the same one-row offset as the mall branch.
                final CustomerService customerService = customerServices.get(position - (notification == null ? 0 : 1));
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("user_id", customerService.getObjectId());
                        context.startActivity(intent);
                    }
                });
                Picasso.with(context).load(ImageUrlBuilder.build(context, customerService.getIcon(), 56, 56)).transform(new CircleTransform()).placeholder(R.mipmap.def_item).into(holder.avatar);
                if (customerService.isHasUnreadMessage()) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }

                holder.name.setText(customerService.getName());

                //添加消息上的表情
                String content = customerService.getDescription();
                EmojiHelper.init(context);
                EmojiHelper.setEmojiText(holder.message, content);

                // Falls back to updatedAt when there is no last message timestamp.
                if (customerService.getLastMessageTs() == 0L) {
                    String dateStr = customerService.getUpdatedAt();
                    try {
                        Date date = sdf.parse(dateStr);
                        String source = formatter.format(date.getTime());
                        holder.date.setText(source);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.date.setVisibility(View.GONE);
                    }
                } else {
                    holder.date.setText(formatter.format(customerService.getLastMessageTs()));
                    holder.date.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh the adapter for the added or
     * removed row to show.
     */
    public void setNotification(MessageInfo notification) {
        this.notification = notification;
    }

    /**
     * Static, so it holds only view references; click listeners are attached during each bind
     * instead.
     */
    public static class OverviewViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView avatar;
        public ImageView indicator;
        public TextView name;
        public TextView message;
        public TextView date;
        public View notificationLine;
        public View messageLine;

        public OverviewViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the click target that each bind replaces.
            this.root = itemView;
            this.avatar = (ImageView) itemView.findViewById(R.id.commu_icon);
            this.indicator = (ImageView) itemView.findViewById(R.id.commu_indicator);
            this.name = (TextView) itemView.findViewById(R.id.commu_name);
            this.message = (TextView) itemView.findViewById(R.id.commu_message);
            this.date = (TextView)itemView.findViewById(R.id.commu_date);
            this.notificationLine = itemView.findViewById(R.id.notification_line);
            this.messageLine = itemView.findViewById(R.id.message_line);
        }
    }
}
