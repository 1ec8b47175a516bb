/*
 * Wires HandleAndroidGetTokenRequest, exposed as HandleGetTokenRequest, to
 * GetUniversalRequestForPayLoad, GetHbTokenEventRequest, a GetRequestPolicy and the GatewayClient,
 * all taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest
import com.unity3d.ads.core.domain.scar.HandleAndroidGetTokenRequest
import com.unity3d.ads.core.domain.scar.HandleGetTokenRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class HandleGetTokenRequestProvider(
    private val registry: ServicesRegistry
) : Function0<HandleGetTokenRequest> {
    /**
     * The policy is looked up under the name other_req, so this picks the GetRequestPolicy
     * registered with that name.
     */
    override fun invoke(): HandleGetTokenRequest = HandleAndroidGetTokenRequest(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)),
        registry.resolveService(ServiceKey("", GetHbTokenEventRequest::class)),
        registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)),
        registry.resolveService(ServiceKey("", GatewayClient::class)),
    )
}
