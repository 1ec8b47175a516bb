/*
 * Wraps the DataStore that the registry holds under the "iap_transaction.pb" qualifier into a
 * ByteStringDataSource, using UnityAdsModule.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource

internal class IapTransactionDataSourceFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {

    /**
     * The named argument iapTransactionDataStore picks the module overload that takes a DataStore,
     * not the one taking a Context and dispatcher.
     */
    override fun invoke(): ByteStringDataSource =
        module.iapTransactionDataStore(
            iapTransactionDataStore = registry.resolveService(
                ServiceKey("iap_transaction.pb", DataStore::class)
            ),
        )
}
