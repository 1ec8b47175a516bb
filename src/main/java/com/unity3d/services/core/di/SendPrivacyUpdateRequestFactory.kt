/*
 * Builds SendPrivacyUpdateRequest from the privacy update request builder, a request policy and
 * the gateway client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest

internal class SendPrivacyUpdateRequestFactory(private val registry : ServicesRegistry) : Function0<SendPrivacyUpdateRequest> {
    /**
     * Privacy updates take the GetRequestPolicy named other_req, not the init_req one used at
     * initialization. Whatever policy is registered under other_req is the one this sender
     * receives.
     */
    override fun invoke(): SendPrivacyUpdateRequest = com.unity3d.ads.core.domain.SendPrivacyUpdateRequest(
        getPrivacyUpdateRequest = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetPrivacyUpdateRequest::class)) as com.unity3d.ads.core.domain.GetPrivacyUpdateRequest,
        getPrivacyPolicy = this.registry.resolveService(key = ServiceKey("other_req", com.unity3d.ads.core.domain.GetRequestPolicy::class)) as com.unity3d.ads.core.domain.GetRequestPolicy,
        gatewayClient = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.gatewayclient.GatewayClient::class)) as com.unity3d.ads.gatewayclient.GatewayClient
    )
}
