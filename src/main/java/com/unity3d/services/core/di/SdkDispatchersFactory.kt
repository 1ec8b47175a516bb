/*
 * Forwards to UnityAdsModule.sdkDispatchers on each invoke, drawing on the module rather than the
 * registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

internal class SdkDispatchersFactory(private val module: UnityAdsModule) : () -> ISDKDispatchers {
    override fun invoke(): ISDKDispatchers = module.sdkDispatchers()
}
