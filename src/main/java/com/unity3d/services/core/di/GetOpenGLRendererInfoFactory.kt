/*
 * Builds the Android OpenGL renderer info lookup over the SessionRepository resolved from the
 * registry; each invoke creates a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

import kotlin.jvm.functions.Function0

internal class GetOpenGLRendererInfoFactory(registry: ServicesRegistry) : Function0<GetOpenGLRendererInfo> {
    private val registry = registry
    override fun invoke(): GetOpenGLRendererInfo {
      return AndroidGetOpenGLRendererInfo(
          (registry.resolveService(ServiceKey("" ,SessionRepository::class)) as SessionRepository)
      )
    }
  }
