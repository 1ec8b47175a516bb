package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetOperativeEventApi

/**
 * Builds the operative event API from the operative event repository and the request builder. The
 * builder's own factory, GetOperativeEventRequestFactory, pulls in four further repositories.
 */
internal class GetOperativeEventApiFactory(private val registry : ServicesRegistry) : Function0<GetOperativeEventApi> {
    /**
     * Both lookups use the empty name, and the casts are unchecked.
     */
    override fun invoke(): GetOperativeEventApi = com.unity3d.ads.core.domain.events.GetOperativeEventApi(
        operativeEvents = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.OperativeEventRepository::class)) as com.unity3d.ads.core.data.repository.OperativeEventRepository,
        getOperativeEventRequests = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.GetOperativeEventRequest::class)) as com.unity3d.ads.core.domain.events.GetOperativeEventRequest
    )
}
