// Stand-in for the Appodeal SDK's analytics event models (the SDK cannot be had here): the members the event mapping reads.
package com.appodeal.ads.analytics.models

import com.appodeal.ads.modules.common.internal.adtype.AdType

sealed class Event {
    val name: String get() = this::class.java.simpleName
}

class AppEvent : Event()

class Coded(val code: String)

class AdImpressionParams(
    val adType: AdType, val impressionId: String?, val placementId: String?,
    val adNetwork: String?, val adUnitName: String?, val ecpm: Double?,
)

sealed class AdImpressionEvent(val adImpressionParams: AdImpressionParams) : Event() {
    class AdShown(p: AdImpressionParams) : AdImpressionEvent(p)
    class AdClicked(p: AdImpressionParams) : AdImpressionEvent(p)
    class AdRewarded(p: AdImpressionParams) : AdImpressionEvent(p)
    class AdClosed(p: AdImpressionParams) : AdImpressionEvent(p)
    class AdViewRender(p: AdImpressionParams) : AdImpressionEvent(p)
    class AdShowFailed(p: AdImpressionParams, val networkError: String?, val appodealSdkError: String?) : AdImpressionEvent(p)
}

class AdUnitParams(
    val waterfallType: Coded, val adType: AdType, val impressionId: String?,
    val adUnitName: String?, val ecpm: Double?, val adNetwork: String?,
)

sealed class AdUnitsEvent(val adUnitParams: AdUnitParams) : Event() {
    class AdUnitExpired(p: AdUnitParams) : AdUnitsEvent(p)
    class AdUnitStart(p: AdUnitParams) : AdUnitsEvent(p)
    class AdUnitFinish(p: AdUnitParams, val result: Coded) : AdUnitsEvent(p)
    class AdUnitRevenue(p: AdUnitParams, val revenue: Double, val precision: Coded?, val currency: String, val demandSource: String?) : AdUnitsEvent(p)
}

sealed class WaterfallResult {
    class Loaded(val ecpm: Double) : WaterfallResult()
    object NoFill : WaterfallResult()
}

sealed class MediationEvent(val adType: AdType, val impressionId: String?, val mainId: String?) : Event() {
    class WaterfallStart(t: AdType, i: String?, m: String?) : MediationEvent(t, i, m)
    class WaterfallFinish(t: AdType, i: String?, m: String?, val result: WaterfallResult) : MediationEvent(t, i, m)
    class WaterfallCancel(t: AdType, i: String?, m: String?, val result: WaterfallResult) : MediationEvent(t, i, m)
    class WaterfallRoundStart(t: AdType, i: String?, m: String?, val waterfallType: Coded) : MediationEvent(t, i, m)
    class WaterfallRoundFinish(t: AdType, i: String?, m: String?, val waterfallType: Coded, val result: WaterfallResult) : MediationEvent(t, i, m)
}

sealed class PublicApiEvent : Event() {
    class SdkApiCache(val adType: AdType) : PublicApiEvent()
    class SdkApiCanShow(val adType: AdType, val result: Coded) : PublicApiEvent()
    class SdkApiHide(val adType: AdType) : PublicApiEvent()
    object SdkApiInitialized : PublicApiEvent()
    class SdkApiShow(val adType: AdType, val result: Coded) : PublicApiEvent()
    class SdkApiIsLoaded(val adType: AdType, val isLoaded: Boolean) : PublicApiEvent()
}

sealed class SdkInternalEvent(val timestampStartMs: Long) : Event() {
    class SdkInternalCmp(s: Long, val timestampFinishMs: Long) : SdkInternalEvent(s)
    class SdkInternalConfig(s: Long, val timestampFinishMs: Long, val isRequestSuccessful: Boolean) : SdkInternalEvent(s)
    class SdkInternalInit(s: Long, val timestampFinishMs: Long, val isRequestSuccessful: Boolean) : SdkInternalEvent(s)
    class SdkInternalGet(val adType: AdType, s: Long, val timestampFinishMs: Long, val isRequestSuccessful: Boolean) : SdkInternalEvent(s)
    class SdkInternalPostBid(val adType: AdType, s: Long, val timestampFinishMs: Long, val isRequestSuccessful: Boolean) : SdkInternalEvent(s)
    class SdkRender(val adType: AdType, s: Long, val result: Coded) : SdkInternalEvent(s)
    class SdkInitializationFinished(s: Long, val timestampFinishMs: Long) : SdkInternalEvent(s)
}
