/*
 * Wires AndroidHandleGatewayAdResponse, the HandleGatewayAdResponse implementation that
 * LoadFactory requests, to twelve dependencies resolved from the ServicesRegistry each time invoke
 * runs. Several of them, including GetAdPlayer, CacheWebViewAssets and
 * HandleInvocationsFromAdViewer, are built by other factories in this package. This factory
 * therefore sits above them in the dependency graph and needs their keys to resolve before it can
 * finish.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.AndroidHandleGatewayAdResponse
import com.unity3d.ads.core.domain.CacheWebViewAssets
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

internal class HandleGatewayAdResponseFactory(private val registry: ServicesRegistry) : () -> HandleGatewayAdResponse {
    override fun invoke(): HandleGatewayAdResponse {
        // The web view container is requested by the concrete class
        // AndroidGetWebViewContainerUseCase rather than by an abstraction, unlike most other
        // dependencies in this call.
        return AndroidHandleGatewayAdResponse(
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            getWebViewContainer = registry.resolveService(ServiceKey("", AndroidGetWebViewContainerUseCase::class)) as AndroidGetWebViewContainerUseCase,
            getWebViewBridgeUseCase = registry.resolveService(ServiceKey("", GetWebViewBridgeUseCase::class)) as GetWebViewBridgeUseCase,
            deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            handleInvocationsFromAdViewer = registry.resolveService(ServiceKey("", HandleInvocationsFromAdViewer::class)) as HandleInvocationsFromAdViewer,
            campaignRepository = registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            getOperativeEventApi = registry.resolveService(ServiceKey("", GetOperativeEventApi::class)) as GetOperativeEventApi,
            getLatestWebViewConfiguration = registry.resolveService(ServiceKey("", GetLatestWebViewConfiguration::class)) as GetLatestWebViewConfiguration,
            adPlayerScope = registry.resolveService(ServiceKey("", AdPlayerScope::class)) as AdPlayerScope,
            getAdPlayer = registry.resolveService(ServiceKey("", GetAdPlayer::class)) as GetAdPlayer,
            cacheWebViewAssets = registry.resolveService(ServiceKey("", CacheWebViewAssets::class)) as CacheWebViewAssets,
        )
    }
}
