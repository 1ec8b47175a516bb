/*
 * Fetcher for a local file: fetch exposes the file's path as an image source and reports it as
 * coming from disk.
 */
package fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import files.FileNames;

import imagesource.DataSource;
import imagesource.ImageSources;

import kotlin.coroutines.Continuation;

import loading.Loader;

import okio.Path;

import request.Options;

public final class FileFetcher implements Fetcher {
    private final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public Object fetch(Continuation continuation) {
        // The MIME type comes from the file's extension and is null when the platform map has no
        // entry for it.
        return new SourceFetchResult(ImageSources.ofPath(Path.Companion.get(this.file), null, null, null, 14, null), MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileNames.getExtension(this.file)), DataSource.DISK);
    }

    public static final class Factory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options options, Loader loader) {
            return createForFile((File) data, options, loader);
        }

        /**
         * Options and loader are ignored; the file alone decides what is fetched.
         */
        public Fetcher createForFile(File file, Options options, Loader loader) {
            return new FileFetcher(file);
        }
    }
}
