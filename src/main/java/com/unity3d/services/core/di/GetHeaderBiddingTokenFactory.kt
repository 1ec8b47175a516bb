/*
 * Assembles a CommonGetHeaderBiddingToken from the BuildHeaderBiddingToken service, the signal
 * fetch-and-send use case and the session repository, all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.BuildHeaderBiddingToken
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase

internal class GetHeaderBiddingTokenFactory(private val registry: ServicesRegistry) : Function0<GetHeaderBiddingToken> {
    override fun invoke(): GetHeaderBiddingToken {
        // If the registry serves the BuildHeaderBiddingToken key through
        // BuildHeaderBiddingTokenFactory, this first lookup also pulls in that factory's eleven
        // dependencies.
        return CommonGetHeaderBiddingToken(
            registry.resolveService(ServiceKey("", BuildHeaderBiddingToken::class)) as BuildHeaderBiddingToken,
            registry.resolveService(ServiceKey("", FetchSignalsAndSendUseCase::class)) as FetchSignalsAndSendUseCase,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
