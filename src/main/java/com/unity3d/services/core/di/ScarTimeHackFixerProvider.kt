/*
 * Builds a ScarTimeHackFixer that receives the registry's SendDiagnosticEvent, producing a fresh
 * instance each time the provider is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.scar.ScarTimeHackFixer

internal class ScarTimeHackFixerProvider(
    private val registry: ServicesRegistry
) : Function0<ScarTimeHackFixer> {
    override fun invoke() = ScarTimeHackFixer(
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
    )
}
