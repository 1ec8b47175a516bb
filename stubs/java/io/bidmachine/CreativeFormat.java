// Stand-in for the BidMachine SDK's public CreativeFormat type (format of the creative that won an auction); the SDK cannot be had here.
package io.bidmachine;

public class CreativeFormat {
}
