// Stand-in for the Appodeal SDK's Result helper (the SDK cannot be had here).
package com.appodeal.ads.ext

fun <T> Throwable.asFailure(): Result<T> = Result.failure(this)
