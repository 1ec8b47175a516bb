package fetch;

import android.graphics.drawable.Drawable;

import imagesource.DataSource;

/**
 * A fetch result that is already a drawable; isSampled tells that it was rendered at a chosen
 * size rather than taken as is.
 */
public final class DrawableFetchResult {

    public final Drawable drawable;
    public final boolean isSampled;
    /**
     * Tells where the drawable came from; MEMORY and DISK are the only values.
     */
    public final DataSource dataSource;

    public DrawableFetchResult(Drawable drawable, boolean isSampled, DataSource dataSource) {
        this.drawable = drawable;
        this.isSampled = isSampled;
        this.dataSource = dataSource;
    }
}
