package requests;

/**
 * The data of one outgoing request that an engine checks before sending it.
 */
public final class HttpRequestData {

    private final NamedValues namedValues;

    /**
     * The values are kept as passed, not copied, so later changes to them show here.
     */
    public HttpRequestData(NamedValues namedValues) {
        this.namedValues = namedValues;
    }

    public NamedValues getNamedValues() {
        return this.namedValues;
    }
}
