/*
 * Supplies a GetAdPlayerConfigRequest, backed by AndroidGetAdPlayerConfigRequest, whose only
 * dependency is the GetUniversalRequestForPayLoad resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class AndroidGetAdPlayerConfigRequestProvider(
    private val registry: ServicesRegistry
) : Function0<GetAdPlayerConfigRequest> {
    /**
     * Each call constructs a fresh instance.
     */
    override fun invoke(): GetAdPlayerConfigRequest = AndroidGetAdPlayerConfigRequest(
        registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)),
    )
}
