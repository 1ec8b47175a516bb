package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AndroidManifestIntPropertyReader
import com.unity3d.ads.core.domain.AndroidTestDataInfo

/**
 * Depends on the manifest reader from AndroidManifestIntPropertyReaderFactory; renaming that key's
 * name string breaks this lookup silently at runtime.
 */
internal class AndroidTestDataInfoFactory(private val registry: ServicesRegistry) : () -> AndroidTestDataInfo {
    /**
     * Looked up by type under the empty name, so the reader must be registered under "" with
     * exactly this class.
     */
    override fun invoke(): AndroidTestDataInfo = AndroidTestDataInfo(
      androidManifestIntPropertyReader = registry.resolveService(
        ServiceKey(
          "", AndroidManifestIntPropertyReader::class
        )
      ) as AndroidManifestIntPropertyReader
    )
}
