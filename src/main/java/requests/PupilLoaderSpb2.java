package requests;

/**
 * The data of one outgoing request that an engine checks before sending it.
 */
public final class PupilLoaderSpb2 {

    private final NamedValues namedValues;

    public PupilLoaderSpb2(NamedValues namedValues) {
        this.namedValues = namedValues;
    }

    public NamedValues getNamedValues() {
        return this.namedValues;
    }
}
