/*
 * Assembles AndroidRemoteCacheDataSource from the IO dispatcher, the file creator, the URL
 * extension lookup and the HttpClient. Each is resolved anew on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Compared with the local cache, this variant also takes a dispatcher and an HTTP client, so it
 * needs two more registrations to be present.
 */
internal class RemoteCacheDataSourceFactory(private val registry: ServicesRegistry) : () -> CacheDataSource {
    override fun invoke(): CacheDataSource = AndroidRemoteCacheDataSource(
      ioDispatcher = registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
        as CoroutineDispatcher,
      createFile = registry.resolveService(ServiceKey("", CreateFile::class)) as CreateFile,
      getFileExtensionFromUrl = registry.resolveService(
        ServiceKey(
          "", GetFileExtensionFromUrl::class
        )
      ) as GetFileExtensionFromUrl,
      httpClient = registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
    )
}
