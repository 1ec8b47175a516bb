/*
 * Constructs LegacyLoadUseCase around the Load use case. It pairs Load with initialization-state
 * checks, the await-initialization step, session and ad repositories, diagnostics, a callback
 * invoker and expiry cleanup, each fetched from the ServicesRegistry on every invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent

/**
 * The produced type is the concrete class itself, so anything resolving LegacyLoadUseCase gets
 * this class with no interface in between.
 */
internal class LegacyLoadUseCaseFactory(private val registry: ServicesRegistry) : () -> LegacyLoadUseCase {
    override fun invoke(): LegacyLoadUseCase {
        // Load is itself a registry entry; in this package LoadFactory builds a Load from nine
        // further lookups.
        return LegacyLoadUseCase(
            load = registry.resolveService(ServiceKey("", Load::class)) as Load,
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            getInitializationState = registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
            awaitInitialization = registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            safeCallbackInvoke = registry.resolveService(ServiceKey("", SafeCallbackInvoke::class)) as SafeCallbackInvoke,
            cleanUpWhenOpportunityExpires = registry.resolveService(ServiceKey("", CleanUpWhenOpportunityExpires::class)) as CleanUpWhenOpportunityExpires,
        )
    }
}
