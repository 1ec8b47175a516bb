/*
 * Checks that the service factories build their objects from what a ServicesRegistry holds under
 * each type and name. A helper registers each object and returns it, so the tests can compare the
 * built services' fields with the very objects registered. One test adds dependencies in stages
 * and builds the ad player, the open-measurement interaction, the gateway client and a coroutine
 * scope once each stage is in place. The other shows that asking for an unregistered key throws an
 * error naming that key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ServiceFactoriesTest {
    private val registry = ServicesRegistry()

    /**
     * Registers the value as a single entry under its type and name, then returns it so the caller
     * keeps a reference for the comparisons.
     */
    private fun <T : Any> put(type: KClass<T>, value: T, named: String = ""): T =
        value.also { registry.single(ServiceKey(named, type)) { it } }

    @Test
    fun factoriesBuildTheirServiceFromTheRegisteredObjects() {
        // The anonymous objects compare by identity, so each list comparison below passes only if
        // the factory passed along these exact instances, each in its listed place.
        val session = put(SessionRepository::class, object : SessionRepository {})
        val deviceInfo = put(DeviceInfoRepository::class, object : DeviceInfoRepository {})
        val diagnostics = put(SendDiagnosticEvent::class, object : SendDiagnosticEvent {})
        // Both dispatchers share one type and differ only by name. The player and its scope
        // receiving the Unconfined one shows that the lookup goes by the default_dispatcher name.
        val defaultDispatcher = put(CoroutineDispatcher::class, Dispatchers.Unconfined, "default_dispatcher")
        put(CoroutineDispatcher::class, Dispatchers.IO, "io_dispatcher")
        val openMeasurement = put(OpenMeasurementRepository::class, object : OpenMeasurementRepository {})
        val scar = put(ScarManager::class, object : ScarManager {})
        val offerwall = put(OfferwallManager::class, object : OfferwallManager {})
        val ads = put(AdRepository::class, object : AdRepository {})
        val lifecycle = put(LifecycleDataSource::class, object : LifecycleDataSource {})
        // Registered as a factory rather than an object, so the scope is built from the registry
        // when it is resolved.
        registry.single(ServiceKey("", AdPlayerScope::class), AdPlayerScopeFactory(registry))

        val player = GetAdPlayerFactory(registry)() as CommonGetAdPlayer
        assertEquals(
            listOf(deviceInfo, session, diagnostics, defaultDispatcher, openMeasurement, scar, offerwall, ads, lifecycle),
            with(player) {
                listOf(deviceInfoRepository, sessionRepository, sendDiagnosticEvent, defaultDispatcher, openMeasurementRepository,
                    scarManager, offerwallManager, adRepository, lifecycleDataSource)
            }
        )
        val interaction = OmInteractionProvider(registry)()
        assertEquals(listOf(openMeasurement, diagnostics), listOf(interaction.openMeasurementRepository, interaction.sendDiagnosticEvent))
        val playerScope = player.adPlayerScope as AdPlayerScope
        assertSame(defaultDispatcher, playerScope.defaultDispatcher)
        // The scope the player holds is the one the registry returns for this key, so single keeps
        // one instance rather than building a new one per lookup.
        assertSame(playerScope, registry.resolveService(ServiceKey("", AdPlayerScope::class)))

        // The gateway must receive this named client; the unnamed one of the same type is there to
        // be passed over.
        val gatewayHttp = put(HttpClient::class, object : HttpClient {}, "gateway_http_client")
        put(HttpClient::class, object : HttpClient {})
        val universal = put(HandleGatewayUniversalResponse::class, object : HandleGatewayUniversalResponse {})
        val gateway = GatewayClientProvider(registry)() as CommonGatewayClient
        assertEquals(listOf(gatewayHttp, universal, diagnostics, session),
            listOf(gateway.httpClient, gateway.handleGatewayUniversalResponse, gateway.sendDiagnosticEvent, gateway.sessionRepository))

        put(ISDKDispatchers::class, object : ISDKDispatchers {})
        val handler = put(CoroutineExceptionHandler::class, CoroutineExceptionHandler { _, _ -> }, "sdk")
        val publicJob = put(Job::class, Job(), "public_job")
        // The scope's context must carry the handler registered as sdk and a job whose parent is
        // the public_job entry. The list comparison also shows that this job is public_job's only
        // child.
        val showScope = CoroutineScopeFactory(UnityAdsModule(), registry)()
        assertSame(handler, showScope.coroutineContext[CoroutineExceptionHandler])
        assertEquals(listOf(showScope.coroutineContext[Job]), publicJob.children.toList())
    }

    @Test
    fun aKeyTheRegistryDoesNotHoldFails() {
        // A scope is held only under init_scope, so the provider's lookup for scar_scope fails
        // with IllegalStateException, and the message names the missing key.
        put(CoroutineScope::class, CoroutineScope(Dispatchers.Unconfined), "init_scope")
        val error = assertThrows(IllegalStateException::class.java) { CommonScarEventReceiverProvider(registry)() }
        assertTrue(error.message!!.contains("scar_scope"))
    }
}
