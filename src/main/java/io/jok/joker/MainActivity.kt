/*
 * Hosts the Capacitor web bridge, registers the JokHelper plugin, creates the app's three
 * notification channels and then wires platform callbacks into JokHelperStatic. The activity
 * reference, version name and URL opener are set before JokHelperStatic.init(), while the sound
 * lookup, review and ad or keychain callbacks are set after it. Sound names are turned into
 * MediaPlayer instances over raw resources. Review requests run asynchronously through Play's
 * ReviewManager and finish in onReviewRequestComplete. The ad and keychain callbacks ignore their
 * arguments and return false.
 */
package io.jok.joker

import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.getcapacitor.BridgeActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import io.jok.helper.JokHelper
import io.jok.helper.JokHelperStatic

class MainActivity : BridgeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so the bridge that BridgeActivity builds there includes
        // this plugin.
        registerPlugin(JokHelper::class.java)
        super.onCreate(savedInstanceState)

        // create notification channels (oreo devices)
        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // All three channels pass playSound true, so each is created with IMPORTANCE_HIGH.
        createCustomNotificationChannel(
            notificationManager,
            "JOK_GAME_STARTING",
            "Game Starting",
            true
        )
        createCustomNotificationChannel(notificationManager, "JOK_REWARDS", "Rewards", true)
        createCustomNotificationChannel(
            notificationManager,
            "JOK_ANNOUNCEMENTS",
            "Announcements",
            true
        )

        JokHelperStatic.setActivity(this)
        JokHelperStatic.setVersionName(BuildConfig.VERSION_NAME)
        JokHelperStatic.setOpenAppUrl { url -> this.startActivity(Intent(Intent.ACTION_VIEW, url)) }

        JokHelperStatic.init()


        // Matching is exact and case-sensitive: "buzz" gives R.raw.buzz, but "Buzz" or any
        // unlisted name falls to 0 and the callback returns null.
        JokHelperStatic.setGetAudioEffect { name ->
            val resId = when (name) {
                "success" -> R.raw.success
                "addstar" -> R.raw.addstar
                "special_card_down" -> R.raw.special_card_down
                "carddown2" -> R.raw.carddown2
                "carddown" -> R.raw.carddown
                "buzz" -> R.raw.buzz
                "levelup" -> R.raw.levelup
                "PlayerLoginNotification" -> R.raw.player_login_notification
                "notification" -> R.raw.player_notification
                "respect" -> R.raw.respect
                "removestar" -> R.raw.removestar
                "open_gift" -> R.raw.open_gift
                else -> 0
            }

            if (resId != 0) {
                return@setGetAudioEffect MediaPlayer.create(
                    this, Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(packageName).path(resId.toString())
                        .build()
                )
            } else {
                return@setGetAudioEffect null
            }
        }

        // Returns true as soon as the request is queued, so true does not mean the review dialog
        // was shown.
        JokHelperStatic.setShowAppReviewUI {
            val manager: ReviewManager = ReviewManagerFactory.create(this)
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            request.addOnCompleteListener { onReviewRequestComplete(manager, it) }
            true
        }

        // This callback, the keychain callback and the rewarded-ads callback below all report
        // false without using their parameters.
        JokHelperStatic.setConfigureAdColony { zone1Id, zone2Id, adListener ->
            return@setConfigureAdColony false
        }

        JokHelperStatic.setOnAccessKeychainItem { keychainItemName, value ->
            return@setOnAccessKeychainItem false
        }

        JokHelperStatic.setShowRewardedAds { zoneId, adListener ->
            return@setShowRewardedAds false
        }
    }

    private fun onReviewRequestComplete(
        manager: ReviewManager,
        request: Task<ReviewInfo>
    ) {
        // On a failed request nothing is launched and no error is surfaced.
        if (request.isSuccessful) {
            // We got the ReviewInfo object
            val reviewInfo: ReviewInfo = request.result

            val flow: Task<Void?> =
                manager.launchReviewFlow(this, reviewInfo)
            flow.addOnCompleteListener { _: Task<Void?> ->
                // The result of the review flow is ignored.
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.handleIntent(intent)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    private fun handleIntent(intent: Intent) {
    }

    private fun createCustomNotificationChannel(
        notificationManager: NotificationManager,
        channelId: String,
        channelName: String,
        playSound: Boolean
    ) {
        // Notification channels exist only from API 26; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = if (playSound) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_LOW
            }

            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()


            // Every channel gets the same player_notification sound regardless of channelId.
            val soundUri: Uri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(packageName).path(R.raw.player_notification.toString())
                .build()

            val channel = android.app.NotificationChannel(channelId, channelName, importance)
            channel.setLightColor(Color.GREEN)
            channel.enableLights(true)
            channel.enableVibration(true)
            // The pattern alternates off and on durations, so this waits 200 ms, then vibrates for
            // 200 ms.
            channel.vibrationPattern = longArrayOf(200, 200)
            channel.setSound(soundUri, audioAttributes)
            // Recreating an existing channel id keeps the importance and sound already stored on
            // the device.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
