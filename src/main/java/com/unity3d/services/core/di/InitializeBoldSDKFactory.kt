/*
 * Wires AndroidInitializeBoldSDK to seventeen registry services. These cover dispatching, OM SDK
 * setup, the init request and its policy, asset cleanup, the gateway client and its response
 * handler, event observers, the initialize listener, session and storage state, diagnostics,
 * configuration reading, SDK properties, the game id and focus counters. Named arguments make the
 * wiring independent of the constructor's parameter order. They are still evaluated top to bottom,
 * though, so that is the order in which the registry is queried.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.InitializeBoldSDK
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The class holds only the registry and resolves nothing until invoke. It can therefore be created
 * before its dependencies are registered, as long as they exist by the time invoke is called.
 */
internal class InitializeBoldSDKFactory(private val registry : ServicesRegistry) : Function0<InitializeBoldSDK> {
    override fun invoke(): InitializeBoldSDK = com.unity3d.ads.core.domain.AndroidInitializeBoldSDK(
        defaultDispatcher = this.registry.resolveService(key = ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as kotlinx.coroutines.CoroutineDispatcher,
        omsdk = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.om.InitializeOMSDK::class)) as com.unity3d.ads.core.domain.om.InitializeOMSDK,
        getInitRequest = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetInitializationRequest::class)) as com.unity3d.ads.core.domain.GetInitializationRequest,
        getInitPolicy = this.registry.resolveService(key = ServiceKey("init_req", com.unity3d.ads.core.domain.GetRequestPolicy::class)) as com.unity3d.ads.core.domain.GetRequestPolicy,
        cleanAssets = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.CleanAssets::class)) as com.unity3d.ads.core.domain.CleanAssets,
        handleGatewayInitializationResponse = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.HandleGatewayInitializationResponse::class)) as com.unity3d.ads.core.domain.HandleGatewayInitializationResponse,
        gatewayClient = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.gatewayclient.GatewayClient::class)) as com.unity3d.ads.gatewayclient.GatewayClient,
        sessionRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        eventObservers = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.EventObservers::class)) as com.unity3d.ads.core.domain.events.EventObservers,
        triggerInitializeListener = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.TriggerInitializeListener::class)) as com.unity3d.ads.core.domain.TriggerInitializeListener,
        sendDiagnosticEvent = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent,
        diagnosticEvents = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.DiagnosticEventRepository::class)) as com.unity3d.ads.core.data.repository.DiagnosticEventRepository,
        storageManager = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.manager.StorageManager::class)) as com.unity3d.ads.core.data.manager.StorageManager,
        configurationReader = this.registry.resolveService(key = ServiceKey("", com.unity3d.services.core.configuration.ConfigurationReader::class)) as com.unity3d.services.core.configuration.ConfigurationReader,
        sdkPropertiesManager = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.manager.SDKPropertiesManager::class)) as com.unity3d.ads.core.data.manager.SDKPropertiesManager,
        getGameId = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetGameId::class)) as com.unity3d.ads.core.domain.GetGameId,
        handleFocusCounters = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.AndroidHandleFocusCounters::class)) as com.unity3d.ads.core.domain.AndroidHandleFocusCounters
    )
}
