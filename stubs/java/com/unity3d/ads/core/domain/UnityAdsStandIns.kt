// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain

import android.content.Context
import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.AndroidManifestIntPropertyReader
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.configuration.MediationInitBlobMetadataReader
import com.unity3d.ads.core.configuration.MediationTraitsMetadataReader
import com.unity3d.ads.core.data.datasource.FIdExistenceDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TcfRepository
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.network.core.CronetEngineBuilderFactory
import com.unity3d.services.core.network.core.HttpClient
import com.unity3d.services.core.network.domain.CleanupDirectory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class AndroidBuildHeaderBiddingToken(
    val getByteStringId: GetByteStringId,
    val getClientInfo: GetClientInfo,
    val getSharedDataTimestamps: GetSharedDataTimestamps,
    val getLimitedSessionToken: GetLimitedSessionToken,
    val getInitializationData: GetInitializationData,
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val campaignRepository: CampaignRepository,
    val tcfRepository: TcfRepository,
    val androidTestDataInfo: AndroidTestDataInfo,
    val offerwallManager: OfferwallManager,
) : BuildHeaderBiddingToken
class AndroidCacheWebViewAssets(
    val cacheRepository: CacheRepository,
    val sessionRepository: SessionRepository,
) : CacheWebViewAssets
class AndroidExecuteAdViewerRequest(
    val coroutineDispatcher: CoroutineDispatcher,
    val httpClient: HttpClient,
    val getCachedAsset: GetCachedAsset,
) : ExecuteAdViewerRequest
class AndroidGenerateByteStringId : GetByteStringId
class AndroidGetAdDataRefreshRequest(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
    val campaignRepository: CampaignRepository,
) : GetAdDataRefreshRequest
class AndroidGetAdPlayerConfigRequest(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
) : GetAdPlayerConfigRequest
class AndroidGetAdPlayerContext(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
)
class AndroidGetAdRequest(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
    val campaignRepository: CampaignRepository,
    val webviewConfigurationDataSource: WebviewConfigurationDataSource,
    val tcfRepository: TcfRepository,
) : GetAdRequest
class AndroidGetAdRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class AndroidGetClientInfo(
    val sessionRepository: SessionRepository,
    val mediationRepository: MediationRepository,
    val omidManager: OmidManager,
    val scarManager: ScarManager,
    val offerwallManager: OfferwallManager,
    val fIdExistenceDataSource: FIdExistenceDataSource,
) : GetClientInfo
class AndroidGetInitializationCompletedRequest(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val deviceInfoRepository: DeviceInfoRepository,
) : GetInitializationCompletedRequest
class AndroidGetInitializationData(
    val getInitializationRequestPayload: GetInitializationRequestPayload,
    val getUniversalRequestSharedData: GetUniversalRequestSharedData,
) : GetInitializationData
class AndroidGetInitializationRequest(
    val getInitializationRequestPayload: GetInitializationRequestPayload,
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
) : GetInitializationRequest
class AndroidGetInitializationRequestPayload(
    val getClientInfo: GetClientInfo,
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
    val legacyUserConsentRepository: LegacyUserConsentRepository,
    val mediationInitBlobMetadataReader: MediationInitBlobMetadataReader,
) : GetInitializationRequestPayload
class AndroidGetLimitedSessionToken(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val mediationRepository: MediationRepository,
) : GetLimitedSessionToken
class AndroidGetOpenGLRendererInfo(val sessionRepository: SessionRepository) : GetOpenGLRendererInfo
class AndroidGetSharedDataTimestamps : GetSharedDataTimestamps
class AndroidGetUniversalRequestForPayLoad(
    val getUniversalRequestSharedData: GetUniversalRequestSharedData,
) : GetUniversalRequestForPayLoad
class AndroidGetUniversalRequestSharedData(
    val getSharedDataTimestamps: GetSharedDataTimestamps,
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
    val getLimitedSessionToken: GetLimitedSessionToken,
    val developerConsentRepository: DeveloperConsentRepository,
) : GetUniversalRequestSharedData
class AndroidGetWebViewContainerUseCase(
    val applicationContext: Context,
    val webViewClient: AndroidWebViewClient,
    val sendWebViewClientErrorDiagnostics: SendWebViewClientErrorDiagnostics,
    val mainDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher,
)
interface AndroidHandleFocusCounters
class AndroidHandleGatewayAdResponse(
    val adRepository: AdRepository,
    val getWebViewContainer: AndroidGetWebViewContainerUseCase,
    val getWebViewBridgeUseCase: GetWebViewBridgeUseCase,
    val deviceInfoRepository: DeviceInfoRepository,
    val handleInvocationsFromAdViewer: HandleInvocationsFromAdViewer,
    val campaignRepository: CampaignRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getOperativeEventApi: GetOperativeEventApi,
    val getLatestWebViewConfiguration: GetLatestWebViewConfiguration,
    val adPlayerScope: AdPlayerScope,
    val getAdPlayer: GetAdPlayer,
    val cacheWebViewAssets: CacheWebViewAssets,
) : HandleGatewayAdResponse
class AndroidHandleGatewayInitializationResponse(
    val transactionEventManager: TransactionEventManager,
    val triggerInitializationCompletedRequest: TriggerInitializationCompletedRequest,
    val sessionRepository: SessionRepository,
    val coroutineScope: CoroutineScope,
) : HandleGatewayInitializationResponse
class AndroidHandleGatewayUniversalResponse(
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
) : HandleGatewayUniversalResponse
class AndroidHandleOpenUrl(val context: Context) : HandleOpenUrl
class AndroidInitializeBoldSDK(
    val defaultDispatcher: CoroutineDispatcher,
    val omsdk: InitializeOMSDK,
    val getInitRequest: GetInitializationRequest,
    val getInitPolicy: GetRequestPolicy,
    val cleanAssets: CleanAssets,
    val handleGatewayInitializationResponse: HandleGatewayInitializationResponse,
    val gatewayClient: GatewayClient,
    val sessionRepository: SessionRepository,
    val eventObservers: EventObservers,
    val triggerInitializeListener: TriggerInitializeListener,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val diagnosticEvents: DiagnosticEventRepository,
    val storageManager: StorageManager,
    val configurationReader: ConfigurationReader,
    val sdkPropertiesManager: SDKPropertiesManager,
    val getGameId: GetGameId,
    val handleFocusCounters: AndroidHandleFocusCounters,
) : InitializeBoldSDK
class AndroidLoad(
    val defaultDispatcher: CoroutineDispatcher,
    val getAdRequest: GetAdRequest,
    val getAdPlayerConfigRequest: GetAdPlayerConfigRequest,
    val getRequestPolicy: GetRequestPolicy,
    val handleGatewayAdResponse: HandleGatewayAdResponse,
    val sessionRepository: SessionRepository,
    val gatewayClient: GatewayClient,
    val adRepository: AdRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : Load
class AndroidRefresh(
    val coroutineDispatcher: CoroutineDispatcher,
    val getAdDataRefreshRequest: GetAdDataRefreshRequest,
    val getRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient,
) : Refresh
class AndroidRemoveUrlQuery : RemoveUrlQuery
class AndroidSendDiagnosticEvent(
    val diagnosticEventRepository: DiagnosticEventRepository,
    val getDiagnosticEventRequest: GetDiagnosticEventRequest,
) : SendDiagnosticEvent
class AndroidSendWebViewClientErrorDiagnostics(
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : SendWebViewClientErrorDiagnostics
class AndroidShow(
    val adRepository: AdRepository,
    val gameServerIdReader: GameServerIdReader,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : Show
class AndroidTestDataInfo(val androidManifestIntPropertyReader: AndroidManifestIntPropertyReader)
class AndroidTriggerInitializationCompletedRequest(
    val getInitializationCompletedRequest: GetInitializationCompletedRequest,
    val getInitializationCompletedRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : TriggerInitializationCompletedRequest
interface AwaitInitialization
interface BuildHeaderBiddingToken
interface CacheFile
interface CacheWebViewAssets
interface CleanAssets
interface CleanUpWhenOpportunityExpires
class CommonAwaitInitialization(val sessionRepository: SessionRepository) : AwaitInitialization
class CommonCacheFile(val cacheRepository: CacheRepository, val sendDiagnosticEvent: SendDiagnosticEvent) : CacheFile
class CommonCleanAssets(
    val cacheRepository: CacheRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : CleanAssets
class CommonCreateFile : CreateFile
class CommonGetAdObject(val adRepository: AdRepository) : GetAdObject
class CommonGetAdPlayer(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val defaultDispatcher: CoroutineDispatcher,
    val adPlayerScope: CoroutineScope,
    val openMeasurementRepository: OpenMeasurementRepository,
    val scarManager: ScarManager,
    val offerwallManager: OfferwallManager,
    val adRepository: AdRepository,
    val lifecycleDataSource: LifecycleDataSource,
) : GetAdPlayer
class CommonGetFileExtensionFromUrl(val removeUrlQuery: RemoveUrlQuery) : GetFileExtensionFromUrl
class CommonGetGameId(val sessionRepository: SessionRepository) : GetGameId
class CommonGetHeaderBiddingToken(
    val buildHeaderBiddingToken: BuildHeaderBiddingToken,
    val fetchSignalsAndSendUseCase: FetchSignalsAndSendUseCase,
    val sessionRepository: SessionRepository,
) : GetHeaderBiddingToken
class CommonGetInitializationState(
    val sessionRepository: SessionRepository,
    val sdkPropertiesManager: SDKPropertiesManager,
) : GetInitializationState
class CommonGetWebViewBridgeUseCase(
    val coroutineDispatcher: CoroutineDispatcher,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : GetWebViewBridgeUseCase
class CommonInitAwaitingGetHeaderBiddingToken(
    val getHeaderBiddingToken: GetHeaderBiddingToken,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getInitializationState: GetInitializationState,
    val awaitInitialization: AwaitInitialization,
    val sessionRepository: SessionRepository,
    val callbackInvoke: SafeCallbackInvoke,
) : GetAsyncHeaderBiddingToken
class CommonSafeCallbackInvoke(val uiThreadDispatcher: CoroutineDispatcher) : SafeCallbackInvoke
class CommonSetGameId(val sessionRepository: SessionRepository) : SetGameId
class CommonSetInitializationState(
    val sessionRepository: SessionRepository,
    val sdkPropertiesManager: SDKPropertiesManager,
) : SetInitializationState
class CommonTokenNumberProvider(val sessionRepository: SessionRepository) : TokenNumberProvider
class CommonValidateGameId(val getGameId: GetGameId, val setGameId: SetGameId) : ValidateGameId
interface CreateFile
interface ExecuteAdViewerRequest
interface GetAdDataRefreshRequest
interface GetAdObject
interface GetAdPlayer
interface GetAdPlayerConfigRequest
interface GetAdRequest
interface GetAsyncHeaderBiddingToken
interface GetByteStringId
/**
 * This stub has only the constructor and no method. The SDK's class is called to serve an asset
 * from the cache repository.
 */
class GetCachedAsset(
    val cacheRepository: CacheRepository,
    val context: Context,
    val cacheWebViewAssets: CacheWebViewAssets,
)
interface GetClientInfo
interface GetFileExtensionFromUrl
interface GetGameId
interface GetHeaderBiddingToken
class GetInitRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
interface GetInitializationCompletedRequest
interface GetInitializationData
interface GetInitializationRequest
interface GetInitializationRequestPayload
interface GetInitializationState
class GetLatestWebViewConfiguration(val webviewConfigurationDataSource: WebviewConfigurationDataSource)
interface GetLimitedSessionToken
interface GetOpenGLRendererInfo
class GetOperativeEventRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class GetOtherRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class GetPrivacyUpdateRequest(val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad)
interface GetRequestPolicy
interface GetSharedDataTimestamps
interface GetUniversalRequestForPayLoad
interface GetUniversalRequestSharedData
interface GetWebViewBridgeUseCase
interface HandleGatewayAdResponse
interface HandleGatewayInitializationResponse
interface HandleGatewayUniversalResponse
class HandleInvocationsFromAdViewer
interface HandleOpenUrl
interface InitializeBoldSDK
/**
 * No method is declared, so this stub can only be built, not run. The SDK's use case is invoked to
 * load an ad through the held dependencies.
 */
class LegacyLoadUseCase(
    val load: Load,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getInitializationState: GetInitializationState,
    val awaitInitialization: AwaitInitialization,
    val sessionRepository: SessionRepository,
    val adRepository: AdRepository,
    val safeCallbackInvoke: SafeCallbackInvoke,
    val cleanUpWhenOpportunityExpires: CleanUpWhenOpportunityExpires,
)
/**
 * No method is declared, unlike the SDK's use case, which is invoked to show a loaded ad.
 */
class LegacyShowUseCase(
    val show: Show,
    val adRepository: AdRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getOperativeEventApi: GetOperativeEventApi,
    val getInitState: GetInitializationState,
    val sessionRepository: SessionRepository,
    val safeCallbackInvoke: SafeCallbackInvoke,
)
interface Load
interface Refresh
interface RemoveUrlQuery
interface SafeCallbackInvoke
/**
 * Declared with no members, so nothing can be called through it here. The SDK's interface is
 * invoked as a function to send a diagnostic event.
 */
interface SendDiagnosticEvent
class SendPrivacyUpdateRequest(
    val getPrivacyUpdateRequest: GetPrivacyUpdateRequest,
    val getPrivacyPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient,
)
interface SendWebViewClientErrorDiagnostics
interface SetGameId
interface SetInitializationState
interface Show
interface TokenNumberProvider
interface TriggerInitializationCompletedRequest
/**
 * This stub has no callback methods and never uses mainDispatcher. The SDK's class uses that
 * dispatcher to report initialization success or failure to the listener.
 */
class TriggerInitializeListener(val mainDispatcher: CoroutineDispatcher)
interface ValidateGameId
interface HttpClientProvider {
    suspend operator fun invoke(isAlternativeFlow: Boolean = false): HttpClient
}
class AndroidHttpClientProvider(val configFileFromLocalStorage: ConfigFileFromLocalStorage, val alternativeFlowReader: AlternativeFlowReader, val isdkDispatchers: ISDKDispatchers, val sendDiagnosticEvent: SendDiagnosticEvent, val context: Context, val cronetEngineBuilderFactory: CronetEngineBuilderFactory, val sessionRepository: SessionRepository, val cleanupDirectory: CleanupDirectory, val mediationTraitsMetadataReader: MediationTraitsMetadataReader) : HttpClientProvider {
    /**
     * Ignores isAlternativeFlow and every constructor value, and returns a new anonymous
     * HttpClient that overrides nothing. The SDK's provider instead builds a working network
     * client from the configuration it reads.
     */
    override suspend fun invoke(isAlternativeFlow: Boolean): HttpClient = object : HttpClient {}
}
