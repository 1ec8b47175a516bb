/*
 * Converts each AdType to the upper-case string written into analytics maps; Rewarded becomes
 * "REWARDED_VIDEO" rather than its own name.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.modules.common.internal.adtype.AdType

internal object AdTypeStrings {
    fun adTypeToString(type: AdType): String {
        return when (type) {
            AdType.Banner -> "BANNER"
            AdType.Mrec -> "MREC"
            AdType.Interstitial -> "INTERSTITIAL"
            AdType.Rewarded -> "REWARDED_VIDEO"
            AdType.Native -> "NATIVE"
        }
    }
}
