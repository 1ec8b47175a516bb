/*
 * Wraps the SessionRepository from the ServicesRegistry in a CommonSetGameId, the type that
 * ValidateGameIdFactory requests alongside GetGameId.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetGameId
import com.unity3d.ads.core.domain.SetGameId

internal class SetGameIdFactory(private val registry: ServicesRegistry) : () -> SetGameId {
    override fun invoke(): SetGameId {
        return CommonSetGameId(
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
