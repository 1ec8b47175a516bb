/*
 * Produces the InitializeStateLoadCache task from the single ISDKDispatchers service resolved by
 * type. This is the same dependency the other single-argument initialize-state factories use.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

class InitializeStateLoadCacheFactory(private val registry: ServicesRegistry) :
    () -> InitializeStateLoadCache {
    override fun invoke(): InitializeStateLoadCache {
        return InitializeStateLoadCache(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
        )
    }
}
