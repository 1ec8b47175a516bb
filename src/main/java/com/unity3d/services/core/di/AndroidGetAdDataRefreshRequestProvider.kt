/*
 * Builds an AndroidGetAdDataRefreshRequest when invoked as a zero-argument function, taking each
 * of its four collaborators from the shared ServicesRegistry at that moment.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class AndroidGetAdDataRefreshRequestProvider(
    private val registry: ServicesRegistry
) : Function0<GetAdDataRefreshRequest> {
    /**
     * Arguments are positional, so their order must match the AndroidGetAdDataRefreshRequest
     * constructor; each call resolves the services again and constructs a new request object.
     */
    override fun invoke(): GetAdDataRefreshRequest = AndroidGetAdDataRefreshRequest(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)),
        registry.resolveService(ServiceKey("", SessionRepository::class)),
        registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
        registry.resolveService(ServiceKey("", CampaignRepository::class)),
    )
}
