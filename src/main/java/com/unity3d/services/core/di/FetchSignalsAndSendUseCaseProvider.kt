/*
 * Provides FetchSignalsAndSendUseCase by constructing AndroidFetchSignalsAndSendUseCase from five
 * registry services: the scar_scope coroutine scope, SessionRepository, ScarManager,
 * HandleGetTokenRequest and SendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.scar.AndroidFetchSignalsAndSendUseCase
import com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase
import com.unity3d.ads.core.domain.scar.HandleGetTokenRequest

import kotlinx.coroutines.CoroutineScope

internal class FetchSignalsAndSendUseCaseProvider(
    private val registry: ServicesRegistry
) : Function0<FetchSignalsAndSendUseCase> {
    /**
     * The scope is keyed by name as well as type, using the same key
     * CommonScarEventReceiverProvider resolves. The other four use empty-named keys.
     */
    override fun invoke(): FetchSignalsAndSendUseCase = AndroidFetchSignalsAndSendUseCase(
        registry.resolveService(ServiceKey("scar_scope", CoroutineScope::class)),
        registry.resolveService(ServiceKey("", SessionRepository::class)),
        registry.resolveService(ServiceKey("", ScarManager::class)),
        registry.resolveService(ServiceKey("", HandleGetTokenRequest::class)),
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
    )
}
