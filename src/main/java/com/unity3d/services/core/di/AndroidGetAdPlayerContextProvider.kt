/*
 * Creates an AndroidGetAdPlayerContext from the device info and session repositories held in the
 * ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetAdPlayerContext

internal class AndroidGetAdPlayerContextProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidGetAdPlayerContext> {
    override fun invoke(): AndroidGetAdPlayerContext {
        // Device info goes first and session second, matching the constructor's positional
        // parameters, and each invocation builds a new object.
        return AndroidGetAdPlayerContext(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
        )
    }
}
