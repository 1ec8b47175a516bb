/*
 * Builds a DataStore migration over the ByteStringStore that uses the OpenGL renderer info from
 * the registry. GetOpenGLRendererInfoFactory produces that type from a SessionRepository.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataMigration
import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class FetchGLInfoDataMigrationFactory(private val registry: ServicesRegistry) : () -> DataMigration<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): DataMigration<ByteStringStoreOuterClass.ByteStringStore> = FetchGLInfoDataMigration(
      getOpenGLRendererInfo = registry.resolveService(ServiceKey("", GetOpenGLRendererInfo::class)) as GetOpenGLRendererInfo
    )
}
