/*
 * Produces a CommonCacheFile wired to the cache repository and the diagnostic event sender, both
 * looked up in the registry each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class CacheFileFactory(private val registry: ServicesRegistry) : Function0<CacheFile> {
    override fun invoke(): CacheFile {
        // The arguments are positional, with the repository first and the sender second.
        return CommonCacheFile(
            registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
