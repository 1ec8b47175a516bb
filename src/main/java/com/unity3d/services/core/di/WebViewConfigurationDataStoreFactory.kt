/*
 * Builds the DataStore for the WebView configuration store through UnityAdsModule. It resolves the
 * Android Context and the CoroutineDispatcher under the "io_dispatcher" qualifier, the same inputs
 * as IapTransactionDataStoreFactory.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.WebviewConfigurationStore
import kotlinx.coroutines.CoroutineDispatcher

internal class WebViewConfigurationDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> DataStore<WebviewConfigurationStore.WebViewConfigurationStore> {

    /**
     * The dispatcher's qualifier must match the name it is registered under, or the lookup
     * resolves a different key than intended.
     */
    override fun invoke(): DataStore<WebviewConfigurationStore.WebViewConfigurationStore> =
        module.webViewConfigurationDataStore(
            context = registry.resolveService(
                ServiceKey("", Context::class)
            ),
            coroutineDispatcher = registry.resolveService(
                ServiceKey("io_dispatcher", CoroutineDispatcher::class)
            ),
        )
}
