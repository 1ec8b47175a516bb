/*
 * A stateless object whose invoke creates a new AndroidGetSharedDataTimestamps each time, with no
 * registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

import kotlin.jvm.functions.Function0

internal object GetSharedDataTimestampsFactory : Function0<GetSharedDataTimestamps> {
    override fun invoke(): GetSharedDataTimestamps {
      return AndroidGetSharedDataTimestamps()
    }
  }
