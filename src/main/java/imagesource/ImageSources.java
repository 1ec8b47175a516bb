package imagesource;

import android.content.Context;

import java.io.Closeable;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Path;

public abstract class ImageSources {

    /**
     * An image held in memory.
     */
    public static ImageSource ofBuffer(BufferedSource source, Context context) {
        // Context is not used. The result has no file, disk cache key or metadata.
        return new ImageSource(source, null, null, null, null, null);
    }

    /**
     * An image read from an open stream, with what is known of its origin.
     */
    public static ImageSource ofStream(BufferedSource source, Context context, AssetMetadata metadata) {
        return new ImageSource(source, null, null, null, metadata, null);
    }

    /**
     * An image in a file. Each set bit of mask replaces the matching argument with its default:
     * 2 the system file system, 4 no disk cache key, 8 nothing more to close.
     */
    public static ImageSource ofPath(Path file, FileSystem fileSystem, String diskCacheKey, Closeable closeable, int mask, Object marker) {
        // For example, mask 12 keeps the given file system but drops both diskCacheKey and
        // closeable. Bit 1 is never read, and marker is ignored.
        if ((mask & 2) != 0) {
            fileSystem = FileSystem.SYSTEM;
        }
        if ((mask & 4) != 0) {
            diskCacheKey = null;
        }
        if ((mask & 8) != 0) {
            closeable = null;
        }
        return new ImageSource(null, file, fileSystem, diskCacheKey, null, closeable);
    }
}
