/*
 * Builds AndroidStoreDataSource from the registered Android Context alone.
 * StaticDeviceInfoDataSourceFactory then resolves a StoreDataSource as one of its inputs.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidStoreDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StoreDataSourceFactory(private val registry: ServicesRegistry) : () -> StoreDataSource {
    override fun invoke(): StoreDataSource = AndroidStoreDataSource(
      context = registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
