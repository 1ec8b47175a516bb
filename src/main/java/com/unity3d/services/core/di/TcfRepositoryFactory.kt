/*
 * Builds AndroidTcfRepository over the TcfDataSource from the registry. The source and the
 * repository are created by separate factories and joined only through that lookup.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.TcfDataSource
import com.unity3d.ads.core.data.repository.AndroidTcfRepository
import com.unity3d.ads.core.data.repository.TcfRepository

internal class TcfRepositoryFactory(private val registry: ServicesRegistry) : () -> TcfRepository {
    override fun invoke(): TcfRepository = AndroidTcfRepository(
      tcfDataSource = registry.resolveService(ServiceKey("", TcfDataSource::class)) as TcfDataSource
    )
}
