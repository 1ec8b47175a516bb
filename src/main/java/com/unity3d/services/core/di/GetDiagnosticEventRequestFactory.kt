/*
 * Wraps the shared data timestamps from the registry in a diagnostic event request builder;
 * GetSharedDataTimestampsFactory builds that type with no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class GetDiagnosticEventRequestFactory(private val registry : ServicesRegistry) : Function0<GetDiagnosticEventRequest> {
    override fun invoke(): GetDiagnosticEventRequest = com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest(sharedDataTimestamps = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetSharedDataTimestamps::class)) as com.unity3d.ads.core.domain.GetSharedDataTimestamps)
}
