/*
 * Hands the building of a DataStore of ByteStringStore messages to the module's
 * privacyFsmDataStore method. It passes in the Android Context and the "io_dispatcher" dispatcher,
 * both taken from the ServicesRegistry.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Keeps the module as well as the registry, because the module's method does the actual building.
 */
internal class PrivacyFsmDataStoreFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> DataStore<ByteStringStoreOuterClass.ByteStringStore> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        return module.privacyFsmDataStore(
            context = registry.resolveService(ServiceKey("", Context::class)) as Context,
            ioDispatcher = registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
