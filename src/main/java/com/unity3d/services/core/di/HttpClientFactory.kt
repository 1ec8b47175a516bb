/*
 * Gets an HttpClient from the HttpClientProvider in the ServicesRegistry and leaves the flow
 * choice to the provider.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.runBlocking

internal class HttpClientFactory(
    private val registry: ServicesRegistry,
) : () -> HttpClient {

    override fun invoke(): HttpClient {
        // runBlocking blocks the caller's thread while the provider is resolved and asked for a
        // client, so this must not be invoked on a thread that cannot block.
        return runBlocking {
            val provider: HttpClientProvider = registry.resolveService(
                ServiceKey("", HttpClientProvider::class)
            )

            // Uses the provider's default flow setting
            return@runBlocking provider.invoke()
        }
    }
}
