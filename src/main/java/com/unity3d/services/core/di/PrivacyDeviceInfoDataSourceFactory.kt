/*
 * Builds AndroidPrivacyDeviceInfoDataSource from the Android Context and the FIdDataSource, both
 * resolved at invoke time.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.FIdDataSource
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource

/**
 * The Context comes from the registry, so a Context registration must be present by the time
 * invoke runs.
 */
internal class PrivacyDeviceInfoDataSourceFactory(private val registry: ServicesRegistry) : () -> PrivacyDeviceInfoDataSource {
    override fun invoke(): PrivacyDeviceInfoDataSource = AndroidPrivacyDeviceInfoDataSource(
      context = registry.resolveService(ServiceKey("", Context::class)) as Context,
      fIdDataSource = registry.resolveService(ServiceKey("", FIdDataSource::class)) as FIdDataSource
    )
}
