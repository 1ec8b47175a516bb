/*
 * Wires an AndroidGetWebViewContainerUseCase from the registry. It takes the application Context,
 * the web view client, the sender for web view client error diagnostics and two coroutine
 * dispatchers, all passed as named arguments.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher

class AndroidGetWebViewContainerUseCaseFactory(
    private val registry: ServicesRegistry
) : () -> AndroidGetWebViewContainerUseCase {
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        // The main and default dispatchers share the CoroutineDispatcher type and differ only by
        // name: main_dispatcher and default_dispatcher. Swapping the two names would still compile
        // and run, but each role would get the other dispatcher.
        return AndroidGetWebViewContainerUseCase(
            applicationContext = registry.resolveService(ServiceKey(named = "", type = Context::class)) as Context,
            webViewClient = registry.resolveService(ServiceKey(named = "", type = AndroidWebViewClient::class)) as AndroidWebViewClient,
            sendWebViewClientErrorDiagnostics = registry.resolveService(ServiceKey(named = "", type = SendWebViewClientErrorDiagnostics::class)) as SendWebViewClientErrorDiagnostics,
            mainDispatcher = registry.resolveService(ServiceKey(named = "main_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
            defaultDispatcher = registry.resolveService(ServiceKey(named = "default_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
