/*
 * Produces a CommonGetWebViewBridgeUseCase from the coroutine dispatcher and the
 * SendDiagnosticEvent service.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class GetWebViewBridgeUseCaseFactory(registry: ServicesRegistry) : Function0<GetWebViewBridgeUseCase> {
    private val registry = registry
    override fun invoke(): GetWebViewBridgeUseCase {
      // The dispatcher is looked up by the name default_dispatcher. A CoroutineDispatcher
      // registered under another name, such as the io_dispatcher the remote cache uses, is not
      // picked up.
      return CommonGetWebViewBridgeUseCase((registry.resolveService(ServiceKey("default_dispatcher" , CoroutineDispatcher::class)) as CoroutineDispatcher),(registry.resolveService(ServiceKey("" , SendDiagnosticEvent::class)) as SendDiagnosticEvent))
    }
  }
