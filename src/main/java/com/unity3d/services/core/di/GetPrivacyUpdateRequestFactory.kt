/*
 * Builds GetPrivacyUpdateRequest around the universal request builder from the registry, the same
 * builder the initialization request factories resolve.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class GetPrivacyUpdateRequestFactory(registry: ServicesRegistry) : Function0<GetPrivacyUpdateRequest> {
    private val registry = registry
    override fun invoke(): GetPrivacyUpdateRequest {
      return GetPrivacyUpdateRequest((registry.resolveService(ServiceKey("" , GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad))
    }
  }
