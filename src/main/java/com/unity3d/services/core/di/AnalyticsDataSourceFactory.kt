/*
 * A stateless factory object: each invoke constructs a new Android analytics data source that
 * takes no dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidAnalyticsDataSource

internal object AnalyticsDataSourceFactory : () -> AnalyticsDataSource {
    override fun invoke(): AnalyticsDataSource = AndroidAnalyticsDataSource()
}
