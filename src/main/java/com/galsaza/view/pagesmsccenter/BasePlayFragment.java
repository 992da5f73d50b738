/*
 * Base for now-playing fragments. It reads the current speaker from WAApplication on every call,
 * so after a switch it sees the new speaker. It also keeps the cover state and bitmaps that
 * subclasses draw.
 */
package com.galsaza.view.pagesmsccenter;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;

/** A now-playing page of the current speaker. */
public abstract class BasePlayFragment extends Fragment {
    /**
     * The runtime subclass's simple name, not BasePlayFragment's.
     */
    protected String pageTag = getClass().getSimpleName();
    /** The cover URL last requested ("" after the default cover was shown). */
    protected String currentCoverUrl = "";
    protected boolean defaultCoverShown = false;
    /** The cover and the blurred backdrop on show (null: the defaults). */
    protected Bitmap coverBitmap;
    protected Bitmap blurBitmap;

    public DeviceItem getCurrentDevice() {
        return WAApplication.instance.currentDevice;
    }

    public DeviceInfoExt getCurrentDeviceExt() {
        DeviceItem device = getCurrentDevice();
        // Null when no speaker is configured, so callers must check before using it.
        return device == null ? null : device.devInfoExt;
    }

    /** Another page can be opened from here while the page is attached. */
    public boolean canOpenGlobalPage() {
        // False before attach and after detach, when getActivity is null, and also while the
        // activity is finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void updateCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
    }

    public void updateBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }
}
