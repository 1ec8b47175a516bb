/*
 * Singleton factory that returns a new AndroidHandleGatewayEventResponse on each call. It holds no
 * registry because that implementation takes no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

internal object HandleGatewayEventResponseFactory : Function0<HandleGatewayEventResponse> {
    override fun invoke(): HandleGatewayEventResponse = com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse()
}
