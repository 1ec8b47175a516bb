/*
 * Creates CommonSetInitializationState as the SetInitializationState implementation, wiring it to
 * the session repository and SDKPropertiesManager from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState

internal class CommonSetInitializationStateProvider(
    private val registry: ServicesRegistry
) : Function0<SetInitializationState> {
    /**
     * Each call builds a new instance. The session repository must be the first argument and the
     * properties manager the second.
     */
    override fun invoke(): SetInitializationState = CommonSetInitializationState(
        registry.resolveService(ServiceKey("", SessionRepository::class)),
        registry.resolveService(ServiceKey("", SDKPropertiesManager::class)),
    )
}
