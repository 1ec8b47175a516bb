/*
 * Builds a TransactionEventObserver on each call from six registry lookups. These are the request
 * builder, a dispatcher, the transaction event repository, the gateway client, a request policy
 * and a byte-string data source. Three of them are chosen by name as well as type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

@Suppress("ClassNaming")
internal class TransactionEventObserverProvider(
    private val registry: ServicesRegistry
) : Function0<TransactionEventObserver> {

    override fun invoke(): TransactionEventObserver {
        // The dispatcher is requested as default_dispatcher, the request policy as other_req and
        // the data source as iap_transaction.pb. Each name must match the name its object was
        // registered with. Lookups run in argument order, and any failed lookup or cast throws
        // before the observer is created.
        return TransactionEventObserver(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", TransactionEventRepository::class)) as TransactionEventRepository,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("other_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("iap_transaction.pb", ByteStringDataSource::class)) as ByteStringDataSource
        )
    }
}
