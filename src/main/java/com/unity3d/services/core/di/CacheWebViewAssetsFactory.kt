/*
 * Supplies AndroidCacheWebViewAssets as the CacheWebViewAssets implementation, fetching the cache
 * and session repositories from the ServicesRegistry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidCacheWebViewAssets
import com.unity3d.ads.core.domain.CacheWebViewAssets

internal class CacheWebViewAssetsFactory(private val registry: ServicesRegistry) : () -> CacheWebViewAssets {
    override fun invoke(): CacheWebViewAssets {
        // The casts to non-null types fail at runtime if either key resolves to null or to an
        // object of another type.
        return AndroidCacheWebViewAssets(
            cacheRepository = registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
