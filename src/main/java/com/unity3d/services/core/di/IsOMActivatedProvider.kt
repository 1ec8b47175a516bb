/*
 * Produces a CommonIsOMActivated, typed as IsOMActivated, on each invocation, reading from the
 * OpenMeasurementRepository that the ServicesRegistry resolves at that moment.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.IsOMActivated

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class IsOMActivatedProvider(
    private val registry: ServicesRegistry
) : Function0<IsOMActivated> {

    override fun invoke(): IsOMActivated {
        return CommonIsOMActivated(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
