/*
 * Shows the browse list for a url and sends taps on to deeper pages. initView creates
 * BrowsePresenter, the ChannelAdapter and the top bar, and initListener attaches handlers to those
 * same objects, so it needs initView to have run first. initData loads the url through the
 * presenter, and results return through the BrowseRootView callbacks, where showBrowseItems
 * replaces the adapter data. A tapped entry whose default action is "Browse" pushes a
 * BrowseFollowingFragment, and one whose action is "Profile" pushes a ProgramDetailFragment. The
 * search icon opens an ItemMenu, and the list icon opens the shared account menu.
 */
package com.zentalia.tuneIn.favorites;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.BrowsePresenter;
import com.zentalia.tuneIn.adapter.ChannelAdapter;
import com.zentalia.tuneIn.ui.favorites.view.BrowseRootView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder.HomeNavigator;

/**
 * @ClassName BrowseFragment
 * @Description Browse page
 */
public class BrowseFragment extends BaseFragment implements BrowseRootView {
    private LinearLayout topBackLayout;
    private BrowsePresenter presenter;
    private ChannelAdapter adapter;
    private RecyclerView contentList;
    private ImageView searchIcon;
    private ImageView listIcon;
    /**
     * Defaults to empty, which is what loadBrowse receives if setUrl is not called before
     * initData.
     */
    private String url = "";


    @Override
    protected int getLayoutId() {
        return R.layout.frag_browse;
    }

    @Override
    protected void initView() {
        presenter = new BrowsePresenter(getActivity(),this);
        contentList = rootView.findViewById(R.id.browse_rv);
        adapter = new ChannelAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(linearLayoutManager);
        contentList.setAdapter(adapter);
        initTopBar();
    }

    private ImageView leftIcon;
    private ImageView midIcon;
    /**
     * Shows the search, list and left icons and hides the middle icon; IndexFragment sets up the
     * same top bar ids the same way.
     */
    private void initTopBar(){
        topBackLayout = rootView.findViewById(R.id.top_back_ll);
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
        topBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Root pages leave through HomeNavigator, while the nested pages use
                // DialogUtils.back.
                HomeNavigator.goBack(getActivity());
            }
        });
        adapter.setItemListener(new ChannelAdapter.ChannelItemListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean item) {
                // The next page is chosen from the item's default behaviour. Any action name other
                // than "Browse" or "Profile" matches neither branch, so the tap does nothing.
                if (item.getBehaviors().getDefault().getActionName().equals("Browse")) {
                    BrowseFollowingFragment browseFollowingFragment = new BrowseFollowingFragment();
                    // The listener is handed on so the child page can open items and further pages
                    // with the same navigation.
                    browseFollowingFragment.setTuneInListener(tuneInListener);
                    browseFollowingFragment.setUrl(item.getActions().getBrowse().getUrl());

                    DialogUtils.addFragment(getActivity(), tuneInListener, browseFollowingFragment, true);
                    Log.d("FragTuneInBrowse", "url=" + item.getActions().getBrowse().getUrl());
                } else if (item.getBehaviors().getDefault().getActionName().equals("Profile")) {
                    ProgramDetailFragment programDetailFragment = new ProgramDetailFragment();
                    // The profile url has the result of getUrlParams(..., true) appended directly,
                    // with no separator added here; the play url in ProgramDetailFragment adds "?"
                    // itself before the params built with false.
                    programDetailFragment.setUrl(item.getActions().getProfile().getUrl() + AccountUtils.getUrlParams(getActivity(), true));
                    programDetailFragment.setTuneInListener(tuneInListener);
                    DialogUtils.addFragment(getActivity(), tuneInListener, programDetailFragment, true);
                    Log.d("FragProgramDetail", "url=" + item.getActions().getProfile().getUrl());

                }


            }
        });


        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes PageType.BROWSE as the calling page, where IndexFragment passes
                // PageType.HOME to the same menu.
                AccountUtils.showMenu(getActivity(),listIcon,tuneInListener, PageType.BROWSE);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh ItemMenu and stacks it through DialogUtils.addFragment
                // with the same listener.
                ItemMenu itemMenu = new ItemMenu();
                itemMenu.setTuneInListener(tuneInListener);
                DialogUtils.addFragment(getActivity(),tuneInListener,itemMenu,true);
            }
        });

    }

    @Override
    protected void initData() {
        presenter.loadBrowse(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onFailure(Exception e, int httpCode) {

    }

    @Override
    public void showBrowseItems(BrowseRootCallBack item) {
        // Replaces the adapter data with the whole response and redraws every row.
        adapter.setData(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        showLoadFailed(null);

    }

    @Override
    public void reload() {
        retryLoad();
    }
}
