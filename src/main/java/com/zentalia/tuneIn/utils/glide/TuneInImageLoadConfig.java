/*
 * Immutable settings made by a Builder: builder(type) starts one, the setters chain, and build
 * copies every field into a new object, so later builder changes do not reach it. The fields are
 * package-private so that ImageLoader reads them directly.
 */
package com.zentalia.tuneIn.utils.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How ImageLoader loads one kind of image.
 */
public class TuneInImageLoadConfig {

    /**
     * Wraps Glide's DiskCacheStrategy so callers pick from this module's own choices.
     */
    public enum DiskCache {
        /** cache the downloaded source data */
        SOURCE(DiskCacheStrategy.DATA);

        final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }
    }

    final int type;
    final boolean skipMemoryCache;
    final boolean crossFade;
    /**
     * Resource ids handed to ContextCompat.getDrawable, which stay 0 unless set.
     */
    final int placeholder;
    final int errorPlaceholder;
    final DiskCache diskCache;

    private TuneInImageLoadConfig(Builder builder) {
        type = builder.type;
        skipMemoryCache = builder.skipMemoryCache;
        crossFade = builder.crossFade;
        placeholder = builder.placeholder;
        errorPlaceholder = builder.errorPlaceholder;
        diskCache = builder.diskCache;
    }

    public static Builder builder(int type) {
        return new Builder(type);
    }

    public static class Builder {
        private final int type;
        /**
         * Builder defaults: memory cache used, no cross-fade, placeholders 0, disk cache SOURCE.
         */
        private boolean skipMemoryCache;
        private boolean crossFade;
        private int placeholder;
        private int errorPlaceholder;
        private DiskCache diskCache = DiskCache.SOURCE;

        private Builder(int type) {
            this.type = type;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setErrorPlaceholder(int errorPlaceholder) {
            this.errorPlaceholder = errorPlaceholder;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a separate config.
         */
        public TuneInImageLoadConfig build() {
            return new TuneInImageLoadConfig(this);
        }
    }
}
