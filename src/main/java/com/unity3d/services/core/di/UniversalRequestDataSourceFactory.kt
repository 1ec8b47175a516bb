/*
 * Builds a UniversalRequestDataSource around the DataStore registered under the
 * universal_request.pb key. The cast to the typed DataStore is unchecked because of erasure, so a
 * store of another element type is not caught here.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass

internal class UniversalRequestDataSourceFactory(private val registry: ServicesRegistry) : () -> UniversalRequestDataSource {
    override fun invoke(): UniversalRequestDataSource = UniversalRequestDataSource(
      universalRequestStore = registry.resolveService(
        ServiceKey("universal_request.pb", DataStore::class)
      ) as DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore>
    )
}
