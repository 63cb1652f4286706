/*
 * Robolectric tests that build MainActivity and drive the JokHelper plugin as the web app would,
 * through callPlugin and addListener, then read each call's result or errorMessage.
 * JokHelperStatic is a shared object, so state set by one test remains for the next, and each test
 * works around that explicitly. setInterval and BillingRepo's setup callbacks are also exercised
 * directly, without going through the plugin.
 */
package io.jok.joker

import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.getcapacitor.JSObject
import io.jok.helper.AdColonyShowAdsResult
import io.jok.helper.BillingRepo
import io.jok.helper.JokHelper
import io.jok.helper.JokHelperStatic
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Kotlin runs init blocks and property initializers in source order, so this resets the flag
     * before the activity is built; the startup test then proves that MainActivity set it, not an
     * earlier test.
     */
    init {
        JokHelperStatic.storeNotConfigured = false
    }

    /**
     * setup() takes the activity through onCreate, so its startup work, including plugin loading,
     * has run before each test.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun call(method: String, data: String = "{}") = activity.callPlugin("JokHelper", method, data)

    /**
     * Order is ready, disconnected, not configured, matching the lists asserted below.
     */
    private fun flags() = JokHelperStatic.run { listOf(storeReady, storeDisconnected, storeNotConfigured) }

    @Test
    fun startCreatesChannelsLoadsThePluginAndStartsBilling() {
        val channels = activity.getSystemService(NotificationManager::class.java)!!.notificationChannels
        assertEquals(
            mapOf("JOK_GAME_STARTING" to "Game Starting", "JOK_REWARDS" to "Rewards", "JOK_ANNOUNCEMENTS" to "Announcements"),
            channels.associate { it.id to it.name.toString() }
        )
        val sound = Uri.parse("android.resource://io.jok.joker/${R.raw.player_notification}")
        assertTrue(channels.all { it.importance == NotificationManager.IMPORTANCE_HIGH && it.sound == sound && it.vibrationPattern.size > 1 })
        assertTrue(activity.plugins["JokHelper"] is JokHelper)
        assertTrue(JokHelperStatic.storeNotConfigured)
    }

    @Test
    fun setIntervalCountsFromOneUntilTheHandlerReturnsTrue() = runBlocking {
        val counts = mutableListOf<Int>()
        // The handler receives counts starting at 1 and stops the interval by returning true at 3;
        // join waits for the job to end.
        setInterval(1) { counts.add(it); it == 3 }.join()
        assertEquals(listOf(1, 2, 3), counts)
    }

    @Test
    fun billingSetupResultsAndDisconnectSetTheStoreFlags() {
        // Seeds the opposite values, so each assertion shows which flags the callbacks actually
        // write.
        JokHelperStatic.run { storeDisconnected = true; storeNotConfigured = false }
        val repo = BillingRepo()
        var seenByOnSuccess: List<Boolean>? = null
        repo.onSuccess = { seenByOnSuccess = flags() }
        fun finish(code: Int) = repo.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(code).build())

        finish(BillingResponseCode.ERROR)
        assertEquals(listOf(false, true, false), flags())
        assertNull(seenByOnSuccess)
        // On OK, onSuccess runs after the flags are updated, so it sees ready set and disconnected
        // cleared.
        finish(BillingResponseCode.OK)
        assertEquals(listOf(true, false, false), seenByOnSuccess)
        repo.onBillingServiceDisconnected()
        // After a disconnect, BILLING_UNAVAILABLE leaves ready false and sets both disconnected
        // and not configured.
        finish(BillingResponseCode.BILLING_UNAVAILABLE)
        assertEquals(listOf(false, true, true), flags())
    }

    @Test
    fun playAudioEffectStartsAKnownSoundAndRejectsAnUnknownOne() {
        // Gives every data source a 200 ms duration and no preparation delay, so the created
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val players = mutableListOf<MediaPlayer?>()
        val getAudioEffect = JokHelperStatic.getAudioEffect
        // Wraps MainActivity's handler to capture each player it returns, without replacing its
        // lookup.
        JokHelperStatic.setGetAudioEffect { getAudioEffect(it).also(players::add) }

        assertNotNull(call("playAudioEffect", """{"name":"notification"}""").result)
        assertTrue(players.single()!!.isPlaying)
        assertNotNull(call("playAudioEffect", """{"name":"nope"}""").errorMessage)
    }

    @Test
    fun openAppUrlViewsTheUrlAndRejectsAnEmptyOne() {
        call("openAppUrl", """{"url":"https://a.b"}""")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://a.b"), intent.data)
        assertNotNull(call("openAppUrl", """{"url":""}""").errorMessage)
    }

    @Test
    fun showAppReviewUIStartsTheRequestAndLaunchesNothingWithoutPlayStore() {
        // The handler answers true once the review request has started; idling the main looper
        // lets the request complete, and without the Play Store no review activity is launched.
        assertEquals(true, call("showAppReviewUI").result!!.getBoolean("value"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun adsAreUnavailableKeychainAnswersFalseAndAnAdResultReachesTheCall() {
        // With no data, both ad methods get empty zone ids, and the ad handlers in place return
        // false, so both calls are rejected.
        assertNotNull(call("configureAdColony").errorMessage)
        assertNotNull(call("showRewardedAds").errorMessage)
        assertEquals(false, call("accessKeychainItem").result!!.getBoolean("value"))

        // The replacement reports its result synchronously, so the call is already resolved when
        // callPlugin returns, with zoneId carried through to additionalInfo.
        JokHelperStatic.setShowRewardedAds { zoneId, adListener -> adListener(AdColonyShowAdsResult(true, "", "", zoneId)); true }
        val result = call("showRewardedAds", """{"zoneId":"z1"}""").result!!
        assertEquals("z1", result.getString("additionalInfo"))
    }

    @Test
    fun versionStoreStateAndPurchaseUpdatesReachTheWebSide() {
        assertEquals(BuildConfig.VERSION_NAME, call("getVersionName").result!!.getString("versionName"))
        assertTrue(call("getStoreState").result!!.getBoolean("storeNotConfigured"))

        val events = mutableListOf<JSObject>()
        activity.addListener("JokHelper", "purchasesUpdated") { events.add(it) }
        // The orderId in this raw purchase JSON must come back unchanged inside the event's
        // purchases array.
        JokHelperStatic.purchaseUpdatedListener(BillingResult.newBuilder().build(), listOf(Purchase("""{"orderId":"o1"}""", "")))
        assertEquals("o1", events.single().getJSONArray("purchases").getJSONObject(0).getString("orderId"))
    }
}
