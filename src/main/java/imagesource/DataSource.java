package imagesource;

/**
 * Where fetched image data came from.
 */
public enum DataSource {
    MEMORY,
    DISK
}
