/*
 * Stateless singleton factory; each call returns a new AndroidRemoveUrlQuery, which takes no
 * dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidRemoveUrlQuery
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal object RemoveUrlQueryFactory : () -> RemoveUrlQuery {
    override fun invoke(): RemoveUrlQuery = AndroidRemoveUrlQuery()
}
