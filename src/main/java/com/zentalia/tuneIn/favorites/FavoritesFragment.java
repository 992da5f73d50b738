/*
 * Favorites page. The presenter loads favorites and returns them through showBrowseData, which
 * shows either an empty-state tip or a list backed by BrowseChildAdapter. Tapping a row opens it
 * through AccountUtils. A long press hands the row to an InputDialog, and the text entered there
 * goes to presenter.deleteFavorite. The top bar offers back navigation, a menu tagged as the
 * favorite page, and a search that adds an ItemMenu fragment. Reloading goes through
 * presenter.loadFavorites, both on first load and on refresh.
 */
package com.zentalia.tuneIn.favorites;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resources.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.custom.InputDialog;
import com.zentalia.tuneIn.presenter.FavoritesPresenter;
import com.zentalia.tuneIn.adapter.BrowseChildAdapter;
import com.zentalia.tuneIn.ui.fragment.view.FavoritesView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder;

/**
 * 收藏夹页面Fragment
 * 
 */
public class FavoritesFragment extends BaseFragment implements FavoritesView {

    /**
     * Only one of recyclerView and emptyTips is visible at a time, as set by setEmptyState.
     */
    private RecyclerView recyclerView;
    private TextView emptyTips;
    private BrowseChildAdapter adapter;
    private FavoritesPresenter presenter;
    private InputDialog inputDialog;
    
    // 顶部导航栏组件
    private LinearLayout backLayout;
    private ImageView searchIcon;
    private ImageView listIcon;
    private ImageView leftIcon;
    private ImageView midIcon;
    
    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorites;
    }

    @Override
    protected void initView() {
        // initListener uses the presenter, adapter, dialog and top-bar views created here, so it
        // must run after initView.
        presenter = new FavoritesPresenter(getActivity(), this);
        adapter = new BrowseChildAdapter(getActivity());
        inputDialog = new InputDialog(getActivity());
        
        // 初始化RecyclerView
        recyclerView = rootView.findViewById(R.id.favorites_rv);
        emptyTips = rootView.findViewById(R.id.favorites_empty_tips);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 配置顶部导航栏
        initTopBar();
    }
    
    /**
     * Every id looked up here must exist in frag_favorites; a missing one leaves its field null,
     * and setVisibility below would throw.
     */
    private void initTopBar() {
        // Back button
        backLayout = rootView.findViewById(R.id.top_back_ll);
        searchIcon = rootView.findViewById(R.id.top_search);
        listIcon = rootView.findViewById(R.id.top_list);
        leftIcon = rootView.findViewById(R.id.left_icon);
        midIcon = rootView.findViewById(R.id.mid_icon);
        
        // 设置图标显示
        listIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.VISIBLE);
        midIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // 列表项点击事件
        adapter.setItemClickListener(new BrowseChildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                AccountUtils.openItem(getActivity(), tuneInListener, childrenBean);
            }
        });
        
        // 列表项长按事件
        adapter.setItemLongClickListener(new BrowseChildAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // The child is set before show so the dialog knows which favorite the long press
                // came from.
                inputDialog.setChild(childrenBean);
                inputDialog.show();
            }
        });

        // Back button click
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TuneInListenerHolder.HomeNavigator.goBack(getActivity());
            }
        });

        // Input dialog listener
        inputDialog.setInputListener(new InputDialog.InputListener() {
            @Override
            public void onInput(String name) {
                // The presenter gets the name typed into the dialog, not the child passed to
                // setChild; the dialog closes once the call returns.
                presenter.deleteFavorite(name);
                inputDialog.dismiss();
            }
        });

        // List icon click
        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PageType.FAVORITE tells the shared menu which page opened it.
                AccountUtils.showMenu(getActivity(), listIcon, tuneInListener, PageType.FAVORITE);
            }
        });

        // Search icon click
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new ItemMenu and gives it the listener before adding it.
                ItemMenu itemMenu = new ItemMenu();
                itemMenu.setTuneInListener(tuneInListener);
                DialogUtils.addFragment(getActivity(), tuneInListener, itemMenu, true);
            }
        });
    }
    
    @Override
    protected void initData() {
        presenter.loadFavorites();
    }

    @Override
    public void showBrowseData(BrowseRootCallBack favoritesCallBack) {
        Log.d("FAVORITES_TAG", favoritesCallBack + " favoritesCallBack");

        // A null result shows the empty tip.
        if (favoritesCallBack == null) {
            setEmptyState(true);
        } else {
            // 检查是否有数据
            boolean hasData = favoritesCallBack.getItems() != null 
                && !favoritesCallBack.getItems().isEmpty()
                && favoritesCallBack.getItems().get(0) != null
                && favoritesCallBack.getItems().get(0).getChildren() != null
                && !favoritesCallBack.getItems().get(0).getChildren().isEmpty();
            
            // When hasData is false the adapter keeps its earlier data; the list is only hidden.
            if (hasData) {
                setEmptyState(false);
                adapter.setBrowseData(favoritesCallBack);
                // Needed because setBrowseData only stores the reference and does not redraw rows.
                adapter.notifyDataSetChanged();
            } else {
                setEmptyState(true);
            }
        }
    }
    
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyTips.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyTips.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Reloads through the same presenter call as initData.
        presenter.loadFavorites();
    }

    @Override
    public void showLoading() {
        // Shows the base fragment's loading dialog while the presenter works.
        showLoadingDialog(null);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Showing or hiding the page triggers no reload; only initData and refresh load data.
     */
    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }
}
