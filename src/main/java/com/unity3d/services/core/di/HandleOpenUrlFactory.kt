/*
 * Returns a new AndroidHandleOpenUrl bound to the Android Context held in the services registry,
 * which is its only dependency.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import com.unity3d.ads.core.domain.HandleOpenUrl

internal class HandleOpenUrlFactory(private val registry: ServicesRegistry) : Function0<HandleOpenUrl> {
    override fun invoke(): HandleOpenUrl {
        return AndroidHandleOpenUrl(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
        )
    }
}
