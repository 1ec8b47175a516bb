package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.widget.ImageView;

public final class DrawableConverter {

    public static final DrawableConverter INSTANCE = new DrawableConverter();

    /**
     * Side used when a drawable has no intrinsic size.
     */
    private static final int DEFAULT_SIZE = 512;

    private DrawableConverter() {
    }

    /**
     * Draws the drawable into a new bitmap of the given config, scaled to the size: to fit inside
     * it, or with CENTER_CROP to fill it. With allowInexactSize the drawable is never scaled up.
     */
    public Bitmap toBitmap(Drawable drawable, Bitmap.Config config, Size size, ImageView.ScaleType scale, boolean allowInexactSize) {
        // A Canvas cannot draw into a hardware bitmap, so drawing falls back to ARGB_8888.
        if (config == Bitmap.Config.HARDWARE) {
            config = Bitmap.Config.ARGB_8888;
        }
        int srcWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int srcHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        double multiplier = 1.0;
        if (size != null) {
            double widthRatio = (double) size.getWidth() / srcWidth;
            double heightRatio = (double) size.getHeight() / srcHeight;
            // E.g. 512x512 into 64x32: fitting takes min(0.125, 0.0625), giving 32x32. CENTER_CROP
            // takes 0.125, giving 64x64.
            multiplier = scale == ImageView.ScaleType.CENTER_CROP ? Math.max(widthRatio, heightRatio) : Math.min(widthRatio, heightRatio);
            if (allowInexactSize) {
                multiplier = Math.min(multiplier, 1.0);
            }
        }
        // At least one pixel per side, since createBitmap rejects a zero width or height.
        int width = Math.max(1, (int) Math.round(srcWidth * multiplier));
        int height = Math.max(1, (int) Math.round(srcHeight * multiplier));
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // The drawable's own bounds are put back after drawing, so its callers still see them.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
