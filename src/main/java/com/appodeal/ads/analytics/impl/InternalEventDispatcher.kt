/*
 * Waits for a non-empty tracker set, keeps the InternalEventTracker instances with tracking
 * enabled, and sends each the event name and one property map of general params plus event fields.
 * The event is built only when an enabled tracker exists.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.Event
import com.appodeal.ads.modules.common.internal.service.InternalEventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class InternalEventDispatcher(
    private val state: InternalEventState,
    private val eventProvider: () -> Event,
) {
    /**
     * runCatching turns any exception, cancellation included, into the returned Result.
     */
    suspend fun CoroutineScope.dispatch() = runCatching {
        // Suspends until at least one tracker has been registered
        val trackersSet = state.trackers
            .first { it.isNotEmpty() }

        val internalEventTrackers = trackersSet.filterIsInstance<InternalEventTracker>()

        val analyticTrackers = internalEventTrackers
            .filter { it.isInternalEventTrackingEnabled }
            .toSet()

        if (analyticTrackers.isNotEmpty()) {
            val event = eventProvider()

            val generalParams = state.generalParamsProvider()
                ?.let { GeneralParamsMapper.toParamsMap(it) }
                .orEmpty()

            // Because + lets the right map win, event fields replace general params that share a
            // key.
            val properties = generalParams + EventMapper.toEventMap(event)
            val eventName = event.name
            analyticTrackers.forEach { it.internalLogEvent(eventName, properties) }
        }
    }
}
