// Stand-ins for Unity Ads SDK types (the SDK cannot be had here): the constructors its service factories call, the types they return as.
package com.unity3d.ads.core.domain.attribution

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.domain.ISDKDispatchers

class AndroidAttribution(
    val androidContext: Context,
    val dispatchers: ISDKDispatchers,
    val sessionRepository: SessionRepository,
)
