/*
 * Builds AndroidGetClientInfo as the GetClientInfo implementation from six registry collaborators:
 * the session and mediation repositories, OmidManager, ScarManager, OfferwallManager and
 * FIdExistenceDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.FIdExistenceDataSource
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetClientInfo
import com.unity3d.ads.core.domain.GetClientInfo

internal class GetClientInfoProvider(
    private val registry: ServicesRegistry
) : Function0<GetClientInfo> {
    override fun invoke(): GetClientInfo {
        // Services are resolved in argument order on every call. That order must match the
        // AndroidGetClientInfo constructor, and each call returns a new instance.
        return AndroidGetClientInfo(
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", MediationRepository::class)),
            registry.resolveService(ServiceKey("", OmidManager::class)),
            registry.resolveService(ServiceKey("", ScarManager::class)),
            registry.resolveService(ServiceKey("", OfferwallManager::class)),
            registry.resolveService(ServiceKey("", FIdExistenceDataSource::class)),
        )
    }
}
