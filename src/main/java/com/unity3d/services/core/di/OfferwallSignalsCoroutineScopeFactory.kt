/*
 * Gets the offerwall signals CoroutineScope from UnityAdsModule. It passes in the SDK dispatchers,
 * the exception handler named sdk and the parent Job named public_job, all resolved from the
 * registry on each invoke. The module method, not this factory, decides how those three are
 * combined into a scope.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class OfferwallSignalsCoroutineScopeFactory(module: UnityAdsModule,registry: ServicesRegistry) : Function0<CoroutineScope> {
    private val module = module
    private val registry = registry
    override fun invoke(): CoroutineScope {
      return module.offerwallSignalsCoroutineScope((registry.resolveService(ServiceKey("" ,ISDKDispatchers::class)) as ISDKDispatchers)
          ,
          (registry.resolveService(ServiceKey("sdk" ,CoroutineExceptionHandler::class)) as CoroutineExceptionHandler)
          ,
          (registry.resolveService(ServiceKey("public_job" ,Job::class)) as Job)
      )
    }
  }
