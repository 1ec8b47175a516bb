/*
 * Creates the Android GetUniversalRequestForPayLoad, wiring in the GetUniversalRequestSharedData
 * registration so payload requests use whichever shared-data builder the registry supplies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.functions.Function0

internal class GetUniversalRequestForPayLoadFactory(registry: ServicesRegistry) : Function0<GetUniversalRequestForPayLoad> {
    private val registry = registry
    override fun invoke(): GetUniversalRequestForPayLoad {
      // The cast throws ClassCastException if the registration holds some other type.
      return AndroidGetUniversalRequestForPayLoad(
          (registry.resolveService(ServiceKey("" ,GetUniversalRequestSharedData::class)) as GetUniversalRequestSharedData)
      )
    }
  }
