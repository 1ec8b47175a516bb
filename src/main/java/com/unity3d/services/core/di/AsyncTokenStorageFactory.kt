/*
 * Supplies an AsyncTokenStorage by having UnityAdsModule build it. The module gets a TokenStorage
 * and an SDKMetricsSender that this class looks up in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class AsyncTokenStorageFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> AsyncTokenStorage {

    /**
     * Both lookups run on every invoke, before the module is called, so the module never does its
     * own lookups.
     */
    override fun invoke(): AsyncTokenStorage =
        module.asyncTokenStorage(
            tokenStorage = registry.resolveService(
                ServiceKey("", TokenStorage::class)
            ),
            sdkMetricsSender = registry.resolveService(
                ServiceKey("", SDKMetricsSender::class)
            )
        )
}
