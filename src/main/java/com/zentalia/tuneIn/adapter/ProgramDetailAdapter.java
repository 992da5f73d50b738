/*
 * Flattens every group's children from a browse page into one list and shows each child as a row
 * with an icon, a title and a subtitle. A tap sends the child to onItemClick, or calls onBuyClick
 * when the child's Play action says it cannot play. setData does not notify the adapter, so
 * callers refresh it themselves.
 */
package com.zentalia.tuneIn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resources.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack.ItemsBean.ChildrenBean;
import com.zentalia.tuneIn.utils.glide.ImageLoader;
import com.zentalia.tuneIn.utils.glide.TuneInImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A program's related contents: the children of all groups. A row that can't play asks to buy.
 */
public class ProgramDetailAdapter extends RecyclerView.Adapter<ProgramDetailAdapter.ContentViewHolder> {

    public interface ProgramDetailListener {
        void onItemClick(ChildrenBean childrenBean);

        void onBuyClick();
    }

    private Context context;
    /**
     * Never null; setData clears and refills it in place.
     */
    private List<ChildrenBean> children = new ArrayList<>();
    private ProgramDetailListener listener;
    /**
     * One config shared by all rows: ic_notification shows while an image loads and when the load
     * fails.
     */
    private TuneInImageLoadConfig imageConfig = TuneInImageLoadConfig.builder(ImageLoader.DEFAULT_TYPE)
            .setPlaceholder(R.drawable.ic_notification)
            .setErrorPlaceholder(R.drawable.ic_notification)
            .build();

    public ProgramDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ProgramDetailListener listener) {
        this.listener = listener;
    }

    public void setData(BrowseRootCallBack data) {
        children.clear();
        // Groups keep their order, and a group with null children adds nothing: groups of 3, null
        // and 2 children give 5 rows; a null page or null items give none.
        if (data != null && data.getItems() != null) {
            for (BrowseRootCallBack.ItemsBean item : data.getItems()) {
                if (item.getChildren() != null) {
                    children.addAll(item.getChildren());
                }
            }
        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browse_fllowing_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final ChildrenBean child = children.get(position);
        // Runs on every bind, so a recycled row always loads this child's image into its icon.
        ImageLoader.loadImage(context, holder.icon, child.getImage(), imageConfig, null);
        holder.titleView.setText(child.getTitle());
        holder.subtitleView.setText(child.getSubtitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildrenBean.ActionsBean actions = child.getActions();
                // A missing Actions or Play counts as playable; only a Play whose CanPlay is false
                // leads to onBuyClick. listener must be set before any row is tapped.
                if (actions != null && actions.getPlay() != null && !actions.getPlay().isCanPlay()) {
                    listener.onBuyClick();
                } else {
                    listener.onItemClick(child);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    /**
     * Holds the three views, each found once per inflated row.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView subtitleView;

        ContentViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_browse_fllowing_child_icon);
            titleView = itemView.findViewById(R.id.item_browse_fllowing_child_title);
            subtitleView = itemView.findViewById(R.id.item_browse_fllowing_child_des);
        }
    }
}
