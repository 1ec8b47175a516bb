/*
 * Sends a consent request, saves its response body to a file, and reads the consent status and CMP
 * type from the response headers into a ConsentResult. Each attempt runs on the IO dispatcher
 * within a 20-second limit that covers both reading the request body and the call itself. A failed
 * attempt or a timeout goes to applyRetryOrFail, which either starts a fresh runRetry with the
 * same parameters or returns the error as a failed Result.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.ext.asFailure
import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.ConsentStatus
import com.appodeal.consent.logger.ConsentLogger
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers

internal object FileRequestRetry {

    suspend fun runRetry(
        requestParams: FileRequestParams
    ): Result<ConsentResult> {
        return withContext(Dispatchers.IO) {
            val errorMessage =
                "${requestParams.fileClient.host}/${requestParams.requestName}"

            withTimeoutOrNull(20_000L) {
                val body = requestParams.bodySource.read()
                ConsentLogger.log("[FileRequest] - Request body size to ${requestParams.requestName}: ${body.bytes.size} bytes.")
                requestParams.fileClient.enqueue(
                    requestParams.method,
                    requestParams.requestName,
                    body.bytes,
                    5_000L,
                    20_000L,
                    NetworkResponseHandler.SaveToFile(requestParams.file)
                ).mapCatching { fileResult ->
                    val responseHeaders = fileResult.headers

                    // Only the first value of each header is used; a missing header passes null to
                    // fromValue, and anything fromValue throws becomes a failure through
                    // mapCatching.
                    val consentStatus = ConsentStatus.fromValue(
                        responseHeaders["X-ConsentStatus"]?.firstOrNull()
                    )
                    val cmpType = CmpType.fromValue(
                        responseHeaders["X-CMP-Type"]?.firstOrNull()
                    )

                    ConsentResult(consentStatus, cmpType)
                }.let { result ->
                    // A failed request is either retried or reported as is
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        // This retry runs inside the current timeout block, so it shares whatever
                        // time is left; if that runs out, the null result leads to another retry
                        // decision with a TimeoutError.
                        applyRetryOrFail(errorMessage, requestParams, error)
                    } else {
                        result
                    }
                }
            } ?: applyRetryOrFail(
                errorMessage,
                requestParams,
                ConsentManagerError.TimeoutError(
                    "[FileRequest] - Request timeout: 20000. $errorMessage"
                )
            )
        }
    }

    private suspend fun applyRetryOrFail(
        errorMessage: String,
        requestParams: FileRequestParams?,
        e: Throwable
    ): Result<ConsentResult> {
        return when {
            // Retries happen only while isRetryEnabled returns true; null parameters go straight
            // to failure.
            requestParams != null && requestParams.isRetryEnabled() -> {
                ConsentLogger.log("[FileRequest] - Applying retry logic (Failed at $errorMessage)")
                runRetry(requestParams)
            }

            else -> e.asFailure()
        }
    }
}
