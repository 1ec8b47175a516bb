package imagesource;

/**
 * Tells that an image source is the app asset with this file name.
 */
public final class AssetMetadata {

    public final String fileName;

    public AssetMetadata(String fileName) {
        // Stored as given; the name is not checked for null or empty.
        this.fileName = fileName;
    }
}
