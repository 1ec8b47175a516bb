/*
 * Produces the token CoroutineScope by delegating to UnityAdsModule.getTokenCoroutineScope. It
 * passes in the ISDKDispatchers, the exception handler named sdk and the Job named public_job, all
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TokenCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    /**
     * How the scope is assembled is left entirely to the module instance.
     */
    override fun invoke() = moduleInstance.getTokenCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
        registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)),
        registry.resolveService(ServiceKey("public_job", Job::class)),
    )
}
