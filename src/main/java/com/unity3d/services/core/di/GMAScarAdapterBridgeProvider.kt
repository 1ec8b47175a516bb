/*
 * Obtains the GMAScarAdapterBridge by passing a GMAEventSender, which wraps the registry's
 * CommonScarEventReceiver, to GMA.getInstance and then reading the result's bridge property.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver
import com.unity3d.services.ads.gmascar.GMA
import com.unity3d.services.ads.gmascar.GMAScarAdapterBridge
import com.unity3d.services.ads.gmascar.utils.GMAEventSender

internal class GMAScarAdapterBridgeProvider(
    private val registry: ServicesRegistry
) : Function0<GMAScarAdapterBridge> {
    /**
     * A new event sender is built on every call, before getInstance runs.
     */
    override fun invoke(): GMAScarAdapterBridge = GMA.getInstance(
        GMAEventSender(
            registry.resolveService(ServiceKey("", CommonScarEventReceiver::class))
        )
    ).bridge
}
