/*
 * Builds an AndroidGetInitializationData from the initialization request payload builder and the
 * universal request shared data, both resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationData
import com.unity3d.ads.core.domain.GetInitializationData
import com.unity3d.ads.core.domain.GetInitializationRequestPayload
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

internal class GetInitializationDataFactory(private val registry: ServicesRegistry) : Function0<GetInitializationData> {
    override fun invoke(): GetInitializationData {
        // If the registry serves the GetInitializationRequestPayload key through
        // GetInitializationRequestPayloadFactory, this lookup chains into that factory's five
        // dependencies.
        return AndroidGetInitializationData(
            registry.resolveService(ServiceKey("", GetInitializationRequestPayload::class)) as GetInitializationRequestPayload,
            registry.resolveService(ServiceKey("", GetUniversalRequestSharedData::class)) as GetUniversalRequestSharedData,
        )
    }
}
