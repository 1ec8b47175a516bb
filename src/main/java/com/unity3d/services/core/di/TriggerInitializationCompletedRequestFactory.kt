/*
 * Builds a new AndroidTriggerInitializationCompletedRequest each time it is invoked, resolving its
 * four dependencies from the services registry by type and qualifier key. Only the request policy
 * uses a named qualifier, init_req, so a GetRequestPolicy registered under another name is not
 * picked up here. Each resolved value is cast to the type the constructor expects, so an entry of
 * the wrong type fails here with ClassCastException.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

internal class TriggerInitializationCompletedRequestFactory(private val registry : ServicesRegistry) : Function0<TriggerInitializationCompletedRequest> {
    override fun invoke(): TriggerInitializationCompletedRequest = com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest(
        getInitializationCompletedRequest = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetInitializationCompletedRequest::class)) as com.unity3d.ads.core.domain.GetInitializationCompletedRequest,
        getInitializationCompletedRequestPolicy = this.registry.resolveService(key = ServiceKey("init_req", com.unity3d.ads.core.domain.GetRequestPolicy::class)) as com.unity3d.ads.core.domain.GetRequestPolicy,
        gatewayClient = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.gatewayclient.GatewayClient::class)) as com.unity3d.ads.gatewayclient.GatewayClient,
        sendDiagnosticEvent = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent
    )
}
