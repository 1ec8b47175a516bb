// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.services.ads.gmascar

import com.unity3d.services.ads.gmascar.utils.GMAEventSender

interface GMAScarAdapterBridge
class GMA private constructor(val eventSender: GMAEventSender) {
    val bridge: GMAScarAdapterBridge = object : GMAScarAdapterBridge {}

    companion object {
        /**
         * Builds a new GMA on every call; instances are never shared.
         */
        fun getInstance(eventSender: GMAEventSender) = GMA(eventSender)
    }
}
