/*
 * Fluent builder contract for an ad request: each setter returns the builder, so placement,
 * networks, price floor, targeting and custom parameters can be chained.
 */
package bidding;

import io.bidmachine.CustomParams;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.TargetingParams;

public interface AdRequestBuilder {

    AdRequestBuilder setPlacementId(String placementId);

    AdRequestBuilder setNetworks(String networks);

    AdRequestBuilder setPriceFloorParams(PriceFloorParams priceFloorParams);

    AdRequestBuilder setTargetingParams(TargetingParams targetingParams);

    AdRequestBuilder setCustomParams(CustomParams customParams);
}
