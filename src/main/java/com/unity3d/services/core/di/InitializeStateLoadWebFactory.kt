/*
 * Builds InitializeStateLoadWeb from the SDK dispatchers, the network-error state and the
 * HttpClient, all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

class InitializeStateLoadWebFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateLoadWeb {
    override fun invoke(): InitializeStateLoadWeb {
        // Positional order is dispatchers, network-error state, then HTTP client.
        // InitializeStateNetworkError is also a dependency of InitializeStateConfigWithLoader, so
        // both states receive whatever the registry returns for that type.
        return InitializeStateLoadWeb(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateNetworkError::class)) as InitializeStateNetworkError,
            registry.resolveService(ServiceKey(named = "", type = HttpClient::class)) as HttpClient,
        )
    }
}
