/*
 * Builds the GatewayClient as a CommonGatewayClient on each call, drawing its HTTP client,
 * response handler, diagnostic sender and session repository from the ServicesRegistry. Consumers
 * depend only on the GatewayClient interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.network.core.HttpClient

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class GatewayClientProvider(
    private val registry: ServicesRegistry
) : Function0<GatewayClient> {

    override fun invoke(): GatewayClient {
        return CommonGatewayClient(
            registry.resolveService(ServiceKey("gateway_http_client", HttpClient::class)) as HttpClient,
            registry.resolveService(ServiceKey("", HandleGatewayUniversalResponse::class)) as HandleGatewayUniversalResponse,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
