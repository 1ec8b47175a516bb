/*
 * Builds a CommonScarEventReceiver around the CoroutineScope keyed by the name scar_scope. It gets
 * that particular scope, not any other CoroutineScope registration.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.CommonScarEventReceiver

import kotlinx.coroutines.CoroutineScope

internal class CommonScarEventReceiverProvider(
    private val registry: ServicesRegistry
) : Function0<CommonScarEventReceiver> {
    override fun invoke() = CommonScarEventReceiver(
        registry.resolveService(ServiceKey("scar_scope", CoroutineScope::class)),
    )
}
