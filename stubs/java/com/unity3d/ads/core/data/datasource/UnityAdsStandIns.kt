// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.data.datasource

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.datastore.ByteStringStoreOuterClass.ByteStringStore
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher

interface AnalyticsDataSource
class AndroidAnalyticsDataSource : AnalyticsDataSource
class AndroidDeveloperConsentDataSource(
    val developerConsentFlattenerRulesUseCase: FlattenerRulesUseCase,
    val publicJsonStorage: JsonStorage,
) : DeveloperConsentDataSource
class AndroidDynamicDeviceInfoDataSource(
    val context: Context,
    val lifecycleDataSource: LifecycleDataSource,
) : DynamicDeviceInfoDataSource
class AndroidLegacyConfigStoreDataSource(val storageManager: StorageManager) : ByteStringDataSource
class AndroidLegacyUserConsentDataSource(
    val legacyUserConsentFlattenerRulesUseCase: FlattenerRulesUseCase,
    val privateJsonStorage: JsonStorage,
) : LegacyUserConsentDataSource
class AndroidLifecycleDataSource : LifecycleDataSource
class AndroidLocalCacheDataSource(
    val createFile: CreateFile,
    val getFileExtensionFromUrl: GetFileExtensionFromUrl,
) : CacheDataSource
class AndroidMediationDataSource(val jsonStorage: JsonStorage) : MediationDataSource
class AndroidPrivacyDeviceInfoDataSource(
    val context: Context,
    val fIdDataSource: FIdDataSource,
) : PrivacyDeviceInfoDataSource
class AndroidRemoteCacheDataSource(
    val ioDispatcher: CoroutineDispatcher,
    val createFile: CreateFile,
    val getFileExtensionFromUrl: GetFileExtensionFromUrl,
    val httpClient: HttpClient,
) : CacheDataSource
class AndroidStaticDeviceInfoDataSource(
    val context: Context,
    val byteStringDataSource: ByteStringDataSource,
    val analyticsDataSource: AnalyticsDataSource,
    val storeDataSource: StoreDataSource,
) : StaticDeviceInfoDataSource
class AndroidStoreDataSource(val context: Context) : StoreDataSource
class AndroidTcfDataSource : TcfDataSource
interface ByteStringDataSource
interface CacheDataSource
interface DeveloperConsentDataSource
interface DynamicDeviceInfoDataSource
interface FIdDataSource
interface FIdExistenceDataSource
interface LegacyUserConsentDataSource
interface LifecycleDataSource
interface MediationDataSource
interface PrivacyDeviceInfoDataSource
interface StaticDeviceInfoDataSource
interface StoreDataSource
interface TcfDataSource
class UniversalRequestDataSource(
    val universalRequestStore: DataStore<UniversalRequestStoreOuterClass.UniversalRequestStore>,
)
interface WebviewConfigurationDataSource
/**
 * shouldMigrate always returns false in this stub, so a DataStore given this migration never calls
 * migrate and the held getOpenGLRendererInfo is never used. The SDK's migration instead uses that
 * renderer-info lookup to fill the store.
 */
class FetchGLInfoDataMigration(val getOpenGLRendererInfo: GetOpenGLRendererInfo) : DataMigration<ByteStringStore> {
    override suspend fun shouldMigrate(currentData: ByteStringStore) = false
    override suspend fun migrate(currentData: ByteStringStore) = currentData
    override suspend fun cleanUp() {}
}
