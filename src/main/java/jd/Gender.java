package jd;

/**
 * The user's gender given to a bid request.
 */
public class Gender {
}
