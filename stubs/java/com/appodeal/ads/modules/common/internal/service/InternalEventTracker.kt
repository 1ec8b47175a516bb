// Stand-in for the Appodeal SDK's internal event tracker service (the SDK cannot be had here).
package com.appodeal.ads.modules.common.internal.service

interface InternalEventTracker {
    val isInternalEventTrackingEnabled: Boolean
    fun internalLogEvent(eventName: String, params: Map<String, Any?>)
}
