package fetch;

import imagesource.DataSource;
import imagesource.ImageSource;

/**
 * A fetch result of encoded image bytes still to be decoded; mimeType is null when unknown.
 */
public final class SourceFetchResult {

    public final ImageSource source;
    public final String mimeType;
    public final DataSource dataSource;

    /**
     * No argument is checked, so any of the three may be null, not only mimeType.
     */
    public SourceFetchResult(ImageSource source, String mimeType, DataSource dataSource) {
        this.source = source;
        this.mimeType = mimeType;
        this.dataSource = dataSource;
    }
}
