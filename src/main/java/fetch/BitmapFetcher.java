/*
 * Fetcher for a bitmap already in memory: the factory casts the data to Bitmap, and fetch wraps it
 * in a BitmapDrawable built with the request context's resources, reported as coming from memory.
 */
package fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import imagesource.DataSource;

import kotlin.coroutines.Continuation;

import loading.Loader;

import request.Options;

public final class BitmapFetcher implements Fetcher {
    private final Bitmap bitmap;
    private final Options options;

    public BitmapFetcher(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        // The false flag matches DrawableFetcher, which sets it only when it had to convert a
        // drawable; here the bitmap is used as given.
        return new DrawableFetchResult(new BitmapDrawable(this.options.getContext().getResources(), this.bitmap), false, DataSource.MEMORY);
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options options, Loader loader) {
            // Data that is not a Bitmap throws ClassCastException here.
            return createForBitmap((Bitmap) data, options, loader);
        }

        public Fetcher createForBitmap(Bitmap bitmap, Options options, Loader loader) {
            return new BitmapFetcher(bitmap, options);
        }
    }
}
