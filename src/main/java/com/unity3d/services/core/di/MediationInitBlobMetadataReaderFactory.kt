/*
 * Builds a MediationInitBlobMetadataReader over the JsonStorage that the registry holds under the
 * "MEMORY" qualifier; another qualifier would select a different JsonStorage registration.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.MediationInitBlobMetadataReader
import com.unity3d.services.core.misc.JsonStorage

internal class MediationInitBlobMetadataReaderFactory(private val registry: ServicesRegistry) : Function0<MediationInitBlobMetadataReader> {
    override fun invoke(): MediationInitBlobMetadataReader {
        return MediationInitBlobMetadataReader(
            registry.resolveService(ServiceKey("MEMORY", JsonStorage::class)) as JsonStorage,
        )
    }
}
