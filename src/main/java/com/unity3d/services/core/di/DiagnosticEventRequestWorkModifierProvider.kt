/*
 * Creates a DiagnosticEventRequestWorkModifier on every call, wiring in the session repository and
 * the lifecycle data source that the ServicesRegistry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class DiagnosticEventRequestWorkModifierProvider(
    private val registry: ServicesRegistry
) : Function0<DiagnosticEventRequestWorkModifier> {

    override fun invoke(): DiagnosticEventRequestWorkModifier {
        // Both lookups run before the constructor, so a failed lookup or cast throws before any
        // modifier is created.
        return DiagnosticEventRequestWorkModifier(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
        )
    }
}
