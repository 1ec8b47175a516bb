/*
 * Creates a CommonGetInitializationState over the SessionRepository and SDKPropertiesManager
 * resolved from the registry, looking up both on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetInitializationState
import com.unity3d.ads.core.domain.GetInitializationState

internal class GetInitializationStateFactory(private val registry: ServicesRegistry) : Function0<GetInitializationState> {
    override fun invoke(): GetInitializationState {
        // The arguments are positional: the session repository comes first, then the properties
        // manager.
        return CommonGetInitializationState(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", SDKPropertiesManager::class)) as SDKPropertiesManager,
        )
    }
}
