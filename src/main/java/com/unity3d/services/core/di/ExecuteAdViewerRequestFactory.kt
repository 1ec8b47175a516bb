/*
 * Creates an AndroidExecuteAdViewerRequest from three registry services: the CoroutineDispatcher
 * registered under "io_dispatcher", the HttpClient and GetCachedAsset.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.services.core.network.core.HttpClient

import kotlinx.coroutines.CoroutineDispatcher

internal class ExecuteAdViewerRequestFactory(private val registry: ServicesRegistry) : Function0<ExecuteAdViewerRequest> {
    override fun invoke(): ExecuteAdViewerRequest {
        // The dispatcher is picked by its qualifier, so this string must match the one used when
        // it was registered; another qualifier would hand the request a different dispatcher
        // registration.
        return AndroidExecuteAdViewerRequest(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient,
            registry.resolveService(ServiceKey("", GetCachedAsset::class)) as GetCachedAsset,
        )
    }
}
