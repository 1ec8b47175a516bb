/*
 * Builds InitializeStateNetworkError with the ISDKDispatchers bundle from the ServicesRegistry,
 * rather than a single CoroutineDispatcher chosen by qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal class InitializeStateNetworkErrorFactory(private val registry: ServicesRegistry) : () -> InitializeStateNetworkError {
    override fun invoke(): InitializeStateNetworkError {
        return InitializeStateNetworkError(
            iSdkDispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
