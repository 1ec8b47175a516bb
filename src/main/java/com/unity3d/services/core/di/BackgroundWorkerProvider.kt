/*
 * Supplies a BackgroundWorker when called with no arguments, building it on each call from the
 * Context that the ServicesRegistry resolves.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlin.jvm.functions.Function0

@Suppress("ClassNaming")
internal class BackgroundWorkerProvider(
    private val registry: ServicesRegistry
) : Function0<BackgroundWorker> {

    override fun invoke(): BackgroundWorker {
        return BackgroundWorker(
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
    }
}
