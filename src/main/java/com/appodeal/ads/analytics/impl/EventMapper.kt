/*
 * Turns each analytics Event into the flat map of properties sent with it, keyed by snake_case
 * names. Ad impression and ad unit events merge a map of fields shared by all their subtypes with
 * a map of subtype-specific fields, while mediation, public API and internal SDK events build
 * their maps directly. Yes/no outcomes become the strings "TRUE" or "FALSE", ad types go through
 * AdTypeStrings, and results and waterfall types are written as their code property. AppEvent and
 * SdkApiInitialized yield null, which the trailing elvis turns into an empty map.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.AdImpressionEvent
import com.appodeal.ads.analytics.models.AdUnitsEvent
import com.appodeal.ads.analytics.models.AppEvent
import com.appodeal.ads.analytics.models.Event
import com.appodeal.ads.analytics.models.MediationEvent
import com.appodeal.ads.analytics.models.PublicApiEvent
import com.appodeal.ads.analytics.models.SdkInternalEvent
import com.appodeal.ads.analytics.models.WaterfallResult

/**
 * The object keeps no fields; toEventMap reads only the entry passed in and AdTypeStrings.
 */
internal object EventMapper {
    /**
     * Each when here is an expression with no else branch, so a new Event subtype fails to compile
     * until it gets a branch. Example: an AdShowFailed maps to the six shared impression keys plus
     * network_error and appodeal_sdk_error, eight keys in all.
     */
    fun toEventMap(entry: Event) = when (entry) {
        is AppEvent -> null

        is AdImpressionEvent -> {
            // mapOf keeps entries whose value is null, so a missing ecpm or network still appears
            // as a key with a null value.
            val sharedFields =
                with(entry.adImpressionParams) {
                    mapOf(
                        "ad_type" to AdTypeStrings.adTypeToString(adType),
                        "impid" to impressionId,
                        "placement_id" to placementId,
                        "network" to adNetwork,
                        "adunit_name" to adUnitName,
                        "ecpm" to ecpm,
                    )
                }
            // Only AdShowFailed adds fields; the other five subtypes add an empty map and so end
            // up with just the shared keys.
            val extraFields = when (entry) {
                is AdImpressionEvent.AdShown,
                is AdImpressionEvent.AdClicked,
                is AdImpressionEvent.AdRewarded,
                is AdImpressionEvent.AdClosed,
                is AdImpressionEvent.AdViewRender -> emptyMap<String, Any?>()
                is AdImpressionEvent.AdShowFailed -> mapOf(
                    "network_error" to entry.networkError,
                    "appodeal_sdk_error" to entry.appodealSdkError
                )
            }
            // The two maps share no key, so nothing is lost; if one were shared, the value from
            // extraFields would win.
            sharedFields + extraFields
        }

        is AdUnitsEvent -> {
            // Unlike impression events, ad unit events carry waterfall_type and have no
            // placement_id.
            val sharedFields =
                with(entry.adUnitParams) {
                    mapOf(
                        "waterfall_type" to waterfallType.code,
                        "ad_type" to AdTypeStrings.adTypeToString(adType),
                        "impid" to impressionId,
                        "adunit_name" to adUnitName,
                        "ecpm" to ecpm,
                        "network" to adNetwork,
                    )
                }
            // AdUnitFinish adds one key and AdUnitRevenue four; precision is written as null when
            // entry.precision is null, because of the safe call.
            val extraFields = when (entry) {
                is AdUnitsEvent.AdUnitExpired,
                is AdUnitsEvent.AdUnitStart -> emptyMap()

                is AdUnitsEvent.AdUnitFinish -> mapOf(
                    "result" to entry.result.code,
                )
                is AdUnitsEvent.AdUnitRevenue -> mapOf(
                    "revenue" to entry.revenue,
                    "precision" to entry.precision?.code,
                    "currency" to entry.currency,
                    "demand_source" to entry.demandSource
                )
            }
            sharedFields + extraFields
        }

        is MediationEvent -> when (entry) {
            is MediationEvent.WaterfallStart ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "impid" to entry.impressionId,
                    "main_id" to entry.mainId,
                )

            is MediationEvent.WaterfallFinish ->
                buildMap<String, Any?> {
                    // buildMap is used because ecpm is added only for one result type, which a
                    // single mapOf call cannot express.
                    put("ad_type", AdTypeStrings.adTypeToString(entry.adType))
                    put("impid", entry.impressionId)
                    put("main_id", entry.mainId)
                    // Loaded writes result TRUE with its ecpm; NoFill writes result FALSE and no
                    // ecpm key at all, so consumers see the key missing rather than null.
                    // WaterfallCancel and WaterfallRoundFinish repeat this encoding.
                    when (val result = entry.result) {
                        is WaterfallResult.Loaded -> {
                            put("result", "TRUE")
                            put("ecpm", result.ecpm)
                        }
                        WaterfallResult.NoFill -> put("result", "FALSE")
                    }
                }

            is MediationEvent.WaterfallCancel ->
                buildMap<String, Any?> {
                    put("ad_type", AdTypeStrings.adTypeToString(entry.adType))
                    put("impid", entry.impressionId)
                    put("main_id", entry.mainId)
                    // A WaterfallCancel with a Loaded result still reports TRUE and its ecpm.
                    when (val result = entry.result) {
                        is WaterfallResult.Loaded -> {
                            put("result", "TRUE")
                            put("ecpm", result.ecpm)
                        }
                        WaterfallResult.NoFill -> put("result", "FALSE")
                    }
                }

            is MediationEvent.WaterfallRoundStart ->
                mapOf(
                    "waterfall_type" to entry.waterfallType.code,
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "impid" to entry.impressionId,
                    "main_id" to entry.mainId,
                )

            is MediationEvent.WaterfallRoundFinish ->
                buildMap<String, Any?> {
                    // buildMap keeps insertion order, so waterfall_type comes first when the map
                    // is iterated.
                    put("waterfall_type", entry.waterfallType.code)
                    put("ad_type", AdTypeStrings.adTypeToString(entry.adType))
                    put("impid", entry.impressionId)
                    put("main_id", entry.mainId)
                    when (val result = entry.result) {
                        is WaterfallResult.Loaded -> {
                            put("result", "TRUE")
                            put("ecpm", result.ecpm)
                        }
                        // Example: a NoFill round finish yields five keys (waterfall_type,
                        // ad_type, impid, main_id, result FALSE); a Loaded one adds ecpm for six.
                        WaterfallResult.NoFill -> put("result", "FALSE")
                    }
                }
        }

        is PublicApiEvent -> when (entry) {
            is PublicApiEvent.SdkApiCache ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                )

            is PublicApiEvent.SdkApiCanShow ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "result" to entry.result.code,
                )

            is PublicApiEvent.SdkApiHide ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                )

            is PublicApiEvent.SdkApiInitialized -> null

            is PublicApiEvent.SdkApiShow ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "result" to entry.result.code,
                )

            is PublicApiEvent.SdkApiIsLoaded ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "result" to (if (entry.isLoaded) "TRUE" else "FALSE"),
                )
        }

        is SdkInternalEvent -> when (entry) {
            is SdkInternalEvent.SdkInternalCmp ->
                mapOf(
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs,
                )

            is SdkInternalEvent.SdkInternalConfig ->
                mapOf(
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs,
                    "result" to (if (entry.isRequestSuccessful) "TRUE" else "FALSE"),
                )

            is SdkInternalEvent.SdkInternalInit ->
                mapOf(
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs,
                    "result" to (if (entry.isRequestSuccessful) "TRUE" else "FALSE"),
                )

            is SdkInternalEvent.SdkInternalGet ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs,
                    "result" to (if (entry.isRequestSuccessful) "TRUE" else "FALSE")
                )

            is SdkInternalEvent.SdkInternalPostBid ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs,
                    "result" to (if (entry.isRequestSuccessful) "TRUE" else "FALSE")
                )

            is SdkInternalEvent.SdkRender ->
                mapOf(
                    "ad_type" to AdTypeStrings.adTypeToString(entry.adType),
                    "timestamp_start" to entry.timestampStartMs,
                    "result" to entry.result.code,
                )

            is SdkInternalEvent.SdkInitializationFinished ->
                mapOf(
                    "timestamp_start" to entry.timestampStartMs,
                    "timestamp_finish" to entry.timestampFinishMs
                )
        }
    } ?: emptyMap()
}
