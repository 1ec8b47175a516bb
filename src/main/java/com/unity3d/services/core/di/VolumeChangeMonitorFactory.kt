/*
 * Supplies a VolumeChangeMonitor that UnityAdsModule builds around the VolumeChange service found
 * in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor

internal class VolumeChangeMonitorFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> VolumeChangeMonitor {

    /**
     * The VolumeChange is resolved before the module call, on every invoke.
     */
    override fun invoke(): VolumeChangeMonitor {
        return module.volumeChangeMonitor(
            volumeChange = registry.resolveService(
                ServiceKey("", VolumeChange::class)
            )
        )
    }
}
