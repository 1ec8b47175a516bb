/*
 * Forwards to UnityAdsModule.sdkMetrics on each invoke, without using the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class SdkMetricsSenderFactory(private val module: UnityAdsModule) : () -> SDKMetricsSender {
    override fun invoke(): SDKMetricsSender = module.sdkMetrics()
}
