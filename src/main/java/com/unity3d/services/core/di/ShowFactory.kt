/*
 * Constructs an AndroidShow from the AdRepository, the GameServerIdReader and the diagnostic event
 * sender, resolving each from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show

internal class ShowFactory(private val registry: ServicesRegistry) : Function0<Show> {
    override fun invoke(): Show {
        // The AdRepository is resolved under the same key that GetAdObjectFactory uses.
        return AndroidShow(
            registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            registry.resolveService(ServiceKey("", GameServerIdReader::class)) as GameServerIdReader,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
        )
    }
}
