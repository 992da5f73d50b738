/*
 * Acts as the entry page of the browse feature: it loads the root listing, which needs no url,
 * through BrowseRootPresenter and shows it in a ChannelAdapter. initView must run before
 * initListener, because the listeners attach to the adapter and icons that initView creates. The
 * adapter reports two kinds of taps. A container navigation opens a BrowseFollowingFragment for
 * its url, and a single entry goes to AccountUtils.openItem. The top bar matches BrowseFragment's,
 * with the menu opened as PageType.HOME and back leaving through HomeNavigator.
 */
package com.zentalia.tuneIn.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.custom.FeedRootRecyclerView;
import com.zentalia.tuneIn.presenter.BrowseRootPresenter;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.adapter.ChannelAdapter;
import com.zentalia.tuneIn.ui.favorites.view.BrowseRootView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder.HomeNavigator;

public class IndexFragment extends BaseFragment implements BrowseRootView{
    private BrowseRootPresenter presenter;
    private FeedRootRecyclerView feedList;
    private ChannelAdapter adapter;
    private LinearLayout backLayout;
    private ImageView listIcon,searchIcon;
    private RefreshTokenPresenter refreshTokenPresenter;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_index;
    }

    @Override
    protected void initView() {
        // Built with a null view argument, so no view is given to this presenter for callbacks.
        refreshTokenPresenter = new RefreshTokenPresenter(getActivity(),null);
        adapter = new ChannelAdapter(getActivity());
        presenter = new BrowseRootPresenter(getActivity(),this);
        feedList = rootView.findViewById(R.id.frag_tunein_index_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        feedList.setLayoutManager(linearLayoutManager);
        feedList.setAdapter(adapter);
        initTopBar();

    }
    private ImageView leftIcon;
    private ImageView midIcon;
    /**
     * Same top bar setup as BrowseFragment: the search, list and left icons are shown and the
     * middle icon is hidden.
     */
    private void initTopBar(){
        backLayout = rootView.findViewById(R.id.top_back_ll);
        searchIcon = rootView.findViewById(R.id.top_search);
        listIcon = rootView.findViewById(R.id.top_list);
        leftIcon = rootView.findViewById(R.id.left_icon);
        midIcon = rootView.findViewById(R.id.mid_icon);
        listIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        midIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initAccount runs on every tap, before showMenu builds the menu.
                AccountUtils.initAccount(getActivity());
                AccountUtils.showMenu(getActivity(), listIcon, tuneInListener, PageType.HOME);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ItemMenu is created for each tap and stacked with the same tuneInListener.
                ItemMenu itemMenu = new ItemMenu();
                itemMenu.setTuneInListener(tuneInListener);
                DialogUtils.addFragment(getActivity(), tuneInListener, itemMenu, true);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeNavigator.goBack(getActivity());
            }
        });
        adapter.setContainerListener(new ChannelAdapter.ContainerItemListener() {
            @Override
            public void onContainerClick(BrowseRootCallBack.ItemsBean.ContainerNavigation item) {
                // A null navigation entry is ignored. Otherwise its url is opened as a sub-page
                // that shares this page's tuneInListener.
                if (item != null) {
                    BrowseFollowingFragment browseFollowingFragment = new BrowseFollowingFragment();
                    browseFollowingFragment.setTuneInListener(tuneInListener);
                    browseFollowingFragment.setUrl(item.getUrl());

                    DialogUtils.addFragment(getActivity(), tuneInListener, browseFollowingFragment, true);
                }

            }
        });
        adapter.setItemListener(new ChannelAdapter.ChannelItemListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean item) {
                // Single entries take the same path as on the sub-pages, through
                // AccountUtils.openItem.
                AccountUtils.openItem(getActivity(), tuneInListener, item);
            }
        });

    }

    @Override
    protected void initData() {
        // Unlike BrowseFragment, no url is involved, because loadBrowseRoot takes no argument.
        presenter.loadBrowseRoot();
    }

    @Override
    public void onFailure(Exception e, int httpCode) {

    }

    @Override
    public void showBrowseItems(BrowseRootCallBack item) {
        // Replaces the adapter data with the whole root response and redraws every row.
        adapter.setData(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        // Passes null, so the base class chooses what the failure view shows.
        showLoadFailed(null);


    }

    @Override
    public void reload() {
        retryLoad();
    }
}
