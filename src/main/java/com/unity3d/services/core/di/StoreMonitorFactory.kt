/*
 * Builds a StoreMonitor around the StoreExceptionHandler resolved from the registry.
 * GatewayStoreExceptionHandlerFactory produces a value of that interface type, backed by
 * GatewayStoreExceptionHandler.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler

class StoreMonitorFactory(private val registry: ServicesRegistry) : () -> StoreMonitor {
    override fun invoke(): StoreMonitor {
        return StoreMonitor(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = StoreExceptionHandler::class
                )
            ) as StoreExceptionHandler
        )
    }
}
