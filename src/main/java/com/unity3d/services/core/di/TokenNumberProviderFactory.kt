/*
 * Returns a new CommonTokenNumberProvider built only on the registry's SessionRepository, the same
 * key that the header-bidding token, initialization payload and state factories resolve.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonTokenNumberProvider
import com.unity3d.ads.core.domain.TokenNumberProvider

internal class TokenNumberProviderFactory(private val registry: ServicesRegistry) : Function0<TokenNumberProvider> {
    override fun invoke(): TokenNumberProvider {
        return CommonTokenNumberProvider(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        )
    }
}
