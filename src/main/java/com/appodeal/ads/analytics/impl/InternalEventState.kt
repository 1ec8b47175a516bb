package com.appodeal.ads.analytics.impl

import kotlinx.coroutines.flow.Flow

/**
 * What the dispatcher reads: the registered trackers as they change, and the general params
 * added to every event (null while they are not known).
 */
internal class InternalEventState(
    val trackers: Flow<Set<Any>>,
    val generalParamsProvider: () -> GeneralParams?,
)
