/*
 * Builds a MediationTraitsMetadataReader over the JsonStorage that the registry keeps under the
 * "MEMORY" qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.services.core.misc.JsonStorage

internal class MediationTraitsMetadataReaderFactory(
    private val registry: ServicesRegistry,
) : () -> MediationTraitsMetadataReader {

    override fun invoke(): MediationTraitsMetadataReader {
        // Another qualifier here would hand the reader one of the other JsonStorage instances,
        // such as those from the private or public storage factories.
        return MediationTraitsMetadataReader(
            jsonStorage = registry.resolveService(
                ServiceKey("MEMORY", JsonStorage::class)
            ),
        )
    }
}
