/*
 * Shows one row per browse group: a clickable header with the group title, above a nested list
 * whose own FollowingChildAdapter shows the group's children. Header taps go to containerListener
 * with the group's navigation, and child taps go to itemListener, which every child adapter
 * receives. setData only swaps the data, so the caller must notify the adapter afterwards.
 */
package com.zentalia.tuneIn.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resources.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack.ItemsBean;

/**
 * 关注主列表适配器
 * 
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.TitleViewHolder> {
    
    /**
     * Used to inflate rows and to build each nested adapter and layout manager.
     */
    private Context context;
    /**
     * Null until setData is called; until then getItemCount reports 0.
     */
    private BrowseRootCallBack browseData;
    private ChannelItemListener itemListener;
    private ContainerItemListener containerListener;

    /**
     * Extends the child adapter's listener, so the same object can be passed straight to
     * setClickListener.
     */
    public interface ChannelItemListener extends FollowingChildAdapter.OnItemClickListener {
    }

    public interface ContainerItemListener {
        void onContainerClick(ItemsBean.ContainerNavigation item);
    }

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ChannelItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setContainerListener(ContainerItemListener containerListener) {
        this.containerListener = containerListener;
    }

    public void setData(BrowseRootCallBack browseData) {
        this.browseData = browseData;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent so its layout params apply. It is not attached,
        // because RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_browse_fllowing, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        // position indexes getItems() directly, and getItemCount returns the size of that same
        // list.
        final ItemsBean itemsBean = browseData.getItems().get(position);
        
        Log.d("ChannelAdapter", "itemsBean.getTitle()=" + itemsBean.getTitle());
        
        // A null title hides the header but still sets up the nested list. When a title is shown,
        // the header icon is always hidden.
        if (itemsBean.getTitle() != null) {
            // Visibility is set both ways because holders are recycled; a row that once hid its
            // header must show it again.
            holder.container.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(itemsBean.getTitle());
        } else {
            holder.container.setVisibility(View.GONE);
        }
        // Bound even when the header is hidden; the listener may receive null when the group has
        // no ContainerNavigation.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so setting them after binding still takes
                // effect.
                if (containerListener != null) {
                    containerListener.onContainerClick(itemsBean.getContainerNavigation());
                }
            }
        });
        
        // 配置子项RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Children default to full width and wrapped height, instead of the base class's
                // wrap-content on both sides.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        
        // Each row gets its own child adapter; the item is set before setAdapter so that the nested
        // list reads this item's children when it is attached.
        FollowingChildAdapter childAdapter = new FollowingChildAdapter(context);
        // A null itemListener is passed through as it is.
        childAdapter.setClickListener(itemListener);
        childAdapter.setItem(itemsBean);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        // Checked first, so getItems is never called on a missing page.
        if (browseData == null) {
            return 0;
        }
        
        // Null or empty items give an empty list.
        if (browseData.getItems() == null || browseData.getItems().isEmpty()) {
            return 0;
        }

        return browseData.getItems().size();
    }

    /**
     * 主项标题ViewHolder
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so each bind reuses them.
         */
        private RecyclerView recyclerView;
        private LinearLayout container;
        private TextView titleView;
        private ImageView iconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.item_browse_fllowing_title_rv);
            container = itemView.findViewById(R.id.item_browse_fllowing_title_ll);
            titleView = itemView.findViewById(R.id.item_browse_fllowing_title_tv);
            iconView = itemView.findViewById(R.id.item_browse_fllowing_title_iv);
        }
    }
}
