package com.ixdelin.mobile.module.account.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.listeners.PicListener;

import java.util.List;

/**
 * 图片item列表，末尾为添加按钮
 */
public class PicGridAdapter extends RecyclerView.Adapter<PicGridAdapter.PicViewHolder> {

    public class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View deleteButton;

        public PicViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv);
            deleteButton = itemView.findViewById(R.id.iv_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add cell's position equals paths.size(); for example, with three paths
                    // it is position 3, so the listener tells the add cell apart from the pictures
                    // by comparing the position with that size.
                    int pos = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }

                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Removes from the list passed into the constructor, so the caller sees the
                    // removal too.
                    paths.remove(pos);
                    // Only the removal is announced; the add cell then slides up into the freed
                    // slot.
                    notifyItemRemoved(pos);
                }
            });
        }
    }

    DisplayImageOptions displayOptions;
    private List<String> paths;
    private PicListener listener;
    /**
     * Defaults to true and is read only when a cell is bound.
     */
    private boolean deletable = true;

    public PicGridAdapter(List<String> paths) {
        this.paths = paths;
        // No placeholder images are set, so a cell is blank while its image loads.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The pictures, then the add cell.
        return paths.size() + 1;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PicViewHolder holder = new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_pic_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        // True for picture cells; with two paths, positions 0 and 1 are pictures and 2 is the add
        // cell.
        if (position <= paths.size() - 1) {
            if (deletable) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            String path = paths.get(position);
            // The prefix check also matches "https" URLs.
            if (path.startsWith("http")) {
                ImageLoader.getInstance().displayImage(path, holder.image, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + path, holder.image, displayOptions);
            }
        } else {
            // The add cell never shows a delete button, whatever deletable is set to.
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageResource(com.ixdelin.mobile.module.common.R.mipmap.ic_single_add);
        }
    }

    public void setListener(PicListener listener) {
        this.listener = listener;
    }

    public void setDeletable(boolean deletable) {
        // Does not rebind cells already on screen, so set it before the list is shown or refresh
        // the adapter afterwards.
        this.deletable = deletable;

    }
}
