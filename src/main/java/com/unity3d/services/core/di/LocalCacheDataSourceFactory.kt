package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl

/**
 * Local cache shares the CreateFile and GetFileExtensionFromUrl registrations with the remote
 * cache in RemoteCacheDataSourceFactory, so changing either affects both.
 */
internal class LocalCacheDataSourceFactory(private val registry: ServicesRegistry) : () -> CacheDataSource {
    /**
     * Only empty-named bindings are used. The function type lets this factory be passed anywhere a
     * plain () -> CacheDataSource is expected.
     */
    override fun invoke(): CacheDataSource = AndroidLocalCacheDataSource(
      createFile = registry.resolveService(ServiceKey("", CreateFile::class)) as CreateFile,
      getFileExtensionFromUrl = registry.resolveService(
        ServiceKey(
          "", GetFileExtensionFromUrl::class
        )
      ) as GetFileExtensionFromUrl
    )
}
