/*
 * Turns an ImageLoadConfig into Glide request options and loads a URL into a callback target,
 * which forwards the bitmap or the failure to a BitmapLoadingListener. defConfig is an
 * all-defaults config that callers can pass when they have nothing to set.
 */
package com.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Image loading over Glide. */
public class GlideMgtUtil {
    /**
     * Built with no setters: the memory cache is used, Glide keeps its own disk strategy, and
     * there is no placeholder or error drawable.
     */
    public static final ImageLoadConfig defConfig = new ImageLoadConfig.Builder().build();

    /** Loads url as a bitmap; the listener hears on the main thread. */
    public static void loadBitmap(Context context, String url, ImageLoadConfig config, final BitmapLoadingListener listener) {
        RequestOptions options = new RequestOptions().skipMemoryCache(config.skipMemoryCache);
        // A null diskCache leaves Glide's default disk strategy in place.
        if (config.diskCache != null) {
            options = options.diskCacheStrategy(config.diskCache.strategy);
        }
        // Drawables, not ids: Glide resolves ids through appcompat, which the app doesn't ship.
        if (config.placeHolderResId != 0) {
            options = options.placeholder(ContextCompat.getDrawable(context, config.placeHolderResId));
        }
        if (config.errorResId != 0) {
            options = options.error(ContextCompat.getDrawable(context, config.errorResId));
        }
        // The no-argument CustomTarget asks Glide for the bitmap at its original size; config and
        // listener must not be null.
        Glide.with(context).asBitmap().load(url).apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                listener.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onError();
            }

            // Nothing is held here, so there is nothing to release when Glide clears the request.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
