// Stand-in for the Appodeal consent SDK's status, CMP type and error types (the SDK cannot be had here).
package com.appodeal.consent

enum class ConsentStatus {
    Unknown, Required, NotRequired, Obtained;

    companion object {
        fun fromValue(value: String?) = entries.firstOrNull { it.name.equals(value, true) } ?: Unknown
    }
}

enum class CmpType {
    None, Iab, Internal;

    companion object {
        fun fromValue(value: String?) = entries.firstOrNull { it.name.equals(value, true) } ?: None
    }
}

open class ConsentManagerError(message: String) : Exception(message) {
    class TimeoutError(message: String) : ConsentManagerError(message)
}
