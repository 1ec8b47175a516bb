/*
 * Builds InitializeStateConfigWithLoader from four registry services: the SDK dispatchers, the
 * network-error state, token storage and the SDK metrics sender.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender

class InitializeStateConfigWithLoaderFactory(
    private val registry: ServicesRegistry
) : () -> InitializeStateConfigWithLoader {
    override fun invoke(): InitializeStateConfigWithLoader {
        // All four are passed positionally in that order, so the sequence must match the
        // constructor. The trailing commas inside the dispatchers and SDKMetricsSender keys change
        // nothing in Kotlin. The network-error state requested here is the same type that
        // InitializeStateLoadWebFactory requests.
        return InitializeStateConfigWithLoader(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = ISDKDispatchers::class,
                )
            ) as ISDKDispatchers,
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = InitializeStateNetworkError::class
                )
            ) as InitializeStateNetworkError,
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = TokenStorage::class
                )
            ) as TokenStorage,
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = SDKMetricsSender::class,
                )
            ) as SDKMetricsSender
        )
    }
}
