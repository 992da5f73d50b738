/*
 * Gives subclasses a single loading dialog, a toast helper, and a tap-to-retry failure tip whose
 * tap re-runs initData through reload and retryLoad. onDestroyView stops observation and dismisses
 * any dialog, so neither outlives the view.
 */
package com.zentalia.tuneIn;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;
import com.zentalia.tuneIn.utils.AnalyticsTracker;
import com.zentalia.tuneIn.utils.DialogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * A TuneIn page: inflates getLayoutId, then runs initView, initListener and initData. While its
 * view lives it hears AnalyticsTracker's events through update.
 */
public abstract class BaseFragment extends Fragment implements Observer {

    /**
     * Set in onCreateView and reused by showLoadFailed, which needs it to be a ViewGroup.
     */
    protected View rootView;
    protected LoginResultCallback tuneInListener;
    /**
     * At most one dialog at a time; it is null when no dialog has been shown since the last
     * dismiss.
     */
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Registered before the init methods run, so events sent during initData already reach
        // update.
        AnalyticsTracker.getInstance().addObserver(this);
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, so the tracker stops calling a fragment whose view
        // is gone.
        AnalyticsTracker.getInstance().deleteObserver(this);
        dismissLoadingDialog();
        super.onDestroyView();
    }

    public void setTuneInListener(LoginResultCallback tuneInListener) {
        this.tuneInListener = tuneInListener;
    }

    /** loginType is the view id of the container all TuneIn pages share. */
    public void setLoginType(int loginType) {
        DialogUtils.setContainerId(loginType);
    }

    public void showLoading() {
        showLoadingDialog(null);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    protected void showLoadingDialog(String message) {
        // Without an activity there is nothing to show the dialog on; a dialog that is already
        // showing is left as it is rather than stacking a second one.
        if (getActivity() == null || loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // A null message falls back to the tunein_loading string.
        loadingDialog = ProgressDialog.show(getActivity(), null,
                message != null ? message : getString(R.string.tunein_loading));
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows a failure tip over the page; a tap on it removes it and calls reload. */
    protected void showLoadFailed(String message) {
        // Needs an attached activity and a ViewGroup root; the tip is inserted as the root's first
        // child.
        TextView tip = new TextView(getActivity());
        tip.setId(R.id.tunein_load_failed);
        tip.setText(message != null ? message : getString(R.string.tunein_load_failed));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) rootView).removeView(v);
                // The tip removes itself first, so a retry that fails again can add a fresh one.
                reload();
            }
        });
        ((ViewGroup) rootView).addView(tip, 0);
    }

    public void reload() {
        retryLoad();
    }

    protected void retryLoad() {
        // Subclasses override retryLoad or initData to change what a retry does; by default it
        // repeats the initial load.
        initData();
    }

    /**
     * Empty by default; subclasses override it to react to AnalyticsTracker events.
     */
    @Override
    public void update(Observable observable, Object o) {
    }
}
