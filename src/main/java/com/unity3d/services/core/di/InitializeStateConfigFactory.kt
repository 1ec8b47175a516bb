/*
 * Creates InitializeStateConfig from the SDK dispatchers and an InitializeStateConfigWithLoader,
 * both resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader

class InitializeStateConfigFactory(
    private val registry: ServicesRegistry
) : () -> InitializeStateConfig {
    override fun invoke(): InitializeStateConfig {
        // The two arguments are positional, dispatchers first and loader second. The loader is
        // itself a registry service with dependencies of its own, so this state cannot be built
        // until the loader can be resolved.
        return InitializeStateConfig(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = ISDKDispatchers::class
                )
            ) as ISDKDispatchers,
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = InitializeStateConfigWithLoader::class
                )
            ) as InitializeStateConfigWithLoader
        )
    }
}
