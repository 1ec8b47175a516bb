// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.adplayer

import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * A plain holder here; the SDK's client is a WebViewClient.
 */
class AndroidWebViewClient(val getCachedAsset: GetCachedAsset, val sendDiagnosticEvent: SendDiagnosticEvent)
class AdPlayerScope(val defaultDispatcher: CoroutineDispatcher) : CoroutineScope {
    override val coroutineContext = defaultDispatcher + SupervisorJob()
}
