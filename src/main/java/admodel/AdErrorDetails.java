package admodel;

/**
 * Details of an error raised while an ad was running.
 */
public class AdErrorDetails {
}
