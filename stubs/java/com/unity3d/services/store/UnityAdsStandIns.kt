// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.services.store

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.store.core.StoreExceptionHandler

class StoreMonitor(val storeExceptionHandler: StoreExceptionHandler)
class StoreWebViewEventSender(val iEventSender: IEventSender)
