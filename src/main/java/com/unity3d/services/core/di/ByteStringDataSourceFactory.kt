/*
 * Turns the DataStore registered under the name privacy.pb into a ByteStringDataSource through
 * UnityAdsModule.privacyDataStore.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

class ByteStringDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        // At runtime the cast checks only DataStore. The ByteStringStore type argument is erased,
        // so it holds only if the registry keeps that kind of store under this name.
        return module.privacyDataStore(
            registry.resolveService(
                ServiceKey(
                    named = "privacy.pb", type = DataStore::class
                )
            ) as DataStore<ByteStringStoreOuterClass.ByteStringStore>)
    }
}
