/*
 * Creates AndroidStaticDeviceInfoDataSource from the Context, a ByteStringDataSource, the
 * analytics data source and the store data source, all resolved when invoke runs.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.StaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StaticDeviceInfoDataSourceFactory(private val registry: ServicesRegistry) : () -> StaticDeviceInfoDataSource {
    /**
     * The ByteStringDataSource is chosen by the name glinfo.pb. A ByteStringDataSource registered
     * under any other name is not used here, while the other three inputs are looked up by type.
     */
    override fun invoke(): StaticDeviceInfoDataSource = AndroidStaticDeviceInfoDataSource(
      context = registry.resolveService(ServiceKey("", Context::class)) as Context,
      byteStringDataSource = registry.resolveService(
        ServiceKey(
          "glinfo.pb", ByteStringDataSource::class
        )
      ) as ByteStringDataSource,
      analyticsDataSource = registry.resolveService(ServiceKey("", AnalyticsDataSource::class)) as AnalyticsDataSource,
      storeDataSource = registry.resolveService(ServiceKey("", StoreDataSource::class)) as StoreDataSource
    )
}
