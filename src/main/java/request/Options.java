package request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.widget.ImageView;

/**
 * What one image request asks for: the bitmap config, the target size (null for the image's own
 * size), how to fit it into that size, and whether a smaller result will do.
 */
public final class Options {

    private final Context context;
    private final Bitmap.Config config;
    private final Size size;
    private final ImageView.ScaleType scale;
    private final boolean allowInexactSize;

    /**
     * Nothing is checked here. The context, config, size and scale are kept exactly as passed.
     */
    public Options(Context context, Bitmap.Config config, Size size, ImageView.ScaleType scale, boolean allowInexactSize) {
        this.context = context;
        this.config = config;
        this.size = size;
        this.scale = scale;
        this.allowInexactSize = allowInexactSize;
    }

    public Context getContext() {
        return this.context;
    }

    public Bitmap.Config getConfig() {
        return this.config;
    }

    public Size getSize() {
        return this.size;
    }

    public ImageView.ScaleType getScale() {
        return this.scale;
    }

    public boolean getAllowInexactSize() {
        return this.allowInexactSize;
    }
}
