/*
 * Read-only view of a bid result: id, price, creative markup and format, demand source, and
 * untyped extra and custom-parameter maps.
 */
package bidding;

import io.bidmachine.CreativeFormat;

import java.util.Map;

public interface BidInfo {

    String getId();

    double getPrice();

    Map getExtras();

    String getCreativeId();

    String getAdMarkup();

    CreativeFormat getCreativeFormat();

    String getDemandSource();

    Map getCustomParams();
}
