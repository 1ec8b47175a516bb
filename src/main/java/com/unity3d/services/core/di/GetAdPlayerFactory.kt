/*
 * Assembles CommonGetAdPlayer, the GetAdPlayer implementation, from ten collaborators that it
 * pulls out of the ServicesRegistry when invoke runs. The collaborators are repositories,
 * managers, a lifecycle source, a diagnostics sender, the default dispatcher and the ad player
 * scope. The constructor only stores the registry, so the factory can exist before any of those
 * services do, as long as every key resolves by the first call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

internal class GetAdPlayerFactory(private val registry: ServicesRegistry) : () -> GetAdPlayer {
    override fun invoke(): GetAdPlayer {
        // Named arguments are evaluated in source order, so the registry is queried top to bottom,
        // once per dependency, on every invoke.
        return CommonGetAdPlayer(
            deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            adPlayerScope = registry.resolveService(ServiceKey("", AdPlayerScope::class)) as CoroutineScope,
            openMeasurementRepository = registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            scarManager = registry.resolveService(ServiceKey("", ScarManager::class)) as ScarManager,
            offerwallManager = registry.resolveService(ServiceKey("", OfferwallManager::class)) as OfferwallManager,
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            lifecycleDataSource = registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource,
        )
    }
}
