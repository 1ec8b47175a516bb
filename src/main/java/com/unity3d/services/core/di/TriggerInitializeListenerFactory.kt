/*
 * Creates a TriggerInitializeListener on each invocation, giving it the coroutine dispatcher
 * registered under the main_dispatcher key; a missing or mistyped registration shows up here, when
 * the listener is built.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher

internal class TriggerInitializeListenerFactory(private val registry : ServicesRegistry) : Function0<TriggerInitializeListener> {
    override fun invoke(): TriggerInitializeListener = com.unity3d.ads.core.domain.TriggerInitializeListener(mainDispatcher = this.registry.resolveService(key = ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as kotlinx.coroutines.CoroutineDispatcher)
}
