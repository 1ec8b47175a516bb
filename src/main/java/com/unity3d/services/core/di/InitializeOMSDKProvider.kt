/*
 * Builds the step that sets up the open measurement SDK, constructing an AndroidInitializeOMSDK
 * that callers see as InitializeOMSDK. It passes in the Android Context, a diagnostic event
 * sender, the session repository and the open measurement repository, all resolved from the
 * ServicesRegistry on every call.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.AndroidInitializeOMSDK
import com.unity3d.ads.core.domain.om.InitializeOMSDK

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class InitializeOMSDKProvider(
    private val registry: ServicesRegistry
) : Function0<InitializeOMSDK> {

    override fun invoke(): InitializeOMSDK {
        // The lookups run in argument order before construction, so any failed lookup or cast
        // throws before the object exists.
        return AndroidInitializeOMSDK(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository
        )
    }
}
