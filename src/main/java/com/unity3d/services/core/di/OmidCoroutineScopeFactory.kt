/*
 * Hands creation of the OMID CoroutineScope to UnityAdsModule.omidCoroutineScope. It feeds that
 * method the same three registry inputs as the offerwall and SCAR scope factories: the SDK
 * dispatchers, the sdk exception handler and the public_job parent Job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineScope

internal class OmidCoroutineScopeFactory(private val module : UnityAdsModule, private val registry : ServicesRegistry) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope = this.module.omidCoroutineScope(
        sdkDispatchers = this.registry.resolveService(key = ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as ISDKDispatchers,
        exceptionHandler = this.registry.resolveService(key = ServiceKey("sdk", kotlinx.coroutines.CoroutineExceptionHandler::class)) as kotlinx.coroutines.CoroutineExceptionHandler,
        parentJob = this.registry.resolveService(key = ServiceKey("public_job", kotlinx.coroutines.Job::class)) as kotlinx.coroutines.Job
    )
}
