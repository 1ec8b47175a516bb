/*
 * Builds AndroidMediationDataSource over the JsonStorage registered as MEMORY. That is a different
 * key from the PRIVATE storage the legacy consent source is given.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.services.core.misc.JsonStorage

internal class MediationDataSourceFactory(private val registry: ServicesRegistry) : () -> MediationDataSource {
    override fun invoke(): MediationDataSource = AndroidMediationDataSource(
      jsonStorage = registry.resolveService(ServiceKey("MEMORY", JsonStorage::class)) as JsonStorage
    )
}
