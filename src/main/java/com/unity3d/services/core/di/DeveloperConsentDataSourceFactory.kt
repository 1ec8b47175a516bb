/*
 * Builds the developer consent source from two services looked up by name and type: the flattener
 * rules named dev_consent_privacy_rules and the JsonStorage named PUBLIC.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class DeveloperConsentDataSourceFactory(private val registry: ServicesRegistry) : () -> DeveloperConsentDataSource {
    /**
     * A resolved service of another type fails its as cast with ClassCastException when invoke
     * runs.
     */
    override fun invoke(): DeveloperConsentDataSource = AndroidDeveloperConsentDataSource(
      developerConsentFlattenerRulesUseCase = registry.resolveService(
        ServiceKey("dev_consent_privacy_rules", FlattenerRulesUseCase::class)
      ) as FlattenerRulesUseCase,
      publicJsonStorage = registry.resolveService(
        ServiceKey(
          "PUBLIC", JsonStorage::class
        )
      ) as JsonStorage
    )
}
