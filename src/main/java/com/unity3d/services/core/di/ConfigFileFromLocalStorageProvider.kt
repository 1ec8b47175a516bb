/*
 * Creates a new ConfigFileFromLocalStorage task on each call, using the ISDKDispatchers instance
 * the registry returns for that type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class ConfigFileFromLocalStorageProvider(
    private val registry: ServicesRegistry
) : Function0<ConfigFileFromLocalStorage> {

    override fun invoke(): ConfigFileFromLocalStorage {
        // The cast throws at runtime if the registry returns an object that is not an
        // ISDKDispatchers.
        return ConfigFileFromLocalStorage(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
