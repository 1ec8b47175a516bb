/*
 * Stateless singleton factory needing no registry, returning a new
 * CommonUniversalRequestTtlValidator, typed as UniversalRequestTtlValidator, on each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.CommonUniversalRequestTtlValidator
import com.unity3d.ads.core.domain.events.UniversalRequestTtlValidator

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal object UniversalRequestTtlValidatorProvider : Function0<UniversalRequestTtlValidator> {
    override fun invoke(): UniversalRequestTtlValidator {
        return CommonUniversalRequestTtlValidator()
    }
}
