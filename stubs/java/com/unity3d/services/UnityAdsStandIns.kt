// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.services

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

class SDKErrorHandler(val coroutineDispatcher: CoroutineDispatcher, val alternativeFlowReader: AlternativeFlowReader, val sendDiagnosticEvent: SendDiagnosticEvent, val sdkMetricsSender: SDKMetricsSender) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Empty body: exceptions reaching this handler are dropped without any report.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {}
}
