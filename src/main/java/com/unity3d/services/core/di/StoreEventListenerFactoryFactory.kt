/*
 * Factory for StoreEventListenerFactory. Each invoke resolves the StoreWebViewEventSender from the
 * registry and passes it to the constructor, so every listener factory built here is tied to that
 * sender.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory

class StoreEventListenerFactoryFactory(
    private val registry: ServicesRegistry
) : () -> StoreEventListenerFactory {
    override fun invoke(): StoreEventListenerFactory {
        return StoreEventListenerFactory(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = StoreWebViewEventSender::class
                )
            ) as StoreWebViewEventSender
        )
    }
}
