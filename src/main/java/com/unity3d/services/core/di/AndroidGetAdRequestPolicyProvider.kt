/*
 * Exposes AndroidGetAdRequestPolicy under the GetRequestPolicy type, building it from the
 * registry's SessionRepository each time the provider is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetAdRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class AndroidGetAdRequestPolicyProvider(
    private val registry: ServicesRegistry
) : Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy = AndroidGetAdRequestPolicy(
        registry.resolveService(ServiceKey("", SessionRepository::class)),
    )
}
