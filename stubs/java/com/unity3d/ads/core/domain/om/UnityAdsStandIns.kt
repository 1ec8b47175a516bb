// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain.om

import android.content.Context
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent

class AndroidInitializeOMSDK(
    val context: Context,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val sessionRepository: SessionRepository,
    val openMeasurementRepository: OpenMeasurementRepository,
) : InitializeOMSDK
class AndroidOmFinishSession(
    val openMeasurementRepository: OpenMeasurementRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : OmFinishSession
class AndroidOmImpressionOccurred(
    val openMeasurementRepository: OpenMeasurementRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
) : OmImpressionOccurred
class AndroidOmInteraction(
    val openMeasurementRepository: OpenMeasurementRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
)
class CommonGetOmData(val openMeasurementRepository: OpenMeasurementRepository) : GetOmData
class CommonIsOMActivated(val openMeasurementRepository: OpenMeasurementRepository) : IsOMActivated
interface GetOmData
interface InitializeOMSDK
interface IsOMActivated
interface OmFinishSession
interface OmImpressionOccurred
