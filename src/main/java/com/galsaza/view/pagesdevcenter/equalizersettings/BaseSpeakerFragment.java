/*
 * Base for speaker settings fragments, giving subclasses one protected view reference and nothing
 * else.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.view.View;

import androidx.fragment.app.Fragment;

/** A speaker settings page; rootView is kept across onCreateView calls. */
public abstract class BaseSpeakerFragment extends Fragment {
    protected View rootView;
}
