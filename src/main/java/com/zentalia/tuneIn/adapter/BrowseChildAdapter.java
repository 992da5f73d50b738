/*
 * Shows the children of the first item in a BrowseRootCallBack as rows with an icon, a title and a
 * subtitle. The caller passes data with setBrowseData and must then notify the adapter itself,
 * because the setter only stores the reference. getItemCount and onBindViewHolder both read only
 * items[0], so children of any later item are never shown. Taps and long presses on a row's
 * container hand that row's child to listeners that may be null. One image config, built in the
 * constructor, is shared by every row.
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
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack.ItemsBean;
import com.zentalia.tuneIn.utils.glide.ImageLoader;
import com.zentalia.tuneIn.utils.glide.TuneInImageLoadConfig;

/**
 * 子项列表适配器
 *
 */
public class BrowseChildAdapter extends RecyclerView.Adapter<BrowseChildAdapter.ChildViewHolder> {
    
    /**
     * Used both to inflate rows and as the context for image loading.
     */
    private Context context;
    // 子项数据
    private BrowseRootCallBack browseData;
    // 图片加载配置
    private TuneInImageLoadConfig imageConfig;
    private TuneInImageLoadConfig.Builder imageConfigBuilder;
    
    /**
     * Both listeners are read when a touch happens, not when a row is bound, so setting one later
     * also covers rows already on screen.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void onItemClick(ItemsBean.ChildrenBean childrenBean);
    }
    
    public interface OnItemLongClickListener {
        void onItemLongClick(ItemsBean.ChildrenBean childrenBean);
    }
    
    /**
     * Built once and reused for every bind, so changing an option here changes all rows; the same
     * drawable serves as both placeholder and error image.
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
    
    public BrowseChildAdapter(Context context) {
        this.context = context;
        initImageConfig();
    }

    public void setBrowseData(BrowseRootCallBack browseData) {
        this.browseData = browseData;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_browse_fllowing_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        // Precondition: position comes from getItemCount for this same data, so it runs from 0 to
        // the first item's child count minus one. Replacing browseData without notifying the
        // adapter can leave positions out of range here.
        final ItemsBean.ChildrenBean child = browseData.getItems().get(0).getChildren().get(position);

        // 使用封装的ImageLoader加载图片
        ImageLoader.loadImage(context, holder.icon, child.getImage(), imageConfig, null);

        holder.subtitleView.setText(child.getSubtitle());
        holder.titleView.setText(child.getTitle());

        // A new listener is set on each bind and captures this bind's child, so a recycled view
        // reports the row it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(child);
                }
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(child);
                }
                // A handled long press is consumed, so the click does not also run when the touch
                // is released.
                return longClickListener != null;
            }
        });
    }

    /**
     * Each guard returns 0 for a missing or empty level. For example, no items gives 0, a null
     * first item gives 0, and a first item with 3 children gives 3.
     */
    @Override
    public int getItemCount() {
        if (browseData == null) {
            return 0;
        }

        if (browseData.getItems() == null || browseData.getItems().isEmpty()) {
            return 0;
        }

        if (browseData.getItems().get(0) == null || browseData.getItems().get(0).getChildren() == null) {
            return 0;
        }
        if (browseData.getItems().get(0).getChildren().isEmpty()) {
            return 0;
        }

        return browseData.getItems().get(0).getChildren().size();
    }

    /**
     * 子项ViewHolder
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated view, so binds reuse these references instead of searching
         * the view tree again.
         */
        private ImageView icon;
        private LinearLayout container;
        private TextView titleView;
        private TextView subtitleView;
        
        public ChildViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_browse_fllowing_child_icon);
            container = itemView.findViewById(R.id.item_browse_fllowing_child_ll);
            titleView = itemView.findViewById(R.id.item_browse_fllowing_child_title);
            subtitleView = itemView.findViewById(R.id.item_browse_fllowing_child_des);
        }
    }

    /**
     * May be null; a tap then does nothing.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * With no long-press listener, onLongClick returns false and the press is not consumed.
     */
    public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
