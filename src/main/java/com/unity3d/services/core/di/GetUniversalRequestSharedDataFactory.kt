/*
 * Assembles the Android GetUniversalRequestSharedData from five registry lookups: timestamps,
 * session, device info, limited session token and developer consent. The lookups happen inside
 * invoke, left to right in argument order, so each of the five must already be registered when the
 * registry calls this factory.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.functions.Function0

internal class GetUniversalRequestSharedDataFactory(registry: ServicesRegistry) : Function0<GetUniversalRequestSharedData> {
    private val registry = registry
    /**
     * Each lookup casts the registry's result, so a registration of the wrong type shows up here
     * as a ClassCastException rather than at registration time.
     */
    override fun invoke(): GetUniversalRequestSharedData {
      return AndroidGetUniversalRequestSharedData(
          (registry.resolveService(ServiceKey("" ,GetSharedDataTimestamps::class)) as GetSharedDataTimestamps)
          ,
          (registry.resolveService(ServiceKey("" ,SessionRepository::class)) as SessionRepository)
          ,
          (registry.resolveService(ServiceKey("" ,DeviceInfoRepository::class)) as DeviceInfoRepository)
          ,
          (registry.resolveService(ServiceKey("" ,GetLimitedSessionToken::class)) as GetLimitedSessionToken)
          ,
          (registry.resolveService(ServiceKey("" ,DeveloperConsentRepository::class)) as DeveloperConsentRepository)
      )
    }
  }
