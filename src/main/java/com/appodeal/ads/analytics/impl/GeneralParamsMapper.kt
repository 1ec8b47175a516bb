/*
 * Turns the SDK version and session id into an analytics map; a null session id stays as a null
 * value under its key.
 */
package com.appodeal.ads.analytics.impl

internal class GeneralParams(
    val sdkVersion: String,
    val sessionId: String?,
)

internal object GeneralParamsMapper {
    fun toParamsMap(params: GeneralParams): Map<String, Any?> = mapOf(
        "sdk_version" to params.sdkVersion,
        "session_id" to params.sessionId,
    )
}
