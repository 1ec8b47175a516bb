/*
 * Produces an AndroidSendDiagnosticEvent from the DiagnosticEventRepository and
 * GetDiagnosticEventRequest resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventFactory(private val registry: ServicesRegistry) : Function0<SendDiagnosticEvent> {
    override fun invoke(): SendDiagnosticEvent {
        // The cache-file, clean-assets, WebView-error and show factories all resolve the
        // SendDiagnosticEvent key. Wherever the registry serves that key through this factory,
        // those factories receive objects built here.
        return AndroidSendDiagnosticEvent(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest,
        )
    }
}
