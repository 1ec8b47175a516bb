/*
 * Builds the Android initialization-completed request from the universal request builder and the
 * device info repository, each resolved by type from the registry on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class GetInitializationCompletedRequestFactory(registry: ServicesRegistry) : Function0<GetInitializationCompletedRequest> {
    private val registry = registry
    override fun invoke(): GetInitializationCompletedRequest {
      // Arguments are positional: the payload-to-universal-request builder comes first, then the
      // device info repository.
      return AndroidGetInitializationCompletedRequest(
          (registry.resolveService(ServiceKey("" ,GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad)
          ,
          (registry.resolveService(ServiceKey("" ,DeviceInfoRepository::class)) as DeviceInfoRepository)
      )
    }
  }
