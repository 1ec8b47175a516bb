/*
 * Builds CommonSafeCallbackInvoke, giving it the dispatcher found under the "main_dispatcher" key
 * as its uiThreadDispatcher argument.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonSafeCallbackInvoke
import com.unity3d.ads.core.domain.SafeCallbackInvoke

import kotlinx.coroutines.CoroutineDispatcher

internal class SafeCallbackInvokeFactory(private val registry: ServicesRegistry) : () -> SafeCallbackInvoke {
    override fun invoke(): SafeCallbackInvoke {
        // The header bidding and legacy load factories both take SafeCallbackInvoke from the
        // registry.
        return CommonSafeCallbackInvoke(
            uiThreadDispatcher = registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
