/*
 * Groups the operative, diagnostic and transaction event observers into an EventObservers built
 * anew on each invoke. Each observer is looked up by type in the registry and cast to that type,
 * so a mismatched registration fails with ClassCastException when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.EventObservers

internal class EventObserversFactory(private val registry : ServicesRegistry) : Function0<EventObservers> {
    override fun invoke(): EventObservers = com.unity3d.ads.core.domain.events.EventObservers(
        operativeEventObserver = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.OperativeEventObserver::class)) as com.unity3d.ads.core.domain.events.OperativeEventObserver,
        diagnosticEventObserver = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.DiagnosticEventObserver::class)) as com.unity3d.ads.core.domain.events.DiagnosticEventObserver,
        transactionEventObserver = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.TransactionEventObserver::class)) as com.unity3d.ads.core.domain.events.TransactionEventObserver
    )
}
