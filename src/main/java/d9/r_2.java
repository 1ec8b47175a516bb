package d9;

/**
 * A media item that a media source factory builds a source for.
 */
public class r_2 {
}
