/*
 * Displays one page of browse entries loaded from a url that the opener supplies through setUrl
 * before the fragment is shown. initView builds the presenter, the list and its ChannelAdapter.
 * initListener then attaches back navigation and item taps to those same objects, so it depends on
 * initView having run first. initData asks BrowseFollowingPresenter to load the url, and the page
 * comes back through the BrowseFollowingView callbacks: showFollowingItems fills the title and
 * list, onLoadFailed shows the failure view, and reload retries.
 */
package com.zentalia.tuneIn.favorites;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.presenter.BrowseFollowingPresenter;
import com.zentalia.tuneIn.adapter.ChannelAdapter;
import com.zentalia.tuneIn.ui.favorites.view.BrowseFollowingView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;

public class BrowseFollowingFragment extends BaseFragment implements BrowseFollowingView {
    private LinearLayout backLayout;
    private BrowseFollowingPresenter presenter;
    private ChannelAdapter adapter;
    private RecyclerView childList;
    private ImageView midIcon;
    private TextView titleText;
    /**
     * Empty until setUrl is called, and initData passes whatever it holds to the presenter
     * unchanged.
     */
    private String url = "";
    private final String TAG = "BrowseFllowing";
    private RelativeLayout tipLayout;
    private TextView tipText;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_browse_following;
    }

    @Override
    protected void initView() {
        presenter = new BrowseFollowingPresenter(getActivity(), this);

        childList = rootView.findViewById(R.id.browse_children_prv);
        tipLayout = rootView.findViewById(R.id.browse_following_tip_msg_rl);
        tipText = rootView.findViewById(R.id.browse_following_tip_msg);
        backLayout = rootView.findViewById(R.id.top_back_ll);
        midIcon = rootView.findViewById(R.id.mid_icon);
        // This page does not use the shared top bar's middle icon; the title text is made visible
        // instead a few lines below.
        midIcon.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        childList.setLayoutManager(linearLayoutManager);
        adapter = new ChannelAdapter(getActivity());
        childList.setAdapter(adapter);
        titleText = rootView.findViewById(R.id.top_title);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nested pages leave through DialogUtils.back, while the root browse pages use
                // HomeNavigator.goBack.
                DialogUtils.back(getActivity());
            }
        });
        adapter.setItemListener(new ChannelAdapter.ChannelItemListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean item) {
                // Tapped rows go to AccountUtils.openItem together with the inherited
                // tuneInListener, which decides how the item opens.
                AccountUtils.openItem(getActivity(), tuneInListener, item);
            }
        });

    }

    @Override
    protected void initData() {
        Log.d(TAG, "url=" + url);
        presenter.loadFollowing(url);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showFollowingItems(BrowseRootCallBack item) {
        // The header title becomes the page title on every delivery, so each reload overwrites it.
        titleText.setText(item.getHeader().getTitle());
        // a single "Prompt" child is shown as a tip instead of the list
        if (item.getItems() == null || item.getItems().size() != 1) {
            tipLayout.setVisibility(View.GONE);
            childList.setVisibility(View.VISIBLE);
        } else if (item.getItems().get(0).getChildren() == null || item.getItems().get(0).getChildren().size() != 1) {
            tipLayout.setVisibility(View.GONE);
            childList.setVisibility(View.VISIBLE);
        } else if (item.getItems().get(0).getChildren().get(0).getPresentation() == null || item.getItems().get(0).getChildren().get(0).getPresentation().getLayout() == null || !item.getItems().get(0).getChildren().get(0).getPresentation().getLayout().equals("Prompt")) {
            tipLayout.setVisibility(View.GONE);
            childList.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            childList.setVisibility(View.GONE);
            // Appending "" turns a null title into the text "null" instead of passing null to
            // setText.
            tipText.setText(item.getItems().get(0).getChildren().get(0).getTitle() + "");
        }
        // The adapter receives the full response in every branch, even when the tip hides the
        // list.
        adapter.setData(item);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onFailure(Exception e, int httpCode) {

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
