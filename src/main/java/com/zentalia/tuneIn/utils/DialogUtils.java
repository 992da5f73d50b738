/*
 * Static helpers over the activity's support FragmentManager. addFragment stacks pages into one
 * shared container id set by the host and gives each BaseFragment the login listener, while
 * replaceFragment takes its own container id. Both commit through one helper that can add the step
 * to the back stack, which back and the cancel dialog then pop.
 */
package com.zentalia.tuneIn.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;

/**
 * Page changes in the one container all TuneIn pages share, and the leave-login dialog.
 */
public class DialogUtils {

    /**
     * Stays 0 until setContainerId runs, so it must be set before the first addFragment.
     */
    private static int containerId;

    /** The container view id the host handed in through setLoginType. */
    public static void setContainerId(int id) {
        containerId = id;
    }

    public static void addFragment(FragmentActivity activity, LoginResultCallback listener, Fragment fragment, boolean addToBackStack) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setTuneInListener(listener);
        }
        // Uses add rather than replace, so earlier pages stay underneath and popping the back
        // stack shows them again.
        commit(activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment), addToBackStack);
    }

    /**
     * The parameter hides the shared field, so this method never reads the stored id.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        commit(activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment), addToBackStack);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            // The entry is unnamed, so back simply pops the top one.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void back(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Asks whether to leave the login page; yes pops it, or hands back to the host when it is the
     * first page.
     */
    public static void showCancelDialog(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tunein_leave_login)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager manager = activity.getSupportFragmentManager();
                        // An empty back stack means the login page is the module's first page, so
                        // control goes to the host; goBack does nothing while no navigator is set.
                        if (manager.getBackStackEntryCount() > 0) {
                            back(activity);
                        } else {
                            TuneInListenerHolder.HomeNavigator.goBack(activity);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
