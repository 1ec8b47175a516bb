/*
 * Fetcher for asset URIs: the factory accepts a URI only when ImageUtils.isAssetUri says so and
 * otherwise returns null. fetch opens the asset named by the URI path after its first segment and
 * streams it as an image source with asset metadata, a MIME type guessed from that path, and a
 * disk data source.
 */
package fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import imagesource.AssetMetadata;
import imagesource.DataSource;
import imagesource.ImageSources;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import loading.Loader;

import okio.Okio;

import request.Options;

import util.ImageUtils;

public final class ContentUriFetcher implements Fetcher {
    private final Uri uri;
    private final Options options;

    public ContentUriFetcher(Uri uri, Options options) {
        this.uri = uri;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        try {
            // Drops the first path segment and joins the rest with "/", with no limit; e.g.
            // segments [x, img, a.png] give "img/a.png".
            String path = CollectionsKt.joinToString(CollectionsKt.drop(this.uri.getPathSegments(), 1), "/", "", "", -1, "...", null);
            return new SourceFetchResult(ImageSources.ofStream(Okio.buffer(Okio.source(this.options.getContext().getAssets().open(path))), this.options.getContext(), new AssetMetadata(path)), ImageUtils.getMimeType(MimeTypeMap.getSingleton(), path), DataSource.DISK);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options options, Loader loader) {
            return createForUri((Uri) data, options, loader);
        }

        public Fetcher createForUri(Uri uri, Options options, Loader loader) {
            if (ImageUtils.isAssetUri(uri)) {
                return new ContentUriFetcher(uri, options);
            }
            // Non-asset URIs get null instead of a fetcher.
            return null;
        }
    }
}
