package loading;

/**
 * The image loader a fetcher factory is asked on behalf of.
 */
public interface Loader {
}
