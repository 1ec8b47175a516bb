/*
 * Bundles what one consent file request needs: the client that sends it, the HTTP method and
 * request name, a suspending source for the body bytes, and the target file. The retry rule is
 * held as a function and called each time isRetryEnabled runs, so its answer can change between
 * attempts. ConsentResult pairs a consent status with a CMP type.
 */
package com.appodeal.consent.networking

import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentStatus
import java.io.File

/** One consent file request: the client that sends it, its body, the file the response goes to. */
internal class FileRequestParams(
    val fileClient: FileClient,
    val method: String,
    val requestName: String,
    val bodySource: BodySource,
    val file: File,
    private val retryEnabled: () -> Boolean,
) {
    fun isRetryEnabled(): Boolean = retryEnabled()

    interface FileClient {
        val host: String

        // The outcome comes back as a Result that carries the response headers on success; both
        // timeouts are in milliseconds.
        suspend fun enqueue(
            method: String,
            requestName: String,
            body: ByteArray,
            connectTimeoutMs: Long,
            readTimeoutMs: Long,
            handler: NetworkResponseHandler,
        ): Result<FileResponse>
    }

    class FileResponse(val headers: Map<String, List<String>>)

    fun interface BodySource {
        suspend fun read(): Body
    }

    class Body(val bytes: ByteArray)
}

internal data class ConsentResult(
    val consentStatus: ConsentStatus,
    val cmpType: CmpType,
)
