/*
 * Shows the children of one ItemsBean as rows with an icon, a title and a description. It uses the
 * same row layout and image options as BrowseChildAdapter but has no long press. setItem only
 * stores the item, so the caller must notify the adapter after changing it. A tap on a row's
 * container passes the bound child to the click listener if one is set.
 */
package com.zentalia.tuneIn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resources.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.utils.glide.ImageLoader;
import com.zentalia.tuneIn.utils.glide.TuneInImageLoadConfig;

/**
 * 关注子列表适配器
 * 
 */
public class FollowingChildAdapter extends RecyclerView.Adapter<FollowingChildAdapter.ChildViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Null until setItem is called; getItemCount treats null as an empty list.
     */
    private BrowseRootCallBack.ItemsBean currentItem;
    private TuneInImageLoadConfig imageConfig;
    private TuneInImageLoadConfig.Builder imageConfigBuilder;

    public interface OnItemClickListener {
        void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean item);
    }

    public FollowingChildAdapter(Context context) {
        this.context = context;
        initImageConfig();
    }

    /**
     * Stores the reference only; rows already on screen change only after the caller notifies the
     * adapter.
     */
    public void setItem(BrowseRootCallBack.ItemsBean item) {
        this.currentItem = item;
    }

    /**
     * Built once in the constructor and shared by every bind.
     */
    private void initImageConfig() {
        // 配置图片加载选项
        imageConfigBuilder = TuneInImageLoadConfig
                .builder(ImageLoader.DEFAULT_TYPE)
                .setSkipMemoryCache(false)
                .setCrossFade(true)
                .setPlaceholder(R.drawable.ic_notification)
                .setErrorPlaceholder(R.drawable.ic_notification)
                .setDiskCacheStrategy(TuneInImageLoadConfig.DiskCache.SOURCE);

        imageConfig = imageConfigBuilder.build();
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_browse_fllowing_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        // Precondition: currentItem and its child list are non-null here, which holds only while
        // getItemCount, read for the same item, returned more than zero.
        final BrowseRootCallBack.ItemsBean.ChildrenBean child = currentItem.getChildren().get(position);

        // 使用封装的ImageLoader加载图片
        ImageLoader.loadImage(context, holder.icon, child.getImage(), imageConfig, null);

        holder.titleView.setText(child.getTitle());
        // A null description clears the text, so a recycled view shows none from its earlier binding.
        if (child.getDescription() != null) {
            holder.descView.setText(child.getDescription());
        } else {
            holder.descView.setText("");
        }

        // The listener field is read when the tap happens, and child is this bind's row, so
        // recycled views report their current child.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(child);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Examples: no item gives 0, an item whose child list is null or empty gives 0, and an
        // item with 5 children gives 5.
        if (currentItem == null) {
            return 0;
        }
        
        if (currentItem.getChildren() == null || currentItem.getChildren().isEmpty()) {
            return 0;
        }

        return currentItem.getChildren().size();
    }

    /**
     * 子项ViewHolder
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayout container;
        private TextView titleView;
        private TextView descView;

        /**
         * The description goes into the same view id that BrowseChildAdapter uses for its
         * subtitle.
         */
        public ChildViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_browse_fllowing_child_icon);
            container = itemView.findViewById(R.id.item_browse_fllowing_child_ll);
            titleView = itemView.findViewById(R.id.item_browse_fllowing_child_title);
            descView = itemView.findViewById(R.id.item_browse_fllowing_child_des);
        }
    }

    /**
     * May be null; a tap then does nothing.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
