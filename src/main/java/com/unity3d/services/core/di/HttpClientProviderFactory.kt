/*
 * Builds the AndroidHttpClientProvider that the two HttpClient factories in this package resolve.
 * It gathers nine dependencies from the ServicesRegistry: stored config, flow and mediation
 * readers, dispatchers, diagnostics, the Android Context, a Cronet builder factory, the session
 * repository and a directory cleaner. All of them are looked up by a ServiceKey for their class,
 * and some of those types are also built by other factories here, such as
 * AlternativeFlowReaderFactory and CronetEngineBuilderFactoryProvider.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHttpClientProvider
import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.network.core.CronetEngineBuilderFactory
import com.unity3d.services.core.network.domain.CleanupDirectory

internal class HttpClientProviderFactory(
    private val registry: ServicesRegistry,
) : () -> HttpClientProvider {

    override fun invoke(): HttpClientProvider {
        // The arguments are positional, so their order must match AndroidHttpClientProvider's
        // constructor; swapping two entries of the same type would compile yet mix up the
        // dependencies.
        return AndroidHttpClientProvider(
            registry.resolveService(
                ServiceKey("", ConfigFileFromLocalStorage::class)
            ),
            registry.resolveService(
                ServiceKey("", AlternativeFlowReader::class)
            ),
            registry.resolveService(
                ServiceKey("", ISDKDispatchers::class)
            ),
            registry.resolveService(
                ServiceKey("", SendDiagnosticEvent::class)
            ),
            registry.resolveService(
                ServiceKey("", Context::class)
            ),
            registry.resolveService(
                ServiceKey("", CronetEngineBuilderFactory::class)
            ),
            registry.resolveService(
                ServiceKey("", SessionRepository::class)
            ),
            registry.resolveService(
                ServiceKey("", CleanupDirectory::class)
            ),
            registry.resolveService(
                ServiceKey("", MediationTraitsMetadataReader::class)
            ),
        )
    }
}
