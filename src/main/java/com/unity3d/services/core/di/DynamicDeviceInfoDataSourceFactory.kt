package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

/**
 * Device info needs both Context and LifecycleDataSource; the lifecycle source must be registered,
 * see LifecycleDataSourceFactory, before resolution.
 */
internal class DynamicDeviceInfoDataSourceFactory(private val registry: ServicesRegistry) : () -> DynamicDeviceInfoDataSource {
    /**
     * Named arguments are evaluated in the written order, so a missing Context fails before the
     * lifecycle lookup runs.
     */
    override fun invoke(): DynamicDeviceInfoDataSource = AndroidDynamicDeviceInfoDataSource(
      context = registry.resolveService(ServiceKey("", Context::class)) as Context,
      lifecycleDataSource = registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
    )
}
