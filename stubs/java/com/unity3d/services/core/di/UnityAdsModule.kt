// Stand-in for the Unity Ads SDK's module of service builders (the SDK cannot be had here): the builders its service factories call, each making a small working service.
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore
import com.unity3d.ads.datastore.WebviewConfigurationStore.WebViewConfigurationStore
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.ads.topics.TopicsService
import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import gatewayprotocol.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UnityAdsModule {
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
    fun sdkDispatchers(): ISDKDispatchers = object : ISDKDispatchers {}
    fun sdkMetrics(): SDKMetricsSender = object : SDKMetricsSender {}
    fun publicApiJob(diagnosticEventRepository: DiagnosticEventRepository): Job = SupervisorJob()

    fun showCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("show", exceptionHandler, parentJob)
    fun scarSignalsCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("scar_signals", exceptionHandler, parentJob)
    fun offerwallSignalsCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("offerwall_signals", exceptionHandler, parentJob)
    fun omidCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("omid", exceptionHandler, parentJob)
    fun getTokenCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("get_token", exceptionHandler, parentJob)
    fun transactionCoroutineScope(sdkDispatchers: ISDKDispatchers, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        scope("transaction", exceptionHandler, parentJob)

    private fun scope(name: String, exceptionHandler: CoroutineExceptionHandler, parentJob: Job) =
        CoroutineScope(SupervisorJob(parentJob) + exceptionHandler + CoroutineName(name))

    fun memoryJsonStorage(): JsonStorage = object : JsonStorage {}
    fun privateJsonStorage(): JsonStorage = object : JsonStorage {}
    fun publicJsonStorage(): JsonStorage = object : JsonStorage {}
    fun asyncTokenStorage(tokenStorage: TokenStorage, sdkMetricsSender: SDKMetricsSender): AsyncTokenStorage = object : AsyncTokenStorage {}
    fun measurementService(context: Context, sdkDispatchers: ISDKDispatchers): MeasurementsService = object : MeasurementsService {}
    fun topicsService(context: Context, sdkDispatchers: ISDKDispatchers): TopicsService = object : TopicsService {}
    fun volumeChangeMonitor(volumeChange: VolumeChange): VolumeChangeMonitor = object : VolumeChangeMonitor {}
    fun defaultNativeConfiguration() = NativeConfiguration()

    fun privacyDataStore(context: Context, coroutineDispatcher: CoroutineDispatcher): DataStore<ByteStringStore> = MemoryStore(ByteStringStore())
    fun privacyFsmDataStore(context: Context, ioDispatcher: CoroutineDispatcher): DataStore<ByteStringStore> = MemoryStore(ByteStringStore())
    fun iapTransactionDataStore(context: Context, coroutineDispatcher: CoroutineDispatcher): DataStore<ByteStringStore> = MemoryStore(ByteStringStore())
    fun webViewConfigurationDataStore(context: Context, coroutineDispatcher: CoroutineDispatcher): DataStore<WebViewConfigurationStore> =
        MemoryStore(WebViewConfigurationStore())
    fun privacyDataStore(dataStore: DataStore<ByteStringStore>): ByteStringDataSource = object : ByteStringDataSource {}
    fun iapTransactionDataStore(iapTransactionDataStore: DataStore<ByteStringStore>): ByteStringDataSource = object : ByteStringDataSource {}

    /**
     * The builders above ignore their context and dispatcher and return this store, which keeps
     * its value only in memory and starts from the given initial value each time one is built, so
     * nothing outlives the process; a DataStore made by androidx DataStoreFactory instead reads
     * its value from a file on disk and writes every update back to that file.
     */
    private class MemoryStore<T>(initial: T) : DataStore<T> {
        private val lock = Mutex()
        override val data = MutableStateFlow(initial)
        override suspend fun updateData(transform: suspend (t: T) -> T) = lock.withLock { transform(data.value).also { data.value = it } }
    }
}
