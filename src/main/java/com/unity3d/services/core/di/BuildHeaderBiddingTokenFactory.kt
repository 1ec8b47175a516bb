/*
 * Builds a header-bidding token builder by resolving eleven collaborators from the services
 * registry and passing them in order to AndroidBuildHeaderBiddingToken. Each call to invoke
 * constructs a new instance; whether the collaborators are shared depends on what the registry
 * returns for each key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TcfRepository
import com.unity3d.ads.core.domain.AndroidBuildHeaderBiddingToken
import com.unity3d.ads.core.domain.AndroidTestDataInfo
import com.unity3d.ads.core.domain.BuildHeaderBiddingToken
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetInitializationData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

internal class BuildHeaderBiddingTokenFactory(private val registry: ServicesRegistry) : Function0<BuildHeaderBiddingToken> {
    override fun invoke(): BuildHeaderBiddingToken {
        // Kotlin evaluates these arguments left to right, so the services are resolved in the
        // listed order. The arguments are positional, so the list must match the constructor's
        // parameter order. If the registry returns an object of another type for a key, the cast
        // throws ClassCastException, and a null result would also make the non-null cast throw.
        return AndroidBuildHeaderBiddingToken(
            registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId,
            registry.resolveService(ServiceKey("", GetClientInfo::class)) as GetClientInfo,
            registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)) as GetSharedDataTimestamps,
            registry.resolveService(ServiceKey("", GetLimitedSessionToken::class)) as GetLimitedSessionToken,
            registry.resolveService(ServiceKey("", GetInitializationData::class)) as GetInitializationData,
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository,
            registry.resolveService(ServiceKey("", TcfRepository::class)) as TcfRepository,
            registry.resolveService(ServiceKey("", AndroidTestDataInfo::class)) as AndroidTestDataInfo,
            registry.resolveService(ServiceKey("", OfferwallManager::class)) as OfferwallManager,
        )
    }
}
