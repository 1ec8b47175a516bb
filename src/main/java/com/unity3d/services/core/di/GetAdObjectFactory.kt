/*
 * Returns a new CommonGetAdObject on each invoke, built on the AdRepository resolved from the
 * registry, which is its only dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import com.unity3d.ads.core.domain.GetAdObject

internal class GetAdObjectFactory(private val registry: ServicesRegistry) : Function0<GetAdObject> {
    override fun invoke(): GetAdObject {
        return CommonGetAdObject(
            registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
        )
    }
}
