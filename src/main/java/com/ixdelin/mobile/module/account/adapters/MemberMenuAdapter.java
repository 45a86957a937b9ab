/*
 * Binds a list of MemberMenuItem entries to a RecyclerView in one of two layouts. The layout is
 * fixed per adapter by layoutStyle: the value 1 gives a grid cell that always loads the icon, and
 * any other value gives a row that can hide the icon and can show a split line and a red dot. The
 * view holder looks up its view ids using the same layoutStyle, so holder creation and binding
 * always agree on the layout. A click on a cell or row calls the listener stored on the item at
 * the holder's current adapter position.
 */
package com.ixdelin.mobile.module.account.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.utils.ImageLoaderHelper;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;

import java.util.ArrayList;

public class MemberMenuAdapter extends RecyclerView.Adapter<MemberMenuAdapter.MemberMenuViewHolder> {
    private ArrayList<MemberMenuItem> items;
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * Read once in the constructor from an integer resource, where only the value 1 enables icons;
     * only the row layout consults it.
     */
    private boolean iconEnabled;
    /**
     * 1 selects the grid layout; any other value selects the row layout.
     */
    private int layoutStyle;


    public MemberMenuAdapter(Context context, int layoutStyle, ArrayList<MemberMenuItem> items) {
        this.context = context;
        this.layoutStyle = layoutStyle;
        this.items = items;
        iconEnabled = this.context.getResources().getInteger(R.integer.member_menu_icon_available) == 1;
        // Caches on disk but not in memory, and shows def_item while loading, on failure and for
        // an empty URI. RGB_565 uses half the memory per pixel of ARGB_8888, and resetting the
        // view before loading stops a recycled holder from showing the previous item's image.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.mipmap.def_item).showImageOnLoading(R.mipmap.def_item).showImageForEmptyUri(R.mipmap.def_item).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public MemberMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberMenuViewHolder holder;
        // There is only one view type, so every holder an adapter creates uses the same layout.
        if (layoutStyle == 1) {
            holder = new MemberMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_item_menu_grid_view, parent, false));
        } else {
            holder = new MemberMenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_member_menu, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberMenuViewHolder holder, int position) {
        MemberMenuItem item = items.get(position);
        // Falls back to getOname when the name is null or empty.
        holder.title.setText(TextUtils.isEmpty(item.getName()) ? item.getOname() : item.getName());
        if (layoutStyle == 1) {
            // The grid layout loads the icon whether or not iconEnabled is set and whether or not
            // the icon value is empty.
            ImageLoaderHelper.getInstance().load(ImageUrlBuilder.getUrl(item.getIcon())).options(displayOptions).into(holder.icon);
        } else {
            //更新图标
            if (iconEnabled && !TextUtils.isEmpty(item.getIcon())) {
                holder.icon.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().load(ImageUrlBuilder.getUrl(item.getIcon())).options(displayOptions).into(holder.icon);
            } else {
                // GONE frees the icon's space in the row. Every visibility is set in both branches
                // because holders are recycled and would otherwise keep an earlier item's state.
                holder.icon.setVisibility(View.GONE);
            }
            //更新分割线
            if (item.isSplit()) {
                holder.splitLine.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
            }
            //显示点
            if (item.isShowRed()) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so the row does not shift when the dot appears
                // or disappears.
                holder.redPoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class MemberMenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public View itemContainer;
        public View splitLine;
        public View redPoint;

        public MemberMenuViewHolder(View itemView) {
            super(itemView);
            // The holder is an inner class so that it can read the adapter's layoutStyle and
            // items.
            if (layoutStyle == 1) {
                icon = (ImageView) itemView.findViewById(R.id.icon);
                title = (TextView) itemView.findViewById(R.id.name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so the click
                        // reaches the listener of the item currently in that slot. Each item must
                        // carry a listener.
                        items.get(getAdapterPosition()).getListener().onClick(v);
                    }
                });
            } else {
                icon = (ImageView) itemView.findViewById(R.id.member_menu_icon);
                title = (TextView) itemView.findViewById(R.id.member_menu_title);
                itemContainer = itemView.findViewById(R.id.member_menu_item);
                splitLine = itemView.findViewById(R.id.member_menu_split);
                redPoint = itemView.findViewById(R.id.member_menu_red_point);
                // In the row layout the click goes on the inner container rather than on the whole
                // item view.
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.get(getAdapterPosition()).getListener().onClick(v);
                    }
                });
            }
        }
    }
}
