/*
 * Builds GetLatestWebViewConfiguration over the web view configuration data source; each invoke
 * resolves that source again and constructs a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

import kotlin.jvm.functions.Function0

internal class GetLatestWebViewConfigurationFactory(registry: ServicesRegistry) : Function0<GetLatestWebViewConfiguration> {
    private val registry = registry
    override fun invoke(): GetLatestWebViewConfiguration {
      return GetLatestWebViewConfiguration((registry.resolveService(ServiceKey("" , WebviewConfigurationDataSource::class)) as WebviewConfigurationDataSource))
    }
  }
