package vc;

/**
 * The error an ad loader stage reports through its callback.
 */
public class AdError {
}
