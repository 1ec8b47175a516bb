/*
 * Creates an AndroidRefresh from a CoroutineDispatcher, the ad-data refresh request builder, a
 * request policy and the gateway client, all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

internal class RefreshFactory(private val registry: ServicesRegistry) : Function0<Refresh> {
    override fun invoke(): Refresh {
        // Two of the four lookups carry qualifiers, "default_dispatcher" for the dispatcher and
        // "ad_req" for the policy. That binds them to those specific registrations, not to other
        // registrations of the same type.
        return AndroidRefresh(
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", GetAdDataRefreshRequest::class)) as GetAdDataRefreshRequest,
            registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
        )
    }
}
