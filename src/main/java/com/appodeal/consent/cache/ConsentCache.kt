/*
 * Stores consent and CMP values as strings in two SharedPreferences files, one for CMP data and
 * one for consent data, and does all disk access on the IO dispatcher. initialize must finish
 * before any read or write, because the preference fields are lateinit and reading them earlier
 * throws. readCached fills a CacheRecord from storage using the key names the record carries.
 * writeCached stores the record's non-null values under those same keys, and saveKeyValue adds
 * single entries to the consent file.
 */
package com.appodeal.consent.cache

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class ConsentCache {

    private lateinit var cmpPrefs: SharedPreferences
    private lateinit var consentPrefs: SharedPreferences

    /**
     * Set by the first initialize call, so later calls skip opening the files again.
     */
    private val initialized = AtomicBoolean(false)

    suspend fun initialize(context: Context) {
        withContext(Dispatchers.IO) {
            if (!initialized.getAndSet(true)) {
                cmpPrefs = context.preferences(
                    fileName = "AppodealCmpPrefs"
                )
                consentPrefs = context.preferences(
                    fileName = "AppodealConsentPrefs"
                )
            }
        }
    }

    /**
     * All eight values are replaced by the stored ones, so a non-null value passed in becomes null
     * when its key has no entry; the cache key fields are kept from the argument.
     */
    suspend fun readCached(cacheRecord: CacheRecord): CacheRecord {
        return withContext(Dispatchers.IO) {
            cacheRecord.copy(
                cmpPublicKey = cmpPrefs.getString(cacheRecord.cmpPublicKeyCacheKey, null),
                cmpPrivateKey = cmpPrefs.getString(cacheRecord.cmpPrivateKeyCacheKey, null),
                cmpConfig = cmpPrefs.getString(cacheRecord.cmpConfigCacheKey, null),
                consentString = consentPrefs.getString(cacheRecord.consentStringCacheKey, null),
                additionalConsent = consentPrefs.getString(cacheRecord.additionalConsentCacheKey, null),
                hasConsentedVendors = consentPrefs.getString(cacheRecord.hasConsentedVendorsCacheKey, null),
                consentStatus = consentPrefs.getString(cacheRecord.consentStatusCacheKey, null),
                consentResponse = consentPrefs.getString(cacheRecord.consentResponseCacheKey, null),
            )
        }
    }

    /**
     * A null field is skipped rather than removed, so a value stored earlier under that key
     * survives; apply queues the disk write asynchronously and reports no failure.
     */
    suspend fun writeCached(cacheRecord: CacheRecord) {
        return withContext(Dispatchers.IO) {
            cmpPrefs.edit().apply {
                cacheRecord.cmpPublicKey?.let {
                    putString(cacheRecord.cmpPublicKeyCacheKey, it)
                }
                cacheRecord.cmpPrivateKey?.let {
                    putString(cacheRecord.cmpPrivateKeyCacheKey, it)
                }
                cacheRecord.cmpConfig?.let {
                    putString(cacheRecord.cmpConfigCacheKey, it)
                }
            }.apply()

            consentPrefs.edit().apply {
                cacheRecord.consentString?.let {
                    putString(cacheRecord.consentStringCacheKey, it)
                }
                cacheRecord.additionalConsent?.let {
                    putString(cacheRecord.additionalConsentCacheKey, it)
                }
                cacheRecord.hasConsentedVendors?.let {
                    putString(cacheRecord.hasConsentedVendorsCacheKey, it)
                }
                cacheRecord.consentStatus?.let {
                    putString(cacheRecord.consentStatusCacheKey, it)
                }
                cacheRecord.consentResponse?.let {
                    putString(cacheRecord.consentResponseCacheKey, it)
                }
            }.apply()
        }
    }

    /**
     * Writes only to the consent file, under any key the caller picks, so it can overwrite a key
     * that writeCached also uses.
     */
    suspend fun saveKeyValue(key: String, value: String) {
        withContext(Dispatchers.IO) {
            consentPrefs.edit().apply {
                putString(key, value)
            }.apply()
        }
    }
}
