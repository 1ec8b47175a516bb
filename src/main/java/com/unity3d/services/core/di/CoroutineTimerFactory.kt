/*
 * Creates a CommonCoroutineTimer bound to the dispatcher stored under the "default_dispatcher"
 * key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer

import kotlinx.coroutines.CoroutineDispatcher

internal class CoroutineTimerFactory(private val registry: ServicesRegistry) : () -> CoroutineTimer {
    override fun invoke(): CoroutineTimer {
        return CommonCoroutineTimer(
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
