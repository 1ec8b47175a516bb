/*
 * Creates a CommonCleanAssets from the same two registry keys that CacheFileFactory resolves,
 * CacheRepository and SendDiagnosticEvent, in the same order, returning a new instance per call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CleanAssets
import com.unity3d.ads.core.domain.CommonCleanAssets
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class CleanAssetsFactory(private val registry: ServicesRegistry) : Function0<CleanAssets> {
    override fun invoke(): CleanAssets {
        return CommonCleanAssets(
            registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
