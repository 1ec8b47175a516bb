/*
 * Constructs a new AndroidOmInteraction on each call, with both dependencies resolved from the
 * registry at call time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmInteraction

import kotlin.jvm.functions.Function0

/**
 * Supplies AndroidOmInteraction with the open measurement repository and diagnostic event sender
 * from the registry.
 */
@Suppress("ClassNaming")
internal class OmInteractionProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidOmInteraction> {

    /**
     * The return type is the concrete AndroidOmInteraction class rather than an interface, so
     * callers are bound to that class.
     */
    override fun invoke(): AndroidOmInteraction {
        return AndroidOmInteraction(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
