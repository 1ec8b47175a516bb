package admodel;

/**
 * Why an ad failed to load or show.
 */
public class AdError {
}
