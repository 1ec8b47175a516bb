/*
 * Constructs LegacyShowUseCase from seven registry services: the Show use case, the ad repository,
 * the diagnostics sender, the operative event API, the initialization state, the session
 * repository and the callback invoker. It instantiates the same class it declares as its return
 * type, with no Android- or Common-prefixed implementation.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.LegacyShowUseCase

internal class LegacyShowUseCaseFactory(private val registry : ServicesRegistry) : Function0<LegacyShowUseCase> {
    /**
     * Named arguments are evaluated in the order written, so show is resolved first and
     * safeCallbackInvoke last.
     */
    override fun invoke(): LegacyShowUseCase = com.unity3d.ads.core.domain.LegacyShowUseCase(
        show = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.Show::class)) as com.unity3d.ads.core.domain.Show,
        adRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.AdRepository::class)) as com.unity3d.ads.core.data.repository.AdRepository,
        sendDiagnosticEvent = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent,
        getOperativeEventApi = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.GetOperativeEventApi::class)) as com.unity3d.ads.core.domain.events.GetOperativeEventApi,
        getInitState = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetInitializationState::class)) as com.unity3d.ads.core.domain.GetInitializationState,
        sessionRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        safeCallbackInvoke = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.SafeCallbackInvoke::class)) as com.unity3d.ads.core.domain.SafeCallbackInvoke
    )
}
