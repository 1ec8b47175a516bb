// Stand-in for the Appodeal SDK's ad type (the SDK cannot be had here).
package com.appodeal.ads.modules.common.internal.adtype

enum class AdType { Banner, Mrec, Interstitial, Rewarded, Native }
