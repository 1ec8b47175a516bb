/*
 * Builds a manifest int-property reader around the Context resolved from the registry; each invoke
 * constructs a new reader.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.configuration.AndroidManifestIntPropertyReader

internal class AndroidManifestIntPropertyReaderFactory(private val registry: ServicesRegistry) : () -> AndroidManifestIntPropertyReader {
    override fun invoke(): AndroidManifestIntPropertyReader = AndroidManifestIntPropertyReader(
      context = registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
