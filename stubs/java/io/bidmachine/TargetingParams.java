// Stand-in for the BidMachine SDK's public TargetingParams type (targeting params of a bid request); the SDK cannot be had here.
package io.bidmachine;

public class TargetingParams {
}
