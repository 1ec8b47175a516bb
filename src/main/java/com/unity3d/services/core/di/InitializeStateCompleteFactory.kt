/*
 * Builds the InitializeStateComplete task, whose only dependency is the ISDKDispatchers resolved
 * from the registry and passed positionally.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateComplete

class InitializeStateCompleteFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateComplete {
    override fun invoke(): InitializeStateComplete {
        return InitializeStateComplete(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
