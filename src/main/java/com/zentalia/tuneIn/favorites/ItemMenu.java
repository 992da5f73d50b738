/*
 * A fragment page that sends the trimmed, URL-encoded text of its query field to a
 * BrowseItemPresenter and lists whatever comes back in a ChannelAdapter. initView creates the
 * presenter and adapter, and initListener then attaches handlers to them, so it needs initView to
 * have run first. Results arriving either as browse items or as programs go to the same adapter.
 * Tapping a result opens it through AccountUtils.openItem with the page's tuneInListener.
 */
package com.zentalia.tuneIn.favorites;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.adapter.ChannelAdapter;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.BrowseItemPresenter;
import com.zentalia.tuneIn.ui.favorites.view.BrowseItemView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;

/**
 * The search page: a query field and its results; a result opens like any other item.
 */
public class ItemMenu extends BaseFragment implements BrowseItemView {

    private BrowseItemPresenter presenter;
    private ChannelAdapter adapter;
    private EditText queryText;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_search;
    }

    @Override
    protected void initView() {
        presenter = new BrowseItemPresenter(getActivity(), this);
        adapter = new ChannelAdapter(getActivity());
        queryText = rootView.findViewById(R.id.tunein_search_et);
        RecyclerView resultList = rootView.findViewById(R.id.tunein_search_rv);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.top_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.back(getActivity());
            }
        });
        rootView.findViewById(R.id.tunein_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, then encoded, so " jazz " is sent as "jazz" and an inner
                // space becomes %20. An empty field is still sent.
                presenter.loadBrowseItem(Uri.encode(queryText.getText().toString().trim()));
            }
        });
        // Sets the listener on the adapter created in initView.
        adapter.setItemListener(new ChannelAdapter.ChannelItemListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean item) {
                AccountUtils.openItem(getActivity(), tuneInListener, item);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showBrowseItems(BrowseRootCallBack item) {
        // Hands the adapter the new result and asks for a full redraw of every row.
        adapter.setData(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPrograms(BrowseRootCallBack item) {
        showBrowseItems(item);
    }

    /**
     * The exception and HTTP code are ignored, and every failure shows the same search-failed
     * message.
     */
    @Override
    public void onFailure(Exception e, int httpCode) {
        showMessage(getString(R.string.tunein_search_failed));
    }

    @Override
    public void onLoadFailed() {
        showLoadFailed(null);
    }
}
