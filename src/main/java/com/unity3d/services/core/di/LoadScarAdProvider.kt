/*
 * Creates a LoadScarAd around the registry's ScarManager, and each invocation returns a new
 * LoadScarAd instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.domain.scar.LoadScarAd

internal class LoadScarAdProvider(
    private val registry: ServicesRegistry
) : Function0<LoadScarAd> {
    override fun invoke() = LoadScarAd(
        registry.resolveService(ServiceKey("", ScarManager::class)),
    )
}
