/*
 * Builds the ByteStringDataSource on each call, choosing AndroidLegacyConfigStoreDataSource as the
 * concrete class and handing it the StorageManager resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyConfigStoreDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.StorageManager

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class ByteStringDataSourceProvider(
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {

    override fun invoke(): ByteStringDataSource {
        // Callers receive only the ByteStringDataSource interface, so they do not depend on this
        // concrete class.
        return AndroidLegacyConfigStoreDataSource(
            registry.resolveService(ServiceKey("", StorageManager::class)) as StorageManager
        )
    }
}
