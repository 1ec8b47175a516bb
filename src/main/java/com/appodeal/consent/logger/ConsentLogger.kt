/*
 * Writes debug lines under one tag and shortens messages over 200 characters: a 250-character
 * message keeps its first 100 and last 20 characters, 123 in all.
 */
package com.appodeal.consent.logger

import android.util.Log

internal object ConsentLogger {

    private const val TAG = "ConsentManager"

    fun log(message: String, cause: Throwable? = null) {
        val data = if (message.length > 200) {
            "${message.take(100)}...${message.takeLast(20)}"
        } else {
            message
        }

        Log.d(TAG, "$data, thread ${Thread.currentThread()}", cause)
    }
}
