/*
 * Builds the ByteStringStore DataStore through UnityAdsModule.privacyDataStore, passing the
 * Context and the dispatcher named io_dispatcher from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import kotlinx.coroutines.CoroutineDispatcher

class DataStoreFactory(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // This calls the same method name as ByteStringDataSourceFactory, but this overload takes
        // a Context and a dispatcher and yields the DataStore itself. Its type matches what that
        // factory casts the privacy.pb entry to.
        return module.privacyDataStore(
            registry.resolveService(
                ServiceKey(
                    named = "",
                    type = Context::class
                )
            ) as Context,
            registry.resolveService(
                ServiceKey(
                    named = "io_dispatcher",
                    type = CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher
        )
    }
}
