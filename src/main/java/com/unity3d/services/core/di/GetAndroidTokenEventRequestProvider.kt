/*
 * Stateless object that builds a new GetAndroidTokenEventRequest, typed as GetHbTokenEventRequest,
 * on each call, with no registry lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.GetAndroidTokenEventRequest
import com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest

internal object GetAndroidTokenEventRequestProvider : Function0<GetHbTokenEventRequest> {
    override fun invoke(): GetHbTokenEventRequest = GetAndroidTokenEventRequest()
}
