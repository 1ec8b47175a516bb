/*
 * Creates AndroidLegacyUserConsentDataSource from the flattener rules registered as
 * legacy_privacy_rules and the JsonStorage registered as PRIVATE.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

/**
 * Both lookups go by name. JsonStorage is requested under at least two names in these factories
 * (PRIVATE here, MEMORY for mediation), so the name decides which store this source reads.
 */
internal class LegacyUserConsentDataSourceFactory(private val registry: ServicesRegistry) : () -> LegacyUserConsentDataSource {
    override fun invoke(): LegacyUserConsentDataSource = AndroidLegacyUserConsentDataSource(
      legacyUserConsentFlattenerRulesUseCase = registry.resolveService(
        ServiceKey(
          "legacy_privacy_rules", FlattenerRulesUseCase::class
        )
      ) as FlattenerRulesUseCase,
      privateJsonStorage = registry.resolveService(
        ServiceKey(
          "PRIVATE", JsonStorage::class
        )
      ) as JsonStorage
    )
}
