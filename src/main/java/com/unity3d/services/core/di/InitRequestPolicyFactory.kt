/*
 * Makes GetInitRequestPolicy, backed by the registry's SessionRepository. Three factories here
 * return the same GetRequestPolicy type, so the name each one is registered under is what tells
 * them apart.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class InitRequestPolicyFactory(registry: ServicesRegistry) : Function0<GetRequestPolicy> {
    private val registry = registry
    override fun invoke(): GetRequestPolicy {
      return GetInitRequestPolicy((registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository))
    }
  }
