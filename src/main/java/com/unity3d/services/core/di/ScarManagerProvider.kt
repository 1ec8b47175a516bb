/*
 * Constructs AndroidScarManager behind the ScarManager type from three registry services:
 * CommonScarEventReceiver, GMAScarAdapterBridge and ScarTimeHackFixer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidScarManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver
import com.unity3d.ads.core.domain.scar.ScarTimeHackFixer
import com.unity3d.services.ads.gmascar.GMAScarAdapterBridge

internal class ScarManagerProvider(
    private val registry: ServicesRegistry
) : Function0<ScarManager> {
    /**
     * Arguments follow the constructor's order: event receiver, adapter bridge, then
     * ScarTimeHackFixer. All three are resolved again on every invocation.
     */
    override fun invoke(): ScarManager = AndroidScarManager(
        registry.resolveService(ServiceKey("", CommonScarEventReceiver::class)),
        registry.resolveService(ServiceKey("", GMAScarAdapterBridge::class)),
        registry.resolveService(ServiceKey("", ScarTimeHackFixer::class)),
    )
}
