/*
 * Builds the Android limited session token from three registry repositories: device info, session
 * and mediation. Each invoke resolves all three again and casts each to its type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

import kotlin.jvm.functions.Function0

internal class GetLimitedSessionTokenFactory(registry: ServicesRegistry) : Function0<GetLimitedSessionToken> {
    private val registry = registry
    override fun invoke(): GetLimitedSessionToken {
      // Arguments are positional, in the order device info, session, mediation.
      return AndroidGetLimitedSessionToken(
          (registry.resolveService(ServiceKey("" ,DeviceInfoRepository::class)) as DeviceInfoRepository)
          ,
          (registry.resolveService(ServiceKey("" ,SessionRepository::class)) as SessionRepository)
          ,
          (registry.resolveService(ServiceKey("" ,MediationRepository::class)) as MediationRepository)
      )
    }
  }
