/*
 * Assembles an AndroidAttribution from three registry services: the Android Context, the SDK
 * dispatchers and the session repository. Each is looked up by its type key and cast to that type.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.domain.ISDKDispatchers

class AndroidAttributionFactory(
    private val registry: ServicesRegistry
) : () -> AndroidAttribution {
    /**
     * Every call to invoke repeats all three lookups. A registry entry of the wrong type makes its
     * cast throw ClassCastException.
     */
    override fun invoke(): AndroidAttribution {
        return AndroidAttribution(
            androidContext = registry.resolveService(ServiceKey(named = "", type = Context::class)) as Context,
            dispatchers = registry.resolveService(ServiceKey(named = "", type = ISDKDispatchers::class)) as ISDKDispatchers,
            sessionRepository = registry.resolveService(ServiceKey(named = "", type = SessionRepository::class)) as SessionRepository,
        )
    }
}
