/*
 * A RecyclerView subclass that adds no behavior of its own.
 */
package com.zentalia.tuneIn.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The home page's list of groups.
 */
public class FeedRootRecyclerView extends RecyclerView {

    /**
     * The three constructors pass straight through, so the view can be built in code, inflated
     * from XML, or inflated with a default style attribute.
     */
    public FeedRootRecyclerView(Context context) {
        super(context);
    }

    public FeedRootRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRootRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
