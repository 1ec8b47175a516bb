/*
 * Assembles the InitializeSDK task from nine registry services: the SDK dispatchers, the task that
 * reads the config file from local storage, and seven initialize states. Each service is resolved
 * by type and cast.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeSDK
import com.unity3d.services.core.domain.task.InitializeStateComplete
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateReset

class InitializeSDKFactory(private val registry: ServicesRegistry) : () -> InitializeSDK {
    override fun invoke(): InitializeSDK {
        // Arguments are positional, so their order must follow InitializeSDK's constructor:
        // dispatchers, then the local config file, then the reset, error, config, create, load
        // cache, load web and complete states. Every invoke resolves all nine again, and any wrong
        // registry type makes its cast throw.
        return InitializeSDK(
            registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey(named = "", type = ConfigFileFromLocalStorage::class)) as ConfigFileFromLocalStorage,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateReset::class)) as InitializeStateReset,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateError::class)) as InitializeStateError,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateConfig::class)) as InitializeStateConfig,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateCreate::class)) as InitializeStateCreate,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateLoadCache::class)) as InitializeStateLoadCache,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateLoadWeb::class)) as InitializeStateLoadWeb,
            registry.resolveService(ServiceKey(named = "", type = InitializeStateComplete::class)) as InitializeStateComplete,
        )
    }
}
