/*
 * Assembles a UniversalRequestEventSender on each invocation from the gateway client, the gateway
 * event response handler and the TTL validator. All three are resolved from the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class UniversalRequestEventSenderProvider(
    private val registry: ServicesRegistry
) : Function0<UniversalRequestEventSender> {

    override fun invoke(): UniversalRequestEventSender {
        // The GatewayClient and the validator are themselves resolved from the registry here
        // rather than constructed inline, so this sender uses whatever instances the registry
        // returns for those keys.
        return UniversalRequestEventSender(
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("", HandleGatewayEventResponse::class)) as HandleGatewayEventResponse,
            registry.resolveService(ServiceKey("", UniversalRequestTtlValidator::class)) as UniversalRequestTtlValidator
        )
    }
}
