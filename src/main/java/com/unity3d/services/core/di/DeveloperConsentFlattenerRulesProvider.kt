/*
 * Stateless singleton factory that needs no registry, returning a new
 * DeveloperConsentFlattenerRulesUseCase, typed only as FlattenerRulesUseCase, each time it is
 * invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal object DeveloperConsentFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase {
        return DeveloperConsentFlattenerRulesUseCase()
    }
}
