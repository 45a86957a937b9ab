/*
 * Lists the storeys of one reply inside that reply's row, one item each from
 * mforum_item_post_reply_forward. Each item is a single TextView holding a coloured nickname span,
 * the content and a grey date span. While collapsed the adapter reports at most two items;
 * setShowAll(true) expands it to the full list and refreshes. A delete button is shown only on
 * storeys by the signed-in user, and it reports both the storey index and the index of the
 * enclosing reply row to the listener.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.maxleap.utils.MLUtils;
import com.ixdelin.mobile.module.common.utils.UserSession;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.listener.ReplyActionListener;
import com.ixdelin.mobile.module.forum.models.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReplyStoreyAdapter extends BaseAdapter{

    private Context context;
    private List<Reply.ReplyStorey> replyStoreys;
    private ReplyActionListener listener;
    /**
     * Index of the enclosing reply row, passed back with delete events; getView's own position
     * parameter shadows it, so it is reached as ReplyStoreyAdapter.this.position.
     */
    private int position;
    private SimpleDateFormat dateFormat;
    /**
     * Starts false, so a new adapter shows at most two storeys.
     */
    private boolean showAll;

    public ReplyStoreyAdapter(Context context, List<Reply.ReplyStorey> replyStoreys, int position, ReplyActionListener listener) {
        this.context = context;
        this.replyStoreys = replyStoreys;
        this.listener = listener;
        this.position = position;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void setShowAll(boolean showAll){
        this.showAll = showAll;
        // Refreshing makes the ListView ask getCount again and draw the extra rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Examples: 1 storey gives 1, 5 storeys give 2 while collapsed, and 5 once showAll is
        // true.
        return (replyStoreys.size() <= 2 || showAll) ? replyStoreys.size() : 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list; the ListView only asks for positions below getCount, so the
        // hidden storeys are never requested while collapsed.
        return replyStoreys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ReplyStoreyViewHolder{
        TextView contentView;
        Button deleteButton;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ReplyStoreyViewHolder holder;

        if(view == null){
            view = LayoutInflater.from(this.context).inflate(R.layout.mforum_item_post_reply_forward, viewGroup, false);

            holder = new ReplyStoreyViewHolder();
            holder.contentView = (TextView) view.findViewById(R.id.forward_post_content);
            holder.deleteButton = (Button) view.findViewById(R.id.forward_post_delete);

            view.setTag(holder);
        }else {
            holder = (ReplyStoreyViewHolder) view.getTag();
        }

        //显示数据
        Reply.ReplyStorey storey = replyStoreys.get(position);
        String replyUserName = storey.getUser().getNickname();
        // An empty or null nickname falls back to the anonymous-user string, so the span below
        // always has a name to cover.
        if(TextUtils.isEmpty(replyUserName)){
            replyUserName = this.context.getString(R.string.activity_post_detail_anonymous_user);
        }
        // The span covers only the name, so the colon and the two spaces after it keep the default
        // text style.
        SpannableString nameString = new SpannableString(replyUserName + ":  ");
        // onClick does nothing; the span only recolours the name blue and drops the default link
        // underline in updateDrawState.
        nameString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_blue));
                ds.setUnderlineText(false);
            }
        }, 0, replyUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Spans characters 0 to 10, which in a yyyy-MM-dd HH:mm value are the date part, so the
        // hour and minute keep the TextView's default colour; this range needs the formatted value
        // to be at least ten characters long.
        SpannableString timeString = new SpannableString(dateFormat.format(MLUtils.stringToDate(storey.getCreatedAt())));
        timeString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_gray));
                ds.setUnderlineText(false);
            }
        }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText replaces any text from a recycled row, and the appends then keep both spans in
        // the same text.
        holder.contentView.setText(nameString);
        holder.contentView.append(storey.getContent() + "  ");
        holder.contentView.append(timeString);
        // Without LinkMovementMethod the ClickableSpans would not get touch handling.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // The session id is compared with the storey author's id; a mismatch hides the button and
        // leaves any older listener on a button that cannot be seen.
        if(!UserSession.getInstance().getUserId(this.context).equals(storey.getUser().getId())){
            holder.deleteButton.setVisibility(View.GONE);
        }else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the storey index within this list, then the outer reply row index.
                        listener.onDeleteReplyStorey(position, ReplyStoreyAdapter.this.position);
                    }
                }
            });
        }

        return view;
    }
}
