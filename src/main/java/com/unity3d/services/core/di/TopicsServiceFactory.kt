/*
 * Supplies a TopicsService built by UnityAdsModule. It needs the Android Context and
 * ISDKDispatchers from the ServicesRegistry, the same pair that MeasurementsServiceFactory
 * resolves.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.ads.topics.TopicsService
import com.unity3d.services.core.domain.ISDKDispatchers

internal class TopicsServiceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> TopicsService {

    /**
     * Each invoke resolves both dependencies again before calling the module.
     */
    override fun invoke(): TopicsService {
        return module.topicsService(
            context = registry.resolveService(
                ServiceKey("", Context::class)
            ),
            sdkDispatchers = registry.resolveService(
                ServiceKey("", ISDKDispatchers::class)
            ),
        )
    }
}
