/*
 * Produces the InitializeStateCreate task, handing it the registry's ISDKDispatchers as its sole
 * positional argument. Each invoke repeats the lookup.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate

class InitializeStateCreateFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateCreate {
    override fun invoke(): InitializeStateCreate {
        return InitializeStateCreate(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
