package scopes;

/**
 * A sentinel value told apart by identity; the label only shows in its string form.
 */
public final class ReceiverRegistrar {

    private final String label;

    /**
     * Two sentinels with the same label are still different values, since equals is not
     * overridden.
     */
    public ReceiverRegistrar(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "<" + this.label + ">";
    }
}
