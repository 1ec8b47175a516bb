/*
 * Gets an HttpClient from the HttpClientProvider in the ServicesRegistry and always asks for the
 * alternative flow.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.runBlocking

internal class ForcedHttpClientFactory(
    private val registry: ServicesRegistry,
) : () -> HttpClient {

    override fun invoke(): HttpClient {
        // runBlocking blocks the calling thread until the provider returns, so invoke can stay a
        // plain, non-suspending function.
        return runBlocking {
            val provider: HttpClientProvider = registry.resolveService(
                ServiceKey("", HttpClientProvider::class)
            )

            // Unlike HttpClientFactory, this passes isAlternativeFlow = true explicitly.
            return@runBlocking provider.invoke(isAlternativeFlow = true)
        }
    }
}
