package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetFileExtensionFromUrl
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.ads.core.domain.RemoveUrlQuery

/**
 * The extension lookup depends on RemoveUrlQuery, which must resolve first; see
 * RemoveUrlQueryFactory for its registration.
 */
internal class GetFileExtensionFromUrlFactory(private val registry: ServicesRegistry) : () -> GetFileExtensionFromUrl {
    /**
     * RemoveUrlQuery is resolved when invoke runs, not at construction.
     */
    override fun invoke(): GetFileExtensionFromUrl = CommonGetFileExtensionFromUrl(
      removeUrlQuery = registry.resolveService(ServiceKey("", RemoveUrlQuery::class)) as RemoveUrlQuery
    )
}
