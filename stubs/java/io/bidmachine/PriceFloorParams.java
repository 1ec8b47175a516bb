// Stand-in for the BidMachine SDK's public PriceFloorParams type (price floors of a bid request); the SDK cannot be had here.
package io.bidmachine;

public class PriceFloorParams {
}
