/*
 * Supplies a new CommonGetTransactionRequest on each invoke. The DeviceInfoRepository it reads
 * from is resolved from the registry at call time, not at construction, so it must be registered
 * by then.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetTransactionRequest

internal class GetTransactionRequestFactory(private val registry : ServicesRegistry) : Function0<GetTransactionRequest> {
    override fun invoke(): GetTransactionRequest = com.unity3d.ads.core.domain.events.CommonGetTransactionRequest(deviceInfoRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository)
}
