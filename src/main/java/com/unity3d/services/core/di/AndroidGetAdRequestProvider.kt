/*
 * Assembles an AndroidGetAdRequest, returned as a GetAdRequest, from six services in the
 * ServicesRegistry: GetUniversalRequestForPayLoad, the session, device info and campaign
 * repositories, WebviewConfigurationDataSource and TcfRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TcfRepository
import com.unity3d.ads.core.domain.AndroidGetAdRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class AndroidGetAdRequestProvider(
    private val registry: ServicesRegistry
) : Function0<GetAdRequest> {
    /**
     * Kotlin evaluates these lookups left to right before the constructor runs. If any lookup
     * throws, no request is created. A new instance is returned on every call.
     */
    override fun invoke(): GetAdRequest = AndroidGetAdRequest(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)),
        registry.resolveService(ServiceKey("", SessionRepository::class)),
        registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
        registry.resolveService(ServiceKey("", CampaignRepository::class)),
        registry.resolveService(ServiceKey("", WebviewConfigurationDataSource::class)),
        registry.resolveService(ServiceKey("", TcfRepository::class)),
    )
}
