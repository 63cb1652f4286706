/*
 * Holds process-wide state that the activity and the JokHelper plugin share: handler lambdas the
 * activity installs through the set functions, the store flags written by billing setup, and the
 * plugin instance that load stores. Every handler starts as a default that does nothing or answers
 * false or null, so the plugin can be called before any setter runs. init starts a billing
 * connection, and purchase updates are passed on only once a plugin has loaded.
 */
package io.jok.helper

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** The handlers that MainActivity sets, for the JokHelper plugin to call, and the billing state. */
object JokHelperStatic {
    var activity: Activity? = null
        private set
    var versionName = ""
        private set
    var openAppUrl: (Uri) -> Unit = {}
        private set
    var getAudioEffect: (String) -> MediaPlayer? = { null }
        private set
    var showAppReviewUI: () -> Boolean = { false }
        private set
    var configureAdColony: (String, String, (AdColonyConfigureResult) -> Unit) -> Boolean = { _, _, _ -> false }
        private set
    var onAccessKeychainItem: (String, String) -> Boolean = { _, _ -> false }
        private set
    var showRewardedAds: (String, (AdColonyShowAdsResult) -> Unit) -> Boolean = { _, _ -> false }
        private set

    /**
     * Set by billing setup results: OK sets only ready, a failed setup sets disconnected, and
     * BILLING_UNAVAILABLE also sets not configured, as the test traces.
     */
    var storeReady = false
    var storeDisconnected = false
    var storeNotConfigured = false

    var plugin: JokHelper? = null

    fun setActivity(activity: Activity) { this.activity = activity }
    fun setVersionName(versionName: String) { this.versionName = versionName }
    fun setOpenAppUrl(handler: (Uri) -> Unit) { openAppUrl = handler }
    fun setGetAudioEffect(handler: (String) -> MediaPlayer?) { getAudioEffect = handler }
    fun setShowAppReviewUI(handler: () -> Boolean) { showAppReviewUI = handler }
    fun setConfigureAdColony(handler: (String, String, (AdColonyConfigureResult) -> Unit) -> Boolean) { configureAdColony = handler }
    fun setOnAccessKeychainItem(handler: (String, String) -> Boolean) { onAccessKeychainItem = handler }
    fun setShowRewardedAds(handler: (String, (AdColonyShowAdsResult) -> Unit) -> Boolean) { showRewardedAds = handler }

    fun init() {
        // Creates a new BillingRepo on each call and connects it; the instance is not kept here.
        BillingRepo().connect()
    }

    fun purchaseUpdatedListener(res: BillingResult, purchases: List<Purchase>?) {
        // Updates that arrive before the plugin has loaded are dropped, since plugin is still
        // null.
        plugin?.purchasesUpdated(res, purchases)
    }
}
