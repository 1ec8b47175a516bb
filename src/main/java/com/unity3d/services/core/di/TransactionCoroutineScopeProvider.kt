/*
 * Produces the transaction CoroutineScope by delegating to
 * UnityAdsModule.transactionCoroutineScope. It uses the same three registry inputs as the token
 * scope provider: the dispatchers, the sdk exception handler and the public_job Job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TransactionCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke() = moduleInstance.transactionCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
        registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)),
        registry.resolveService(ServiceKey("public_job", Job::class)),
    )
}
