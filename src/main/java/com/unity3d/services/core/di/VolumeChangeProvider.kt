/*
 * Stateless singleton factory returning a new VolumeChangeContentObserver, typed as VolumeChange,
 * on every call.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeContentObserver

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal object VolumeChangeProvider : Function0<VolumeChange> {
    override fun invoke(): VolumeChange {
        return VolumeChangeContentObserver()
    }
}
