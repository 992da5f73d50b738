/*
 * A two-way callback: onSuccess receives the decoded bitmap, and onError receives no reason.
 */
package com.utils.glide;

import android.graphics.Bitmap;

/** Result of GlideMgtUtil.loadBitmap, on the main thread. */
public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
