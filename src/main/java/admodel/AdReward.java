package admodel;

/**
 * The reward granted when a rewarded ad completes.
 */
public class AdReward {
}
