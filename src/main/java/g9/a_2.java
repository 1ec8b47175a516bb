package g9;

public final class a_2 {

    private a_2() {
    }

    /**
     * Returns the reference, throwing NullPointerException when it is null.
     */
    public static <T> T e(T reference) {
        if (reference == null) {
            // Thrown without a message. On success the result keeps the caller's static type T.
            throw new NullPointerException();
        }
        return reference;
    }
}
