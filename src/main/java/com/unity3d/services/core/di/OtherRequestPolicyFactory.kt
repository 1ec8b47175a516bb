/*
 * Produces GetOtherRequestPolicy from the SessionRepository. SendPrivacyUpdateRequestFactory asks
 * for a GetRequestPolicy named other_req, so the registration name decides whether this variant is
 * the one it gets.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class OtherRequestPolicyFactory(registry: ServicesRegistry) : Function0<GetRequestPolicy> {
    private val registry = registry
    override fun invoke(): GetRequestPolicy {
      return GetOtherRequestPolicy((registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository))
    }
  }
