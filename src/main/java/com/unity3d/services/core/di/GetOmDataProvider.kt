/*
 * Returns a new CommonGetOmData, exposed as GetOmData, each time it is invoked, backed by the
 * OpenMeasurementRepository resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import com.unity3d.ads.core.domain.om.GetOmData

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class GetOmDataProvider(
    private val registry: ServicesRegistry
) : Function0<GetOmData> {

    override fun invoke(): GetOmData {
        return CommonGetOmData(
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
