package p9;

/**
 * A media source built by a {@link z_2} factory.
 */
public interface w_2 {
}
