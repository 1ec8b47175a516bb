/*
 * Builds an AndroidGetInitializationRequestPayload from five registry services: client info, the
 * session and device-info repositories, the legacy user-consent repository and the mediation init
 * blob metadata reader.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.MediationInitBlobMetadataReader
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetInitializationRequestPayload
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetInitializationRequestPayload

internal class GetInitializationRequestPayloadFactory(private val registry: ServicesRegistry) : Function0<GetInitializationRequestPayload> {
    override fun invoke(): GetInitializationRequestPayload {
        // The SessionRepository key here is the same one that the header-bidding token,
        // initialization state and token number factories resolve. The reader comes last; if
        // MediationInitBlobMetadataReaderFactory serves it, the reader is built over the
        // JsonStorage registered under "MEMORY". The arguments are positional and must follow the
        // constructor's order.
        return AndroidGetInitializationRequestPayload(
            registry.resolveService(ServiceKey("", GetClientInfo::class)) as GetClientInfo,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", LegacyUserConsentRepository::class)) as LegacyUserConsentRepository,
            registry.resolveService(ServiceKey("", MediationInitBlobMetadataReader::class)) as MediationInitBlobMetadataReader,
        )
    }
}
