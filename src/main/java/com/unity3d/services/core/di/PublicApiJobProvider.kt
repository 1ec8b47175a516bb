/*
 * Obtains the Job from UnityAdsModule.publicApiJob, supplying only its DiagnosticEventRepository
 * argument from the registry, so how the Job is built is decided in the module.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.Job

@Suppress("ClassNaming")
internal class PublicApiJobProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<Job> {

    override fun invoke(): Job {
        return module.publicApiJob(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository
        )
    }
}
