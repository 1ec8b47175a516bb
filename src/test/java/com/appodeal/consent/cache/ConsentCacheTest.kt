/*
 * Robolectric tests for ConsentCache and ConsentLogger. The first test checks that repeated
 * initialisation does not reopen storage and that a written record reads back, both through the
 * cache and straight from the preference files. The second test checks how the logger shortens
 * long messages and which log level it uses.
 */
package com.appodeal.consent.cache

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.util.Log
import com.appodeal.consent.logger.ConsentLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentCacheTest {

    @Test
    fun initialisesOnceAndReadsBackWhatItWrote() = runBlocking {
        val app: Context = RuntimeEnvironment.getApplication()
        var opened = 0
        // Counts every getSharedPreferences call made through this context.
        val counting = object : ContextWrapper(app) {
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
                opened++
                return super.getSharedPreferences(name, mode)
            }
        }
        val cache = ConsentCache()
        cache.initialize(counting)
        cache.initialize(counting)
        // Two calls give two opens, one for each preference file checked below, so the second
        // initialize opens nothing.
        assertEquals(2, opened)

        // Each field here holds the preference key that readCached looks up.
        val keys = CacheRecord("pub", "priv", "cfg", "str", "add", "vend", "status", "resp")
        val record = keys.copy(
            cmpPublicKey = "P", cmpPrivateKey = "Q", cmpConfig = "{}", consentString = "CS",
            additionalConsent = "AC", hasConsentedVendors = "1", consentStatus = "OBTAINED", consentResponse = "R",
        )
        cache.writeCached(record)

        assertEquals(record, cache.readCached(keys))
        // The CMP key is stored in AppodealCmpPrefs under "pub", and the consent string in
        // AppodealConsentPrefs under "str".
        assertEquals("P", app.getSharedPreferences("AppodealCmpPrefs", 0).getString("pub", null))
        assertEquals("CS", app.getSharedPreferences("AppodealConsentPrefs", 0).getString("str", null))
    }

    @Test
    fun loggerTruncatesLongMessages() {
        ConsentLogger.log("short")
        ConsentLogger.log("a".repeat(100) + "b".repeat(180) + "c".repeat(20))
        // Drops the ", thread" suffix that the logger adds.
        val messages = ShadowLog.getLogsForTag("ConsentManager").map { it.msg.substringBefore(", thread ") }
        // The 300-character message keeps its first 100 and last 20 characters, joined by "...";
        // the 180 middle characters are dropped.
        assertEquals(listOf("short", "a".repeat(100) + "..." + "c".repeat(20)), messages)
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("ConsentManager")[0].type)
    }
}
