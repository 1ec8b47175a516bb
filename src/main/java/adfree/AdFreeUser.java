package adfree;

/**
 * Marks a diary session of an ad-free account. The screens test the session with instanceof
 * (no homework button on the main screen, no lesson opening from news rows).
 */
public interface AdFreeUser {
}
