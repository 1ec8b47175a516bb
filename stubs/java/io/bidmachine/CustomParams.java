// Stand-in for the BidMachine SDK's public CustomParams type (custom key/value params of a bid request); the SDK cannot be had here.
package io.bidmachine;

public class CustomParams {
}
