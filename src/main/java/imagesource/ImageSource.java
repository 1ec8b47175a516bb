package imagesource;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Okio;
import okio.Path;

/**
 * The bytes of one image: either an open source or a file on a file system.
 */
public final class ImageSource implements Closeable {

    private final BufferedSource source;
    private final Path file;
    private final FileSystem fileSystem;
    public final String diskCacheKey;
    public final AssetMetadata metadata;
    private final Closeable closeable;

    /**
     * Either source, or file together with fileSystem, must be set. The file is read only when
     * source is null.
     */
    ImageSource(BufferedSource source, Path file, FileSystem fileSystem, String diskCacheKey, AssetMetadata metadata, Closeable closeable) {
        this.source = source;
        this.file = file;
        this.fileSystem = fileSystem;
        this.diskCacheKey = diskCacheKey;
        this.metadata = metadata;
        this.closeable = closeable;
    }

    /**
     * The open source, or a new source reading the file.
     */
    public BufferedSource source() throws IOException {
        if (this.source != null) {
            return this.source;
        }
        // A file-backed image opens a new source on every call. The caller must close it, because
        // close() does not reach it.
        return Okio.buffer(this.fileSystem.source(this.file));
    }

    @Override
    public void close() throws IOException {
        // The open source is closed before closeable. An exception from the first close skips the
        // second.
        if (this.source != null) {
            this.source.close();
        }
        if (this.closeable != null) {
            this.closeable.close();
        }
    }
}
