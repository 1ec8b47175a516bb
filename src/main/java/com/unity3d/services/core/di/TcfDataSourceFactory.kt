/*
 * Stateless singleton factory that returns a new AndroidTcfDataSource on each call, with no
 * registry dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidTcfDataSource
import com.unity3d.ads.core.data.datasource.TcfDataSource

internal object TcfDataSourceFactory : () -> TcfDataSource {
    override fun invoke(): TcfDataSource = AndroidTcfDataSource()
}
