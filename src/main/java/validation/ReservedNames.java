package validation;

import java.util.Arrays;
import java.util.List;

/**
 * Header names that the engine sets itself, so a request may not carry them.
 */
public final class ReservedNames {

    public static final ReservedNames INSTANCE = new ReservedNames();

    /**
     * This is a fixed-size list from Arrays.asList, so callers cannot add or remove names through
     * the getter.
     */
    private final List<String> unsupported = Arrays.asList("Content-Length", "Content-Type", "Transfer-Encoding", "Upgrade");

    private ReservedNames() {
    }

    public List<String> getUnsupported() {
        return this.unsupported;
    }
}
