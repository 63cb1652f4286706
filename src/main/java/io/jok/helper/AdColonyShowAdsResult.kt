package io.jok.helper

/**
 * All fields are non-null, so a started ad still supplies error strings.
 */
class AdColonyShowAdsResult(started: Boolean, errorMessage: String, errorCode: String, additionalInfo: String) {
    val started = started
    val errorMessage = errorMessage
    val errorCode = errorCode
    val additionalInfo = additionalInfo
}
