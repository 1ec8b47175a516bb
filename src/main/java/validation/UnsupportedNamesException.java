package validation;

/**
 * Thrown when a request carries header names that only the engine may set.
 */
public final class UnsupportedNamesException extends IllegalArgumentException {
    public UnsupportedNamesException(String names) {
        // names arrives already formatted, e.g. "[Content-Length, Upgrade]".
        super("Header(s) " + names + " are controlled by the engine and cannot be set explicitly");
    }
}
