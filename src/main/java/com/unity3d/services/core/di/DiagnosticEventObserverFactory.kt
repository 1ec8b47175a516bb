package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Factory for the diagnostic event observer. It takes the dispatcher from "default_dispatcher",
 * and it shares the UniversalRequestDataSource and BackgroundWorker bindings with the operative
 * event observer.
 */
internal class DiagnosticEventObserverFactory(private val registry : ServicesRegistry) : Function0<DiagnosticEventObserver> {
    /**
     * The batch-request builder it resolves is produced by the stateless object factory
     * GetDiagnosticEventBatchRequestFactory. The repository is the same DiagnosticEventRepository that the
     * initialization use case receives, so events recorded there are the ones this observer reads.
     */
    override fun invoke(): DiagnosticEventObserver = com.unity3d.ads.core.domain.events.DiagnosticEventObserver(
        getUniversalRequestForPayLoad = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
        getDiagnosticEventBatchRequest = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest::class)) as com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest,
        defaultDispatcher = this.registry.resolveService(key = ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as kotlinx.coroutines.CoroutineDispatcher,
        diagnosticEvents = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.DiagnosticEventRepository::class)) as com.unity3d.ads.core.data.repository.DiagnosticEventRepository,
        datasource = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.datasource.UniversalRequestDataSource::class)) as com.unity3d.ads.core.data.datasource.UniversalRequestDataSource,
        worker = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.work.BackgroundWorker::class)) as com.unity3d.ads.core.domain.work.BackgroundWorker
    )
}
