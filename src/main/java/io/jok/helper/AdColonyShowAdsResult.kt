/*
 * Holds whether an ad started, plus an error message, error code and extra info as strings.
 */
package io.jok.helper

class AdColonyShowAdsResult(val started: Boolean, val errorMessage: String, val errorCode: String, val additionalInfo: String)
