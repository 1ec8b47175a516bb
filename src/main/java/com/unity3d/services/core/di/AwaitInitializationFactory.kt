/*
 * Builds a CommonAwaitInitialization from the SessionRepository entry in the ServicesRegistry, and
 * waits until the factory is invoked to look that entry up.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class AwaitInitializationFactory(private val registry: ServicesRegistry) : () -> AwaitInitialization {
    override fun invoke(): AwaitInitialization {
        // Each call constructs a new instance.
        return CommonAwaitInitialization(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
