/*
 * Builds an AdPlayerScope whose default dispatcher comes from the registry's CoroutineDispatcher
 * entry named default_dispatcher. If the registry returns another type, the cast throws
 * ClassCastException.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import kotlinx.coroutines.CoroutineDispatcher

class AdPlayerScopeFactory(
    private val registry: ServicesRegistry
) : () -> AdPlayerScope {
    override fun invoke(): AdPlayerScope {
        return AdPlayerScope(
            defaultDispatcher = registry.resolveService(ServiceKey(named = "default_dispatcher", type = CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
