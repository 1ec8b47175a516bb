package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction
import com.unity3d.ads.core.domain.om.AndroidOmStartSession

import kotlin.jvm.functions.Function0

/**
 * Declared type is AndroidOmInteraction, but invoke returns an AndroidOmStartSession built from
 * the same two dependencies.
 */
@Suppress("ClassNaming")
internal class OmInteractionProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {

    /**
     * Callers receive the AndroidOmInteraction type; the concrete class is AndroidOmStartSession.
     */
    override fun invoke(): AndroidOmInteraction {
        return AndroidOmStartSession(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
