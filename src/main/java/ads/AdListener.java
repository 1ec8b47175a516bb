/*
 * Callback contract for an ad's lifecycle: each method receives the ad as an untyped Object, and
 * the failure, error and reward callbacks also carry an error or reward value.
 */
package ads;

import admodel.AdError;
import admodel.AdErrorDetails;
import admodel.AdReward;

public interface AdListener {
    void onAdClicked(Object ad);

    void onAdClosed(Object ad);

    void onAdOpened(Object ad);

    void onAdImpression(Object ad);

    void onAdFailedToLoad(Object ad, AdError error);

    void onAdFailedToShow(Object ad, AdError error);

    void onAdRewarded(Object ad, AdReward reward);

    void onAdStarted(Object ad);

    void onAdCompleted(Object ad);

    void onAdError(Object ad, AdErrorDetails error);

    void onAdLoaded(Object ad);
}
