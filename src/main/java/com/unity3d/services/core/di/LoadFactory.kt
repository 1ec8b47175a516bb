/*
 * Creates AndroidLoad, the Load implementation, from nine registry lookups. These cover request
 * builders, a request policy, the gateway client, the gateway response handler, repositories,
 * diagnostics and the default dispatcher. Its HandleGatewayAdResponse input is the type that
 * HandleGatewayAdResponseFactory produces, so this factory sits one level above that wiring.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

internal class LoadFactory(private val registry: ServicesRegistry) : () -> Load {
    override fun invoke(): Load {
        // The request policy is fetched under the "ad_req" qualifier, the only qualified key in
        // these factories that is not a dispatcher. This call asks only for that name, so a
        // GetRequestPolicy stored under another qualifier is not the one passed in.
        return AndroidLoad(
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            getAdRequest = registry.resolveService(ServiceKey("", GetAdRequest::class)) as GetAdRequest,
            getAdPlayerConfigRequest = registry.resolveService(ServiceKey("", GetAdPlayerConfigRequest::class)) as GetAdPlayerConfigRequest,
            getRequestPolicy = registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
            handleGatewayAdResponse = registry.resolveService(ServiceKey("", HandleGatewayAdResponse::class)) as HandleGatewayAdResponse,
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
