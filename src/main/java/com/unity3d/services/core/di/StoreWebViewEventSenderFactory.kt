/*
 * Creates the StoreWebViewEventSender on top of the IEventSender taken from the registry.
 * StoreEventListenerFactoryFactory in turn requests the StoreWebViewEventSender type built here.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.StoreWebViewEventSender

class StoreWebViewEventSenderFactory(
    private val registry: ServicesRegistry
) : () -> StoreWebViewEventSender {
    override fun invoke(): StoreWebViewEventSender {
        return StoreWebViewEventSender(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = IEventSender::class
                )
            ) as IEventSender
        )
    }
}
