/*
 * Produces GetOperativeEventRequestPolicy from the SessionRepository. Because it returns the
 * shared GetRequestPolicy type, consumers can reach it only through the name it is registered
 * under.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class OperativeEventRequestPolicyFactory(registry: ServicesRegistry) : Function0<GetRequestPolicy> {
    private val registry = registry
    override fun invoke(): GetRequestPolicy {
      return GetOperativeEventRequestPolicy((registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository))
    }
  }
