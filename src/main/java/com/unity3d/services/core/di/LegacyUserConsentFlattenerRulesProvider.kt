/*
 * Stateless singleton factory needing no registry, returning a new
 * LegacyUserConsentFlattenerRulesUseCase, typed as FlattenerRulesUseCase, on every call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal object LegacyUserConsentFlattenerRulesProvider : Function0<FlattenerRulesUseCase> {
    override fun invoke(): FlattenerRulesUseCase {
        return LegacyUserConsentFlattenerRulesUseCase()
    }
}
