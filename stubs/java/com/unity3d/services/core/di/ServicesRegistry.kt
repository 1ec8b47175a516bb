// Stand-in for the Unity Ads SDK's service registry (the SDK cannot be had here): services registered under a key, each built once on its first lookup.
package com.unity3d.services.core.di

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

data class ServiceKey(val named: String = "", val type: KClass<*>)

class ServicesRegistry {
    private val services = ConcurrentHashMap<ServiceKey, Lazy<Any>>()

    fun <T : Any> single(key: ServiceKey, provider: () -> T) {
        services[key] = lazy(provider)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolveService(key: ServiceKey): T =
        (services[key] ?: throw IllegalStateException("No service registered for $key")).value as T
}
