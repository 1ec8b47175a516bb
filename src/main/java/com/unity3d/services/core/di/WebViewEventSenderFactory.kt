/*
 * An object factory that needs no registry: it returns whatever
 * SharedInstances.getWebViewEventSender gives instead of constructing a sender itself.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

internal object WebViewEventSenderFactory : () -> IEventSender {
    override fun invoke(): IEventSender {
        return SharedInstances.getWebViewEventSender()
    }
}
