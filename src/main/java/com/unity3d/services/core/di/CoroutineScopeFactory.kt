/*
 * Supplies a CoroutineScope by passing three registry services to the module's showCoroutineScope:
 * the dispatchers, the CoroutineExceptionHandler registered under "sdk", and the Job registered
 * under "public_job".
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class CoroutineScopeFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // This factory also holds the module because a module method builds the scope here, not a
        // constructor. The qualifiers select which registration of each type is passed.
        return module.showCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
            registry.resolveService(ServiceKey("public_job", Job::class)) as Job,
        )
    }
}
