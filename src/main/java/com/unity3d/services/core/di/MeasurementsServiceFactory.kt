/*
 * Supplies a MeasurementsService built by UnityAdsModule from the Android Context and the
 * ISDKDispatchers, both looked up in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.core.domain.ISDKDispatchers

internal class MeasurementsServiceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> MeasurementsService {

    /**
     * Both lookups run again on every call, and the module decides how the service uses the
     * context and dispatchers.
     */
    override fun invoke(): MeasurementsService {
        return module.measurementService(
            context = registry.resolveService(
                ServiceKey("", Context::class)
            ),
            sdkDispatchers = registry.resolveService(
                ServiceKey("", ISDKDispatchers::class)
            ),
        )
    }
}
