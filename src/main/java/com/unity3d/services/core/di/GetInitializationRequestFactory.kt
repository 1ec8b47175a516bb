/*
 * Builds the Android initialization request from the payload builder and the universal request
 * builder, each resolved from the registry on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequestPayload
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class GetInitializationRequestFactory(registry: ServicesRegistry) : Function0<GetInitializationRequest> {
    private val registry = registry
    override fun invoke(): GetInitializationRequest {
      // Arguments are positional: the payload builder comes first, then the builder that wraps it
      // as a universal request.
      return AndroidGetInitializationRequest(
          (registry.resolveService(ServiceKey("" ,GetInitializationRequestPayload::class)) as GetInitializationRequestPayload)
          ,
          (registry.resolveService(ServiceKey("" ,GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad)
      )
    }
  }
