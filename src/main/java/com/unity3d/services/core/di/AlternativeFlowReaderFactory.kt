/*
 * Builds an AlternativeFlowReader from three services looked up in the ServicesRegistry, each by a
 * ServiceKey for its class: a ConfigurationReader, a SessionRepository and a
 * MediationTraitsMetadataReader.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader

internal class AlternativeFlowReaderFactory(
    private val registry: ServicesRegistry,
) : () -> AlternativeFlowReader {

    /**
     * Each call runs the three lookups again and builds a new reader, so the reader sees whatever
     * the registry hands back at that moment.
     */
    override fun invoke(): AlternativeFlowReader {
        return AlternativeFlowReader(
            configurationReader = registry.resolveService(
                ServiceKey("", ConfigurationReader::class)
            ),
            sessionRepository = registry.resolveService(
                ServiceKey("", SessionRepository::class)
            ),
            mediationTraitsMetadataReader = registry.resolveService(
                ServiceKey("", MediationTraitsMetadataReader::class)
            ),
        )
    }
}
