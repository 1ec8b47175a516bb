/*
 * Tests the analytics mapping and dispatch. AdTypeStrings gives the report name of each ad type,
 * EventMapper turns each event kind into its field map, and InternalEventDispatcher waits until
 * trackers are present before it builds the event once and sends it to the enabled ones.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.*
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.modules.common.internal.service.InternalEventTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AnalyticsTest {

    @Test
    fun adTypesMapToReportStrings() {
        // Follows the order of AdType.entries; Rewarded is reported as "REWARDED_VIDEO".
        assertEquals(
            listOf("BANNER", "MREC", "INTERSTITIAL", "REWARDED_VIDEO", "NATIVE"),
            AdType.entries.map { AdTypeStrings.adTypeToString(it) }
        )
    }

    @Test
    fun eachEventKindMapsToItsFields() {
        val impression = AdImpressionParams(AdType.Banner, "imp", "p1", "net", "unit", 1.5)
        // The impression fields are followed by the failure's fields, and a null error is kept as
        // a key with a null value instead of being dropped.
        assertEquals(
            mapOf("ad_type" to "BANNER", "impid" to "imp", "placement_id" to "p1", "network" to "net",
                "adunit_name" to "unit", "ecpm" to 1.5, "network_error" to "e1", "appodeal_sdk_error" to null),
            EventMapper.toEventMap(AdImpressionEvent.AdShowFailed(impression, "e1", null))
        )
        val unit = AdUnitParams(Coded("main"), AdType.Rewarded, "imp", "unit", 2.0, "net")
        // waterfall_type is the value held in Coded, and the null precision stays in the map.
        assertEquals(
            mapOf("waterfall_type" to "main", "ad_type" to "REWARDED_VIDEO", "impid" to "imp", "adunit_name" to "unit",
                "ecpm" to 2.0, "network" to "net", "revenue" to 0.3, "precision" to null, "currency" to "USD",
                "demand_source" to "d"),
            EventMapper.toEventMap(AdUnitsEvent.AdUnitRevenue(unit, 0.3, null, "USD", "d"))
        )
        // A Loaded result gives "TRUE" and adds its ecpm, 3.0.
        assertEquals(
            mapOf("ad_type" to "MREC", "impid" to "i", "main_id" to "m", "result" to "TRUE", "ecpm" to 3.0),
            EventMapper.toEventMap(MediationEvent.WaterfallFinish(AdType.Mrec, "i", "m", WaterfallResult.Loaded(3.0)))
        )
        // NoFill gives "FALSE" and adds no ecpm key.
        assertEquals(
            mapOf("waterfall_type" to "pb", "ad_type" to "MREC", "impid" to "i", "main_id" to "m", "result" to "FALSE"),
            EventMapper.toEventMap(
                MediationEvent.WaterfallRoundFinish(AdType.Mrec, "i", "m", Coded("pb"), WaterfallResult.NoFill))
        )
        // Booleans are reported as the strings "TRUE" and "FALSE".
        assertEquals(
            mapOf("ad_type" to "NATIVE", "result" to "TRUE"),
            EventMapper.toEventMap(PublicApiEvent.SdkApiIsLoaded(AdType.Native, true))
        )
        assertEquals(
            mapOf("ad_type" to "INTERSTITIAL", "timestamp_start" to 10L, "timestamp_finish" to 20L, "result" to "FALSE"),
            EventMapper.toEventMap(SdkInternalEvent.SdkInternalGet(AdType.Interstitial, 10L, 20L, false))
        )
        // Events that carry no fields map to empty maps.
        assertEquals(emptyMap<String, Any?>(), EventMapper.toEventMap(AppEvent()))
        assertEquals(emptyMap<String, Any?>(), EventMapper.toEventMap(PublicApiEvent.SdkApiInitialized))
    }

    /**
     * Records every event it is given; the enabled flag is fixed for each instance.
     */
    private class Tracker(override val isInternalEventTrackingEnabled: Boolean) : InternalEventTracker {
        val logged = mutableListOf<Pair<String, Map<String, Any?>>>()
        override fun internalLogEvent(eventName: String, params: Map<String, Any?>) {
            logged += eventName to params
        }
    }

    @Test
    fun dispatchWaitsForTrackersThenSendsToEnabledOnesOnce() = runTest {
        val trackers = MutableStateFlow<Set<Any>>(emptySet())
        var built = 0
        val dispatcher = InternalEventDispatcher(
            InternalEventState(trackers) { GeneralParams("3.0", "s1") },
            { built++; PublicApiEvent.SdkApiHide(AdType.Banner) }
        )
        // dispatch starts while the tracker set is still empty.
        val result = async { with(dispatcher) { dispatch() } }
        runCurrent()
        // The event builder has not run yet, so dispatch is still waiting for trackers.
        assertEquals(0, built)

        val on1 = Tracker(true)
        val on2 = Tracker(true)
        val off = Tracker(false)
        // The set mixes two enabled trackers, a disabled one and a value that is not a tracker at
        // all.
        trackers.value = setOf(on1, on2, off, "not a tracker")
        runCurrent()

        assertTrue(result.await().isSuccess)
        // The event is built once even though two trackers receive it.
        assertEquals(1, built)
        // The event name is "SdkApiHide", and its params are the general sdk_version and
        // session_id followed by the event's ad_type.
        val expected = "SdkApiHide" to mapOf("sdk_version" to "3.0", "session_id" to "s1", "ad_type" to "BANNER")
        assertEquals(listOf(expected), on1.logged)
        assertEquals(listOf(expected), on2.logged)
        assertEquals(emptyList<Any>(), off.logged)
    }
}
