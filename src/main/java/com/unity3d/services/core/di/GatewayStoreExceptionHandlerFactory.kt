/*
 * Singleton factory that hands out a GatewayStoreExceptionHandler typed as StoreExceptionHandler,
 * so callers see only the interface.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import com.unity3d.services.store.core.StoreExceptionHandler

object GatewayStoreExceptionHandlerFactory : () -> StoreExceptionHandler {
    override fun invoke(): StoreExceptionHandler {
        return GatewayStoreExceptionHandler()
    }
}
