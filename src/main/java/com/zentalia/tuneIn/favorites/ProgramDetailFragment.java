/*
 * Shows one program's detail page and the actions on it: play, share, follow, expanding the
 * description, and its list of contents. initData loads the url given through setUrl, and
 * showProgramDetail stores the result in callBack, fills the header, and, when the detail links to
 * contents, asks the presenter to load them. That contents list arrives in showBrowseItems. The
 * play, share and favourite handlers read from the stored detail. The follow state is held in the
 * following field and changes only through a new detail, onFollowed or onUnfollowed. A buy tap
 * opens a login page in buy mode, and update reloads everything when an event message contains
 * BUY_SUCCESS.
 */
package com.zentalia.tuneIn.favorites;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.presenter.ProgramPresenter;
import com.zentalia.tuneIn.adapter.ProgramDetailAdapter;
import com.zentalia.tuneIn.ui.favorites.view.ProgramDetailView;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.StringUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder.HomeNavigator;
import com.zentalia.tuneIn.utils.UrlConstants;

import java.util.Observable;

/**
 * @ClassName ProgramDetailFragment
 * @Description program details page
 */
public class ProgramDetailFragment extends BaseFragment implements ProgramDetailView {

    private ImageView topBackIcon;
    private LinearLayout topBackLayout;
    /**
     * Null until setUrl is called, and initData hands it to loadProgramDetail as it is.
     */
    private String url;
    private ProgramPresenter presenter;
    /**
     * Last detail delivered to showProgramDetail, and null until then. The play, share and
     * favorite click handlers check it and its item before use.
     */
    private ProgramDetailCallBack callBack;
    private ImageView coverIcon;
    private TextView favoriteCountText;
    private TextView titleText;
    private ImageView playButton;
    private TextView locationText;
    private LinearLayout shareLayout;
    private TextView descriptionText;
    private RecyclerView contentList;
    private ProgramDetailAdapter adapter;
    /**
     * Set from the loaded item on each favourite tap, just before the add or remove request is
     * sent.
     */
    private String guideId = "";
    private ImageView favoriteIcon;
    private TextView noMsgText;

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frag_program_details;
    }

    @Override
    protected void initView() {
        topBackIcon = rootView.findViewById(R.id.top_back);
        topBackLayout = rootView.findViewById(R.id.top_back_ll);
        presenter = new ProgramPresenter(getActivity(), this);

        coverIcon = rootView.findViewById(R.id.program_details_icon);
        favoriteCountText = rootView.findViewById(R.id.program_details_favorite_tv);
        titleText = rootView.findViewById(R.id.program_details_title);
        playButton = rootView.findViewById(R.id.program_details_play_btn);
        locationText = rootView.findViewById(R.id.program_details_location_tv);
        shareLayout = rootView.findViewById(R.id.program_details_share_ll);
        descriptionText = rootView.findViewById(R.id.program_details_des_tv);
        noMsgLayout = rootView.findViewById(R.id.program_details_no_msg_rl);
        propertiesLayout = rootView.findViewById(R.id.program_details_properties_ll);
        moreLayout = rootView.findViewById(R.id.program_details_more_rl);
        moreIcon = rootView.findViewById(R.id.program_details_more_iv);
        moreText = rootView.findViewById(R.id.program_details_more_tv);
        locationLayout = rootView.findViewById(R.id.program_details_location_ll);
        contentList = rootView.findViewById(R.id.program_details_content_rv);
        favoriteLayout = rootView.findViewById(R.id.program_details_favorite_rl);
        favoriteIcon = rootView.findViewById(R.id.program_details_favorite_iv);
        noMsgText = rootView.findViewById(R.id.program_details_nomsg_tv);
        adapter = new ProgramDetailAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        contentList.setLayoutManager(linearLayoutManager);
        contentList.setAdapter(adapter);
    }

    private LinearLayout locationLayout;
    private RelativeLayout moreLayout, noMsgLayout, favoriteLayout;
    private ImageView moreIcon;
    private TextView moreText;
    private LinearLayout propertiesLayout;
    /**
     * Starts false, so the first toggleMore call expands the section.
     */
    private boolean expanded;
    /**
     * Mirrors the server's follow flag and picks whether a favourite tap adds or removes; the icon
     * is redrawn wherever it changes.
     */
    private boolean following;


    @Override
    protected void initListener() {
        topBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.back(getActivity());

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback needs a loaded detail with a play action and its canPlay flag.
                // Anything else falls through to the toast.
                if (callBack != null && callBack.getItem() != null && callBack.getItem().getActions() != null
                        && callBack.getItem().getActions().getPlay() != null && callBack.getItem().getActions().getPlay().isCanPlay()) {
                    Log.d("FragProgramDetail", "programDetailCallBack.getItem().getActions().getPlay()= " + callBack.getItem().getActions().getPlay());
                    // The play action's guide id is substituted into PLAY_URL_FORMAT, then "?" and
                    // the params from getUrlParams(..., false) are appended, and the item title
                    // goes with the url to HomeNavigator.play.
                    String media_url = String.format(UrlConstants.PLAY_URL_FORMAT, callBack.getItem().getActions().getPlay().getGuideId());
                    String auth = AccountUtils.getUrlParams(getActivity(), false);

                    media_url += "?" + auth;
                    HomeNavigator.play(getActivity(), media_url, callBack.getItem().getTitle());
                    Log.d("PROGRAM_DETAIL", "media_url=" + media_url);

                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.tunein_this_content_can_not_play), Toast.LENGTH_SHORT).show();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler only reads and logs the share data, once a detail with a share
                // action has arrived.
                if (callBack == null || callBack.getItem() == null || callBack.getItem().getActions() == null
                        || callBack.getItem().getActions().getShare() == null) {
                    return;
                }
                ProgramDetailCallBack.ItemBean.ActionsBean.ShareBean shareBean = callBack.getItem().getActions().getShare();
                String share_url = shareBean.getShareUrl();
                String share_txt = shareBean.getShareText();
                Log.d("PROGRAM_DETAIL", "share_url=" + share_url + "share_txt=" + share_txt);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while moreLayout is enabled; showProgramDetail disables it when
                // the description is empty.
                toggleMore();
            }
        });

        adapter.setListener(new ProgramDetailAdapter.ProgramDetailListener() {
            @Override
            public void onItemClick(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
                // Content rows open through AccountUtils.openItem, the same path the browse pages
                // use.
                AccountUtils.openItem(getActivity(), tuneInListener, childrenBean);
            }

            @Override
            public void onBuyClick() {
                // The login page is put in "buy" mode and given tuneInListener as its login
                // callback, then stacked like the other pages.
                TuneInLoginFragment tuneInLoginFragment = new TuneInLoginFragment();
                tuneInLoginFragment.setLoginCallback(tuneInListener);
                tuneInLoginFragment.setMode("buy");
                DialogUtils.addFragment(getActivity(), tuneInListener, tuneInLoginFragment, true);
            }
        });
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is not changed here. It changes only when the presenter calls
                // onFollowed or onUnfollowed. Before a detail has arrived there is nothing to follow.
                if (callBack == null || callBack.getItem() == null) {
                    return;
                }
                // Copied from the latest stored detail on every tap, so the request always targets
                // the program now shown.
                guideId = callBack.getItem().getGuideId();
                // The current flag picks the request: true sends removeFavorite, false sends
                // addFavorite.
                if (following)
                    presenter.removeFavorite(guideId);
                else
                    presenter.addFavorite(guideId);
            }
        });
    }

    @Override
    protected void initData() {
        Log.d("FragProgramDetail", "initData: url= " + url);
        presenter.loadProgramDetail(url);
    }

    @Override
    public void showProgramDetail(ProgramDetailCallBack item) {
        // Stored before any checks, so even a null detail replaces the previous one, and the click
        // handlers then find nothing to act on.
        callBack = item;
        // The follow flag and icon are reset before the early returns, so a null detail or one
        // without follow data shows the unfollowed icon.
        if (item != null && item.getItem() != null && item.getItem().getActions() != null && item.getItem().getActions().getFollow() != null)
            following = item.getItem().getActions().getFollow().isIsFollowing();
        else
            following = false;

        updateFavoriteIcon(following);

        if (item == null) return;
        if (item.getItem() == null) return;
        // The cover is loaded only while an activity is attached; without one it keeps whatever it
        // showed before.
        if (getActivity() != null)
            Glide.with(getActivity()).load(item.getItem().getImage()).into(coverIcon);


        titleText.setText(item.getItem().getTitle());

        // The follower count is shown through AccountUtils.formatCount, or cleared when the detail
        // has no follow action.
        if (item.getItem().getActions() != null && item.getItem().getActions().getFollow() != null)
            favoriteCountText.setText(AccountUtils.formatCount(item.getItem().getActions().getFollow().getFollowerCount()));
        else
            favoriteCountText.setText("");


        // The location row is hidden when the detail carries no location.
        if (item.getItem().getProperties() != null && item.getItem().getProperties().getLocation() != null)
            locationText.setText(item.getItem().getProperties().getLocation().getDisplayName());
        else
            locationLayout.setVisibility(View.GONE);

        // With an empty description, the More label and icon are greyed with color_9E9E9E (the
        // drawable is wrapped before tinting) and moreLayout is disabled, so the section cannot be
        // expanded. The text below is still set, possibly to empty.
        if (StringUtils.isEmpty(item.getItem().getDescription())) {
            moreText.setTextColor(getActivity().getResources().getColor(R.color.color_9E9E9E));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.tunein_details_mores_n);
            drawable = AccountUtils.wrapDrawable(drawable);
            ColorStateList colorStateList = ColorStateList.valueOf(getActivity().getResources().getColor(R.color.color_9E9E9E));
            drawable = AccountUtils.tintDrawable(drawable, colorStateList);
            moreIcon.setImageDrawable(drawable);
            moreLayout.setEnabled(false);

        }
        descriptionText.setText(item.getItem().getDescription());


        // Contents load only when pivots, contents and its url are all present. The url then gets
        // getUrlParams(..., true) appended; otherwise the no-contents placeholder replaces the
        // list.
        if (item.getItem().getPivots() != null && item.getItem().getPivots().getContents() != null && item.getItem().getPivots().getContents().getUrl() != null) {
            Log.d("FragProgramDetail", "provurl=" + item.getItem().getPivots().getContents().getUrl());
            presenter.loadContents(item.getItem().getPivots().getContents().getUrl() + AccountUtils.getUrlParams(getActivity(), true));

        } else {
            noMsgLayout.setVisibility(View.VISIBLE);
            contentList.setVisibility(View.GONE);

        }
    }

    @Override
    public void showBrowseItems(BrowseRootCallBack browseRootCallBack) {
        // A null response or one with no sections shows the placeholder. When the first section
        // has no children, the placeholder shows that section's title instead.
        if (browseRootCallBack == null || browseRootCallBack.getItems().isEmpty()) {
            noMsgLayout.setVisibility(View.VISIBLE);
            contentList.setVisibility(View.GONE);
        } else {
            if (browseRootCallBack.getItems().get(0).getChildren() == null) {
                noMsgLayout.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
                noMsgText.setText(browseRootCallBack.getItems().get(0).getTitle());
            }
        }
        // The adapter receives the response in every case, including null or empty ones.
        adapter.setData(browseRootCallBack);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onFollowed() {
        // Setting the flag with the icon means the next favourite tap sends removeFavorite.
        following = true;
        updateFavoriteIcon(true);
    }

    @Override
    public void onUnfollowed() {
        // Clearing the flag means the next favourite tap sends addFavorite.
        following = false;
        updateFavoriteIcon(false);

    }

    @Override
    public void onFailure(Exception e, int httpCode) {
    }

    @Override
    public void onLoadFailed() {
        showLoadFailed(null);


    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void reload() {
        retryLoad();
    }

    /**
     * Flips expanded. From false, it shows the description and properties, labels the control
     * "Less" and uses the _d icon. The next call hides both again and restores "More" with the _n
     * icon.
     */
    private void toggleMore() {
        if (expanded) {
            expanded = false;
            descriptionText.setVisibility(View.GONE);
            propertiesLayout.setVisibility(View.GONE);
            moreText.setText("More");
            moreIcon.setImageResource(R.drawable.tunein_details_mores_n);
        } else {

            expanded = true;
            descriptionText.setVisibility(View.VISIBLE);
            propertiesLayout.setVisibility(View.VISIBLE);
            moreText.setText("Less");
            moreIcon.setImageResource(R.drawable.tunein_details_mores_d);

        }

    }

    /**
     * The parameter shadows the field, and only the icon changes here; callers set the field
     * themselves.
     */
    private void updateFavoriteIcon(boolean following) {
        if (following)
            favoriteIcon.setImageResource(R.drawable.tunein_favorites_title_d);
        else
            favoriteIcon.setImageResource(R.drawable.tunein_favorites_title_n);


    }

    @Override
    public void update(Observable observable, Object o) {
        // The message is the event object's string form. Any message containing BUY_SUCCESS reruns
        // initData, which reloads the detail from url and so resets callBack and the follow state.
        // Other messages are only logged.
        String msg = o.toString();
        Log.d("TuneInEvent", "msg=" + msg);
        if (!TextUtils.isEmpty(msg) && msg.contains("BUY_SUCCESS"))
            initData();

    }
}
