/*
 * Exposes native handlers to the web app as Capacitor plugin methods: each method reads its
 * arguments from the PluginCall, forwards them to a handler held by JokHelperStatic, and resolves
 * or rejects the call with a JSObject built by json. load stores this instance in
 * JokHelperStatic.plugin, which is the only route by which billing updates reach purchasesUpdated
 * and then the web side as an event. While a handler is still its default, the audio and ad
 * methods reject and the others answer false or do nothing.
 */
package io.jok.helper

import android.net.Uri
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import org.json.JSONArray

/**
 * The web app's way to the handlers that MainActivity sets on JokHelperStatic.
 */
@CapacitorPlugin(name = "JokHelper")
class JokHelper : Plugin() {
    override fun load() {
        JokHelperStatic.plugin = this
    }

    /**
     * Builds a JSObject from the pairs in order, so a repeated key keeps its last value.
     */
    private fun json(vararg values: Pair<String, Any?>) = JSObject().apply { values.forEach { put(it.first, it.second) } }

    @PluginMethod
    fun getVersionName(call: PluginCall) {
        call.resolve(json("versionName" to JokHelperStatic.versionName))
    }

    @PluginMethod
    fun openAppUrl(call: PluginCall) {
        val url = call.getString("url", "")
        // An absent url falls back to "" and is rejected the same way as an empty one.
        if (url.isEmpty()) return call.reject("url is required")
        JokHelperStatic.openAppUrl(Uri.parse(url))
        call.resolve()
    }

    @PluginMethod
    fun playAudioEffect(call: PluginCall) {
        val player = JokHelperStatic.getAudioEffect(call.getString("name", "")) ?: return call.reject("unknown audio effect")
        // The player releases itself once playback completes, and nothing here keeps a reference
        // to it.
        player.setOnCompletionListener { it.release() }
        player.start()
        call.resolve()
    }

    @PluginMethod
    fun showAppReviewUI(call: PluginCall) {
        call.resolve(json("value" to JokHelperStatic.showAppReviewUI()))
    }

    @PluginMethod
    fun configureAdColony(call: PluginCall) {
        // The callback resolves the call whenever the result arrives, possibly before the handler
        // returns; a false return means no ads can be served, and the call is rejected instead.
        val available = JokHelperStatic.configureAdColony(call.getString("zone1Id", ""), call.getString("zone2Id", "")) {
            call.resolve(json("currency" to it.currency, "amount" to it.amount))
        }
        if (!available) call.reject("not available")
    }

    @PluginMethod
    fun showRewardedAds(call: PluginCall) {
        val available = JokHelperStatic.showRewardedAds(call.getString("zoneId", "")) {
            call.resolve(json("started" to it.started, "errorMessage" to it.errorMessage,
                "errorCode" to it.errorCode, "additionalInfo" to it.additionalInfo))
        }
        if (!available) call.reject("not available")
    }

    @PluginMethod
    fun accessKeychainItem(call: PluginCall) {
        val value = JokHelperStatic.onAccessKeychainItem(call.getString("keychainItemName", ""), call.getString("value", ""))
        call.resolve(json("value" to value))
    }

    @PluginMethod
    fun getStoreState(call: PluginCall) {
        JokHelperStatic.run {
            call.resolve(json("storeReady" to storeReady, "storeDisconnected" to storeDisconnected,
                "storeNotConfigured" to storeNotConfigured))
        }
    }

    fun purchasesUpdated(res: BillingResult, purchases: List<Purchase>?) {
        // A null purchase list becomes an empty array, and each purchase is sent as its raw JSON
        // from Google Play.
        val purchasesJson = JSONArray(purchases.orEmpty().map { JSObject(it.originalJson) })
        notifyListeners("purchasesUpdated", json("responseCode" to res.responseCode, "purchases" to purchasesJson))
    }
}
