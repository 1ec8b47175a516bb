/*
 * Wires AndroidHandleGatewayInitializationResponse to the transaction event manager, the
 * initialization-completed trigger, the session repository and a coroutine scope. All four are
 * resolved when invoke runs, in the order they are written.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope

internal class HandleGatewayInitializationResponseFactory(registry: ServicesRegistry) : Function0<HandleGatewayInitializationResponse> {
    private val registry = registry
    override fun invoke(): HandleGatewayInitializationResponse {
      // Only the scope is looked up by a name, init_scope, so it has to be registered under
      // exactly that string for this key to match.
      return AndroidHandleGatewayInitializationResponse((registry.resolveService(ServiceKey("" , TransactionEventManager::class)) as TransactionEventManager),(registry.resolveService(ServiceKey("" , TriggerInitializationCompletedRequest::class)) as TriggerInitializationCompletedRequest),(registry.resolveService(ServiceKey("" , SessionRepository::class)) as SessionRepository),(registry.resolveService(ServiceKey("init_scope" , CoroutineScope::class)) as CoroutineScope))
    }
  }
