/*
 * Builds the operative event request builder from four registry services: the byte-string id
 * source and the device info, session and campaign repositories. Named arguments bind each service
 * to its parameter, so reordering them changes nothing.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class GetOperativeEventRequestFactory(private val registry : ServicesRegistry) : Function0<GetOperativeEventRequest> {
    /**
     * Each lookup is cast to its type, so a wrong registration fails with ClassCastException when
     * invoke runs.
     */
    override fun invoke(): GetOperativeEventRequest = com.unity3d.ads.core.domain.events.GetOperativeEventRequest(
        getByteStringId = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetByteStringId::class)) as com.unity3d.ads.core.domain.GetByteStringId,
        deviceInfoRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
        sessionRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        campaignRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.CampaignRepository::class)) as com.unity3d.ads.core.data.repository.CampaignRepository
    )
}
