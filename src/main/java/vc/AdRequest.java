package vc;

/**
 * The ad request an ad loader prepares, loads and shows.
 */
public class AdRequest {
}
