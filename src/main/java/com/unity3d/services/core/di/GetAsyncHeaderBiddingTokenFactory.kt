/*
 * Produces CommonInitAwaitingGetHeaderBiddingToken, the GetAsyncHeaderBiddingToken implementation.
 * It combines a token getter with the initialization-state query and the await-initialization use
 * case, plus session data, diagnostics and a callback invoker. All of these are resolved from the
 * ServicesRegistry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.data.repository.SessionRepository

internal class GetAsyncHeaderBiddingTokenFactory(private val registry: ServicesRegistry) : () -> GetAsyncHeaderBiddingToken {
    override fun invoke(): GetAsyncHeaderBiddingToken {
        // AwaitInitializationFactory reads the same SessionRepository key. Whether the two objects
        // share one repository therefore depends on what the registry returns for that key each
        // time.
        return CommonInitAwaitingGetHeaderBiddingToken(
            getHeaderBiddingToken = registry.resolveService(ServiceKey("", GetHeaderBiddingToken::class)) as GetHeaderBiddingToken,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            getInitializationState = registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
            awaitInitialization = registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            callbackInvoke = registry.resolveService(ServiceKey("", SafeCallbackInvoke::class)) as SafeCallbackInvoke,
        )
    }
}
