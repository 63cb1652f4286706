/*
 * Connects to the Play Billing service and mirrors its connection state into flags on
 * JokHelperStatic. JokHelperStatic.activity must be set before constructing this, since the client
 * is built at once with a non-null assertion. After connect(), setup results arrive in
 * onBillingSetupFinished, and purchase updates go to JokHelperStatic.purchaseUpdatedListener.
 */
package io.jok.helper

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingRepo : BillingClientStateListener {
    /**
     * Runs only when setup finishes with OK, after the ready flags are set.
     */
    var onSuccess: () -> Any = {}

    var billingClient: BillingClient = BillingClient.newBuilder(JokHelperStatic.activity!!)
        .setListener{ res, purchases -> JokHelperStatic.purchaseUpdatedListener(res, purchases)}
        .enablePendingPurchases()
        .build()

    fun connect() {
        billingClient.startConnection(this)
    }

    fun disconnect() {
        billingClient.endConnection()
    }

    override fun onBillingSetupFinished(res: BillingResult) {
        Log.w("BILLING", "onBillingSetupFinished: ${res.debugMessage}")
        if (res.responseCode == BillingClient.BillingResponseCode.OK) {
            JokHelperStatic.storeReady = true
            JokHelperStatic.storeDisconnected = false
            onSuccess.invoke()
        }
        // Other non-OK codes leave every flag unchanged.
        if (res.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            JokHelperStatic.storeNotConfigured = true
        }
    }

    /**
     * Only flips the flags; nothing here reconnects, so connect() must be called again.
     */
    override fun onBillingServiceDisconnected() {
        JokHelperStatic.storeReady = false
        JokHelperStatic.storeDisconnected = true
    }
}
