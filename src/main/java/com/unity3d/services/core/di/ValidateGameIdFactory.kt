/*
 * Builds CommonValidateGameId from the GetGameId and SetGameId registry entries. GetGameIdFactory
 * and SetGameIdFactory construct those types over the same SessionRepository key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonValidateGameId
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SetGameId
import com.unity3d.ads.core.domain.ValidateGameId

internal class ValidateGameIdFactory(private val registry: ServicesRegistry) : () -> ValidateGameId {
    override fun invoke(): ValidateGameId {
        return CommonValidateGameId(
            getGameId = registry.resolveService(ServiceKey("", GetGameId::class)) as GetGameId,
            setGameId = registry.resolveService(ServiceKey("", SetGameId::class)) as SetGameId,
        )
    }
}
