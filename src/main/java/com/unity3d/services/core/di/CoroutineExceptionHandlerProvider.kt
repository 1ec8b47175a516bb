/*
 * Assembles the coroutine exception handler as an SDKErrorHandler, which it exposes only as
 * CoroutineExceptionHandler. It pulls four collaborators from the ServicesRegistry each time it is
 * invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler

@Suppress("ClassNaming")
internal class CoroutineExceptionHandlerProvider(
    private val registry: ServicesRegistry
) : Function0<CoroutineExceptionHandler> {

    override fun invoke(): CoroutineExceptionHandler {
        // The dispatcher is requested by the name io_dispatcher together with its type, so it must
        // match the name it was registered under. The other three are requested by type with an
        // empty name, and each cast throws if the resolved object has a different type.
        return SDKErrorHandler(
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", AlternativeFlowReader::class)) as AlternativeFlowReader,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SDKMetricsSender::class)) as SDKMetricsSender
        )
    }
}
