/*
 * Tests FileRequestRetry.runRetry with a scripted client. A success reads the consent status and
 * CMP type from response headers. Failures are retried while the retry predicate returns true,
 * otherwise the first error is returned. A request that never answers ends with a TimeoutError
 * after 20 s of virtual time per attempt.
 */
package com.appodeal.consent.networking

import android.app.Application
import com.appodeal.ads.network.NetworkResponseHandler
import com.appodeal.consent.CmpType
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.ConsentStatus
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * kotlinx.coroutines is instrumented so that the shadow below can replace Dispatchers.IO.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [FileRequestRetryTest.ShadowDispatchers::class], instrumentedPackages = ["kotlinx.coroutines"])
class FileRequestRetryTest {

    /** Puts the test's virtual clock under the code's Dispatchers.IO, so the 20 s budget passes at once. */
    @Implements(Dispatchers::class)
    class ShadowDispatchers {
        companion object {
            /**
             * Must be set before the code reads Dispatchers.IO, which is why each test sets it
             * first.
             */
            lateinit var io: CoroutineDispatcher

            @JvmStatic
            @Implementation
            fun getIO() = io
        }
    }

    /**
     * Answers calls from the queue in order; a null entry suspends until cancelled, which stands
     * for a request that never returns.
     */
    private class Client(private val answers: MutableList<Result<FileRequestParams.FileResponse>?>) :
        FileRequestParams.FileClient {
        override val host = "https://consent.test"
        var calls = 0

        override suspend fun enqueue(
            method: String, requestName: String, body: ByteArray,
            connectTimeoutMs: Long, readTimeoutMs: Long, handler: NetworkResponseHandler,
        ): Result<FileRequestParams.FileResponse> {
            calls++
            return answers.removeAt(0) ?: awaitCancellation()
        }
    }

    private fun params(client: Client, retry: () -> Boolean) = FileRequestParams(
        client, "POST", "consent", { FileRequestParams.Body(byteArrayOf(1, 2)) }, File("consent.json"), retry
    )

    @Test
    fun readsStatusHeadersRetriesWhileEnabledAndTimesOut() = runTest {
        ShadowDispatchers.io = StandardTestDispatcher(testScheduler)
        // The headers "required" and "iab" should become ConsentStatus.Required and CmpType.Iab.
        val ok = FileRequestParams.FileResponse(mapOf("X-ConsentStatus" to listOf("required"), "X-CMP-Type" to listOf("iab")))
        val failing = Client(mutableListOf(Result.failure(IOException("down")), Result.failure(IOException("down")), Result.success(ok)))
        assertEquals(
            Result.success(ConsentResult(ConsentStatus.Required, CmpType.Iab)),
            FileRequestRetry.runRetry(params(failing) { true })
        )
        // Two failures and one success make three calls, because the predicate always allows a
        // retry.
        assertEquals(3, failing.calls)

        val once = Client(mutableListOf(Result.failure(IOException("down"))))
        // With retries off, the first failure comes back unchanged, message included.
        assertEquals("down", FileRequestRetry.runRetry(params(once) { false }).exceptionOrNull()?.message)

        // The predicate returns true once and then false, which allows two attempts.
        var retries = 1
        val hanging = Client(mutableListOf(null, null))
        val start = testScheduler.currentTime
        val timedOut = FileRequestRetry.runRetry(params(hanging) { retries-- > 0 }).exceptionOrNull()
        assertTrue(timedOut is ConsentManagerError.TimeoutError)
        // The message gives the 20000 ms budget and then the host and request name joined by "/".
        assertEquals("[FileRequest] - Request timeout: 20000. https://consent.test/consent", timedOut?.message)
        assertEquals(2, hanging.calls)
        // Two attempts of 20 s each add up to 40000 ms of virtual time.
        assertEquals(40_000L, testScheduler.currentTime - start)
    }
}
