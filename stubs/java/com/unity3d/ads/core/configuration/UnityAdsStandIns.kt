// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.configuration

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.misc.JsonStorage

class AlternativeFlowReader(
    val configurationReader: ConfigurationReader,
    val sessionRepository: SessionRepository,
    val mediationTraitsMetadataReader: MediationTraitsMetadataReader,
)
class AndroidManifestIntPropertyReader(val context: Context)
class GameServerIdReader(val publicJsonStorage: JsonStorage)
class MediationInitBlobMetadataReader(val jsonStorage: JsonStorage)
class MediationTraitsMetadataReader(val jsonStorage: JsonStorage)
