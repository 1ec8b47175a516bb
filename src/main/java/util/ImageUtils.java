package util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;
import java.util.Locale;

public abstract class ImageUtils {

    /**
     * The MIME type for the extension of the url's last path segment, or null when it has none or
     * the map does not know it.
     */
    public static String getMimeType(MimeTypeMap mimeTypeMap, String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String path = url;
        // The fragment is cut first, so a '?' inside a fragment is not taken for the query.
        int cut = path.lastIndexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.lastIndexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // With no slash, lastIndexOf gives -1 and the whole path is the name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Lower-cased in the root locale so "PNG" matches and locale-specific case rules do not
        // apply.
        return mimeTypeMap.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * True for file:///android_asset/... uris.
     */
    public static boolean isAssetUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Emptiness is checked first, because a file uri with no path has no segments.
        return "file".equals(uri.getScheme()) && !segments.isEmpty() && "android_asset".equals(segments.get(0));
    }

    /**
     * Vector drawables have no pixels of their own and must be drawn into a bitmap.
     */
    public static boolean needsConversion(Drawable drawable) {
        return drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat;
    }
}
