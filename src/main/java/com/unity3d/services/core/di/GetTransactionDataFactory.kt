/*
 * Builds the Android GetTransactionData implementation on demand, fetching its one GetByteStringId
 * dependency from the services registry each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetTransactionData

internal class GetTransactionDataFactory(private val registry : ServicesRegistry) : Function0<GetTransactionData> {
    override fun invoke(): GetTransactionData = com.unity3d.ads.core.domain.events.AndroidGetTransactionData(getByteStringId = this.registry.resolveService(key = ServiceKey("", com.unity3d.ads.core.domain.GetByteStringId::class)) as com.unity3d.ads.core.domain.GetByteStringId)
}
