/*
 * Wraps the SessionRepository from the ServicesRegistry in a CommonGetGameId, the type that
 * ValidateGameIdFactory asks the registry for.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetGameId
import com.unity3d.ads.core.domain.GetGameId

internal class GetGameIdFactory(private val registry: ServicesRegistry) : () -> GetGameId {
    override fun invoke(): GetGameId {
        return CommonGetGameId(
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
