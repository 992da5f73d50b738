/*
 * Builds one Glide request per call from a config: memory and disk caching, placeholder and error
 * drawables resolved from resource ids, and the caller's listener, with an optional cross-fade
 * before loading into the view. The config's type field is not read here.
 */
package com.zentalia.tuneIn.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads an image URL into an ImageView through Glide, as a TuneInImageLoadConfig says.
 */
public class ImageLoader {

    public static final int DEFAULT_TYPE = 0;

    public static void loadImage(Context context, ImageView imageView, String url, TuneInImageLoadConfig config,
                                 RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url)
                .skipMemoryCache(config.skipMemoryCache)
                .diskCacheStrategy(config.diskCache.strategy)
                // drawables, not ids: Glide would decode ids through AppCompat, which this app lacks
                .placeholder(ContextCompat.getDrawable(context, config.placeholder))
                .error(ContextCompat.getDrawable(context, config.errorPlaceholder))
                .listener(listener);
        // The transition is added only when asked for; otherwise Glide's default applies.
        if (config.crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        // into starts the load and cancels any earlier request on this view.
        request.into(imageView);
    }
}
