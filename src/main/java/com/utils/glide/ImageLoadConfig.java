/*
 * Holds the options GlideMgtUtil reads when it loads an image, and sets them through a fluent
 * Builder. parseBuilder copies an existing config into a new Builder, so a variant can be made
 * without touching the original.
 */
package com.utils.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** How GlideMgtUtil loads an image. */
public class ImageLoadConfig {

    /**
     * Maps the app's choice to a Glide DiskCacheStrategy; SOURCE writes the fetched data to disk
     * before it is decoded.
     */
    public enum DiskCache {
        /** Cache the downloaded data. */
        SOURCE(DiskCacheStrategy.DATA);

        final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * Package-private so GlideMgtUtil reads them directly; a resource id of zero means no
     * drawable.
     */
    boolean skipMemoryCache;
    boolean asBitmap;
    DiskCache diskCache;
    int placeHolderResId;
    int errorResId;

    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder b = new Builder();
        b.config.skipMemoryCache = config.skipMemoryCache;
        b.config.asBitmap = config.asBitmap;
        b.config.diskCache = config.diskCache;
        b.config.placeHolderResId = config.placeHolderResId;
        b.config.errorResId = config.errorResId;
        return b;
    }

    public static class Builder {
        /**
         * build returns this very instance, so setters called after build still change the config
         * it returned.
         */
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setSkipMemoryCache(boolean skip) {
            config.skipMemoryCache = skip;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCache) {
            config.diskCache = diskCache;
            return this;
        }

        public Builder setPlaceHolderResId(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            config.errorResId = resId;
            return this;
        }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
