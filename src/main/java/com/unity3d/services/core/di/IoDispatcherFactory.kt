/*
 * Function object that supplies a CoroutineDispatcher by calling UnityAdsModule.ioDispatcher on
 * each invoke.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class IoDispatcherFactory(
    private val module: UnityAdsModule
) : () -> CoroutineDispatcher {

    override fun invoke(): CoroutineDispatcher =
        module.ioDispatcher()
}
