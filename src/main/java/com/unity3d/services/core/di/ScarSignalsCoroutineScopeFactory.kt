/*
 * Gets the SCAR signals CoroutineScope from UnityAdsModule, using the SDK dispatchers, the sdk
 * exception handler and the public_job parent Job. It has the same shape as the offerwall and OMID
 * scope factories; only the module method it calls is different.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class ScarSignalsCoroutineScopeFactory(module: UnityAdsModule,registry: ServicesRegistry) : Function0<CoroutineScope> {
    private val module = module
    private val registry = registry
    override fun invoke(): CoroutineScope {
      return module.scarSignalsCoroutineScope((registry.resolveService(ServiceKey("" ,ISDKDispatchers::class)) as ISDKDispatchers)
          ,
          (registry.resolveService(ServiceKey("sdk" ,CoroutineExceptionHandler::class)) as CoroutineExceptionHandler)
          ,
          (registry.resolveService(ServiceKey("public_job" ,Job::class)) as Job)
      )
    }
  }
