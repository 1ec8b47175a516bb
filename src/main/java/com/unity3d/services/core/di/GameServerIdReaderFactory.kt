/*
 * Builds a game server id reader on the JsonStorage named PUBLIC, the same name the developer
 * consent source looks up.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage

internal class GameServerIdReaderFactory(private val registry: ServicesRegistry) : () -> GameServerIdReader {
    override fun invoke(): GameServerIdReader = GameServerIdReader(
      publicJsonStorage = registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class)) as JsonStorage
    )
}
