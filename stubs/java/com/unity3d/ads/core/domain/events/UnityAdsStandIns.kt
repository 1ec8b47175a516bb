// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain.events

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.work.BackgroundWorker
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

class AndroidGetTransactionData(val getByteStringId: GetByteStringId) : GetTransactionData
class AndroidHandleGatewayEventResponse : HandleGatewayEventResponse
class CommonGetTransactionRequest(val deviceInfoRepository: DeviceInfoRepository) : GetTransactionRequest
class CommonUniversalRequestTtlValidator : UniversalRequestTtlValidator
class DiagnosticEventObserver(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val getDiagnosticEventBatchRequest: GetDiagnosticEventBatchRequest,
    val defaultDispatcher: CoroutineDispatcher,
    val diagnosticEvents: DiagnosticEventRepository,
    val datasource: UniversalRequestDataSource,
    val worker: BackgroundWorker,
)
/**
 * Only holds the three observers, with no method to start them. The SDK's EventObservers is
 * invoked to start the operative, diagnostic and transaction observers.
 */
class EventObservers(
    val operativeEventObserver: OperativeEventObserver,
    val diagnosticEventObserver: DiagnosticEventObserver,
    val transactionEventObserver: TransactionEventObserver,
)
class GetDiagnosticEventBatchRequest
class GetDiagnosticEventRequest(val sharedDataTimestamps: GetSharedDataTimestamps)
class GetOperativeEventApi(
    val operativeEvents: OperativeEventRepository,
    val getOperativeEventRequests: GetOperativeEventRequest,
)
class GetOperativeEventRequest(
    val getByteStringId: GetByteStringId,
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val campaignRepository: CampaignRepository,
)
interface GetTransactionData
interface GetTransactionRequest
interface HandleGatewayEventResponse
class OperativeEventObserver(
    val universalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val defaultDispatcher: CoroutineDispatcher,
    val operativeEventRepository: OperativeEventRepository,
    val operativeEventDataSource: UniversalRequestDataSource,
    val worker: BackgroundWorker,
)
class TransactionEventObserver(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val coroutineDispatcher: CoroutineDispatcher,
    val transactionEventRepository: TransactionEventRepository,
    val gatewayClient: GatewayClient,
    val getRequestPolicy: GetRequestPolicy,
    val byteStringDataSource: ByteStringDataSource,
)
/**
 * This stub has no method, so nothing is ever sent. The SDK's sender is invoked to pass queued
 * universal requests to the gateway client.
 */
class UniversalRequestEventSender(
    val gatewayClient: GatewayClient,
    val handleGatewayEventResponse: HandleGatewayEventResponse,
    val universalRequestTtlValidator: UniversalRequestTtlValidator,
)
interface UniversalRequestTtlValidator
