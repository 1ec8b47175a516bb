package d9;

/**
 * Timed metadata: the entries decoded from one metadata buffer.
 */
public final class v_2 {

    public final a_2[] a;

    public v_2(a_2... entries) {
        // The varargs array is stored as passed, not copied. A call with no arguments gives zero
        // entries.
        this.a = entries;
    }

    /**
     * One metadata entry.
     */
    public interface a_2 {
    }
}
