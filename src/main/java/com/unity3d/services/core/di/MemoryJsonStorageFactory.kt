/*
 * Function object that supplies a JsonStorage by calling UnityAdsModule.memoryJsonStorage on each
 * invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.misc.JsonStorage

internal class MemoryJsonStorageFactory(
    private val module: UnityAdsModule
) : () -> JsonStorage {

    override fun invoke(): JsonStorage =
        module.memoryJsonStorage()
}
