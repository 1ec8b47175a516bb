/*
 * Fetcher for a drawable in memory: fetch passes the drawable through, or, when
 * ImageUtils.needsConversion says so, renders it to a bitmap with the request's config, size,
 * scale and inexact-size setting and wraps that in a BitmapDrawable.
 */
package fetch;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import imagesource.DataSource;

import kotlin.coroutines.Continuation;

import loading.Loader;

import request.Options;

import util.DrawableConverter;
import util.ImageUtils;

public final class DrawableFetcher implements Fetcher {
    private final Drawable drawable;
    private final Options options;

    public DrawableFetcher(Drawable drawable, Options options) {
        this.drawable = drawable;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        Drawable drawable;
        boolean shouldConvert = ImageUtils.needsConversion(this.drawable);
        if (shouldConvert) {
            drawable = new BitmapDrawable(this.options.getContext().getResources(), DrawableConverter.INSTANCE.toBitmap(this.drawable, this.options.getConfig(), this.options.getSize(), this.options.getScale(), this.options.getAllowInexactSize()));
        } else {
            drawable = this.drawable;
        }
        // The flag is true exactly when the drawable was converted; the source is reported as
        // memory in both cases.
        return new DrawableFetchResult(drawable, shouldConvert, DataSource.MEMORY);
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options options, Loader loader) {
            return createForDrawable((Drawable) data, options, loader);
        }

        public Fetcher createForDrawable(Drawable drawable, Options options, Loader loader) {
            return new DrawableFetcher(drawable, options);
        }
    }
}
