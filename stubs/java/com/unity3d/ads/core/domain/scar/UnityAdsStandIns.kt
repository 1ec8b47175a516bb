// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain.scar

import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineScope

class AndroidFetchSignalsAndSendUseCase(
    val coroutineScope: CoroutineScope,
    val sessionRepository: SessionRepository,
    val scarManager: ScarManager,
    val handleGetTokenRequest: HandleGetTokenRequest,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : FetchSignalsAndSendUseCase
class CommonScarEventReceiver(val coroutineScope: CoroutineScope)
interface FetchSignalsAndSendUseCase
class GetAndroidTokenEventRequest : GetHbTokenEventRequest
interface GetHbTokenEventRequest
class HandleAndroidGetTokenRequest(
    val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad,
    val getHbTokenEventRequest: GetHbTokenEventRequest,
    val getRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient,
) : HandleGetTokenRequest
interface HandleGetTokenRequest
class LoadScarAd(val scarManager: ScarManager)
class ScarTimeHackFixer(val sendDiagnosticEvent: SendDiagnosticEvent)
