/*
 * Builds the ByteStringStore DataStore for IAP transactions through UnityAdsModule. It resolves
 * the Android Context and the CoroutineDispatcher held under the "io_dispatcher" qualifier.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

internal class IapTransactionDataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {

    /**
     * This overload of iapTransactionDataStore takes context and coroutineDispatcher and returns
     * the DataStore itself; its same-named sibling, used in IapTransactionDataSourceFactory, wraps
     * such a store.
     */
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> =
        module.iapTransactionDataStore(
            context = registry.resolveService(
                ServiceKey("", Context::class)
            ),
            coroutineDispatcher = registry.resolveService(
                ServiceKey("io_dispatcher", CoroutineDispatcher::class)
            ),
        )
}
