/*
 * Produces the InitializeStateReset task, giving it only the ISDKDispatchers resolved from the
 * registry. Every call to invoke looks the dispatchers up again.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateReset

class InitializeStateResetFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateReset {
    override fun invoke(): InitializeStateReset {
        return InitializeStateReset(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
