/*
 * Pairs each consent value with the preference key it is stored under; the values default to null
 * and the keys have no default. The Context extension opens a named SharedPreferences file.
 */
package com.appodeal.consent.cache

import android.content.Context
import android.content.SharedPreferences

/** The preference keys of each consent value, and the values read from or written under them. */
internal data class CacheRecord(
    val cmpPublicKeyCacheKey: String?,
    val cmpPrivateKeyCacheKey: String?,
    val cmpConfigCacheKey: String?,
    val consentStringCacheKey: String?,
    val additionalConsentCacheKey: String?,
    val hasConsentedVendorsCacheKey: String?,
    val consentStatusCacheKey: String?,
    val consentResponseCacheKey: String?,
    val cmpPublicKey: String? = null,
    val cmpPrivateKey: String? = null,
    val cmpConfig: String? = null,
    val consentString: String? = null,
    val additionalConsent: String? = null,
    val hasConsentedVendors: String? = null,
    val consentStatus: String? = null,
    val consentResponse: String? = null,
)

/**
 * MODE_PRIVATE keeps the file readable only by the calling app, or by apps that share its user id.
 */
internal fun Context.preferences(fileName: String): SharedPreferences =
    getSharedPreferences(fileName, Context.MODE_PRIVATE)
