/*
 * Function object that supplies a CoroutineDispatcher by calling UnityAdsModule.defaultDispatcher
 * on each invoke.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class DefaultDispatcherFactory(
    private val module: UnityAdsModule
) : () -> CoroutineDispatcher {

    override fun invoke(): CoroutineDispatcher =
        module.defaultDispatcher()
}
