/*
 * Wires OperativeEventObserver to the payload request builder, the default dispatcher, the
 * operative event repository, a universal request data source and the background worker. All five
 * are fetched from the registry each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.OperativeEventObserver
import kotlinx.coroutines.CoroutineDispatcher

internal class OperativeEventObserverFactory(private val registry : ServicesRegistry) : Function0<OperativeEventObserver> {
    override fun invoke(): OperativeEventObserver = com.unity3d.ads.core.domain.events.OperativeEventObserver(
        universalRequestForPayLoad = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
        defaultDispatcher = this.registry.resolveService(key = ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as kotlinx.coroutines.CoroutineDispatcher,
        operativeEventRepository = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.repository.OperativeEventRepository::class)) as com.unity3d.ads.core.data.repository.OperativeEventRepository,
        operativeEventDataSource = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.data.datasource.UniversalRequestDataSource::class)) as com.unity3d.ads.core.data.datasource.UniversalRequestDataSource,
        worker = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.work.BackgroundWorker::class)) as com.unity3d.ads.core.domain.work.BackgroundWorker
    )
}
