/*
 * Builds GetCachedAsset from the cache repository, the Context and the web view asset cacher, each
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheWebViewAssets
import com.unity3d.ads.core.domain.GetCachedAsset

import kotlin.jvm.functions.Function0

internal class GetCachedAssetFactory(registry: ServicesRegistry) : Function0<GetCachedAsset> {
    private val registry = registry
    override fun invoke(): GetCachedAsset {
      // Arguments are passed by position, in the order cache repository, Context,
      // CacheWebViewAssets.
      return GetCachedAsset((registry.resolveService(ServiceKey("" , CacheRepository::class)) as CacheRepository),(registry.resolveService(ServiceKey("" , Context::class)) as Context),(registry.resolveService(ServiceKey("" , CacheWebViewAssets::class)) as CacheWebViewAssets))
    }
  }
