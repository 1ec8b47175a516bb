/*
 * Creates an AndroidOmImpressionOccurred, typed as OmImpressionOccurred, on every invocation. It
 * uses the open measurement repository and diagnostic event sender that the ServicesRegistry
 * returns, and a cast throws if either has the wrong type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.OmImpressionOccurred

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class OmImpressionOccurredProvider(
    private val registry: ServicesRegistry
) : Function0<OmImpressionOccurred> {

    override fun invoke(): OmImpressionOccurred {
        return AndroidOmImpressionOccurred(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
