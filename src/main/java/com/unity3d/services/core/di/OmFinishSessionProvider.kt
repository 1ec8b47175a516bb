/*
 * Builds the open measurement session-finishing step as an AndroidOmFinishSession, exposed as
 * OmFinishSession. Each call resolves the open measurement repository and the diagnostic event
 * sender from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.OmFinishSession

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class OmFinishSessionProvider(
    private val registry: ServicesRegistry
) : Function0<OmFinishSession> {

    override fun invoke(): OmFinishSession {
        return AndroidOmFinishSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
