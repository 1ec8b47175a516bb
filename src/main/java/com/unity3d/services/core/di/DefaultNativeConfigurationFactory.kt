/*
 * Supplies the default NativeConfiguration protobuf message by calling the module's
 * defaultNativeConfiguration on each invoke, with no registry lookups.
 */
package com.unity3d.services.core.di

import gatewayprotocol.v1.NativeConfigurationOuterClass

internal class DefaultNativeConfigurationFactory(
    private val module: UnityAdsModule
) : () -> NativeConfigurationOuterClass.NativeConfiguration {

    override fun invoke(): NativeConfigurationOuterClass.NativeConfiguration =
        module.defaultNativeConfiguration()
}
