/*
 * Creates an AndroidWebViewClient that receives the cached-asset lookup and the diagnostic event
 * sender, both resolved from the registry by type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.ads.core.domain.SendDiagnosticEvent

class AndroidWebViewClientFactory(
    private val registry: ServicesRegistry
) : () -> AndroidWebViewClient {
    /**
     * Arguments are named, so their order here need not follow the constructor's parameter order.
     */
    override fun invoke(): AndroidWebViewClient {
        return AndroidWebViewClient(
            getCachedAsset = registry.resolveService(ServiceKey(named = "", type = GetCachedAsset::class)) as GetCachedAsset,
            sendDiagnosticEvent = registry.resolveService(ServiceKey(named = "", type = SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
