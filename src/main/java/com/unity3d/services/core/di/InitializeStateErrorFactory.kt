/*
 * Produces the InitializeStateError task with the registry's ISDKDispatchers as its only argument.
 * A registry entry of another type makes the cast throw ClassCastException.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

class InitializeStateErrorFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateError {
    override fun invoke(): InitializeStateError {
        return InitializeStateError(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
