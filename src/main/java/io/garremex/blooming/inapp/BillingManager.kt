/*
 * Wraps a Play Billing client. Construction builds the client and connects, telling the listener
 * once setup succeeds, and queryPurchases goes through executeServiceRequest, which runs a request
 * at once or after a connection attempt, with at most five attempts per manager. Purchases pushed
 * by the client or returned by queryPurchases all pass through onPurchasesUpdated. It verifies
 * each signature against the public key, acknowledges unacknowledged purchases and collects the
 * verified ones in a shared list handed to the listener. Errors go to the listener and, unless
 * suppressed, to Crashlytics, while destroy drops the listener and client and blocks further
 * connections.
 */
package io.garremex.blooming.inapp

import android.content.Context
import androidx.annotation.Keep
import app.core.common.security.Security
import app.core.common.util.isTrue
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.util.Log
import java.io.IOException

/**
 * Backend for the Google Play Billing API.
 *
 */
internal class BillingManager(
    appContex: Context,
    private val publicKey: String,
    billingUpdatesListener: BillingUpdatesListener?
) :
    PurchasesUpdatedListener {

    /**
     * Set in init and cleared by destroy; while null, every call made through it does nothing.
     */
    internal var billingClient: BillingClient? = null
    var billingUpdatesListener: BillingUpdatesListener? = null
    private val purchasesUpdatedListener: AcknowledgePurchaseResponseListener
    /**
     * Verified purchases collected by onPurchasesUpdated; queryPurchases clears it first so a
     * query result replaces the list instead of extending it.
     */
    private val purchases = ArrayList<Purchase>()

    /**
     * Incremented on each connection attempt and not decremented on success, so the limit covers
     * the manager's whole life, including the first connection from init.
     */
    private var retryCount = 0
    /**
     * Set only by destroy; once true, startServiceConnection returns without connecting.
     */
    private var isClosed = false

    interface BillingUpdatesListener {
        fun onBillingReady()
        fun onAcknowledgeResult(result: BillingResult)
        fun onPurchasesLoaded(purchases: List<Purchase>)
        fun onError(method: String, responseCode: Int)
        fun onPurchaseCanceled()
    }

    /**
     * Its message combines the response code and the method name, and reportError records it in
     * Crashlytics.
     */
    @Keep
    class BillingException(errorCode: Int, message: String) : Exception(
        "errorCode: $errorCode -  $message"
    )

    override fun onPurchasesUpdated(resultCode: BillingResult, purchases: List<Purchase>?) {
        /**
         * Updates that arrive while the client is not ready are dropped and reported only to the
         * listener, not to Crashlytics.
         */
        if (!billingClient?.isReady.isTrue()) {
            return reportError(
                "startServiceConnection - billing client not ready",
                resultCode.responseCode,
                false
            )
        }

        when (resultCode.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        // productId holds the purchase's raw JSON, which is what gets checked
                        // against the signature.
                        val productId = purchase.originalJson
                        val signature = purchase.signature
                        var verifyValidSignature = false
                        try {
                            verifyValidSignature =
                                Security.verifyPurchase(publicKey, productId, signature);
                        } catch (e: IOException) {
                            logWarning("Got an exception trying to validate a purchase: $e")
                            verifyValidSignature = false
                        }

                        if (!verifyValidSignature) {
                            logWarning("Got a purchase: $purchase; but signature is bad. Skipping...")
                            continue
                        }

                        // Acknowledgment is asynchronous and its result reaches
                        // onAcknowledgeResult through purchasesUpdatedListener, while the purchase
                        // is added to the list right away.
                        if (!purchase.isAcknowledged) {
                            val purchaseToken = purchase.purchaseToken
                            if (purchaseToken == null) {
                                throw IllegalArgumentException("Purchase token must be set")
                            }
                            val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().run {
                                    setPurchaseToken(purchaseToken)
                                    build()
                                }

                            billingClient?.acknowledgePurchase(
                                acknowledgePurchaseParams, purchasesUpdatedListener
                            )
                        }


                        logInfo("Got a verified purchase: $purchase");

                        this.purchases.add(purchase)
                    }
                }

                // This is called even when purchases is null, so the listener gets whatever the
                // list already holds.
                billingUpdatesListener?.onPurchasesLoaded(this.purchases)
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {

                billingUpdatesListener?.onPurchaseCanceled()
            }

            else -> {
                // Any other code goes to both the listener and Crashlytics.
                reportError("onPurchasesUpdated", resultCode.responseCode)
            }
        }
    }

    private fun startServiceConnection(runnable: Runnable) {
        if (isClosed) {
            // we're already closed...
            return
        }

        // With retryCount at 0 through 4 the attempt proceeds, so the sixth call finds 5 and
        // returns without connecting.
        if (retryCount >= 5) {
            return
        }

        retryCount++

        billingClient?.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(result: BillingResult) {

                // A setup callback on a client that is not ready is reported to the listener
                // without a Crashlytics record.
                if (!billingClient?.isReady.isTrue()) {
                    return reportError(
                        "startServiceConnection - billing client not ready",
                        result.responseCode,
                        false
                    )
                }

                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {

                        // The pending request runs only after an OK setup; on any other code it is
                        // dropped.
                        runnable.run()
                    }
                    else -> {
                        reportError("startServiceConnection", result.responseCode, false)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnecting reuses the same request, and each reconnect uses up one of the five
                // attempts.
                startServiceConnection(runnable)
            }
        })
    }

    /**
     * Report Error
     *
     * Reports an error to our in-App update listener.
     */
    private fun reportError(method: String, responseCode: Int, throwsEvent: Boolean = true) {
        // Readiness and setup failures pass false; the default true also records a
        // BillingException.
        billingUpdatesListener?.onError(method, responseCode)
        if (throwsEvent) {
            FirebaseCrashlytics.getInstance().recordException(BillingException(responseCode, method))
        }
    }

    /**
     * Queries for in-app and subscription purchases.
     */
    fun queryPurchases() {
        // Runs on the caller's thread when the client is ready, otherwise inside the setup
        // callback.
        val queryToExecute = Runnable {
            val startTime = System.currentTimeMillis()

            // Query for in-apps first, so that the cache will be updated first
            val inappPurchaseResult =
                billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
            inappPurchaseResult?.apply {

                logDebug("queryPurchases() inapp query time: " + (System.currentTimeMillis() - startTime) + "ms")
                logDebug("queryPurchases() responseCode: " + billingResult.responseCode)

                val purchases: ArrayList<Purchase> = ArrayList<Purchase>()
                // A failed in-app query adds nothing, but processing continues so subscriptions
                // can still be collected.
                if (billingResult.responseCode == BILLING_RESPONSE_OK && !purchasesList.isNullOrEmpty()) {
                    purchases.addAll(purchasesList!!)
                }

                // An in-app failure is reported only when subscriptions are unsupported; otherwise
                // only a subscription failure is reported.
                if (areSubscriptionsSupported()) {
                    val subscriptionResult =
                        billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
                    subscriptionResult?.apply {
                        logDebug("queryPurchases() subs query time: " + (System.currentTimeMillis() - startTime) + "ms")
                        logDebug("queryPurchases() responseCode: " + billingResult.responseCode)
                        logDebug("queryPurchases() purchases subs: " + (purchasesList ?: emptyList<Purchase>()).size)
                        if (billingResult.responseCode == BILLING_RESPONSE_OK) {
                            logDebug("queryPurchases() got results")
                            if (!purchasesList.isNullOrEmpty()) {
                                purchases.addAll(purchasesList!!)
                            }
                        } else {
                            reportError("queryPurchases() subs", billingResult.responseCode)
                        }
                    }
                } else {
                    if (billingResult.responseCode != BILLING_RESPONSE_OK) {
                        reportError("queryPurchases() inapp", billingResult.responseCode)
                    }
                }

                // Combine the two results, so that if one fails, but the other succeeds,
                // then we return the successful query.
                purchasesList?.apply {
                    // The in-app list is overwritten with the combined one, so 2 in-app and 1
                    // subscription purchase give 3 entries passed on below.
                    clear()
                    addAll(purchases)
                }

                // Have we been disposed of in the meantime? If so, or bad result code, then quit
                val client = billingClient
                // The check uses the in-app response code, so a failed in-app query stops here
                // even if subscriptions succeeded.
                if (client == null || !client.isReady.isTrue() ||
                    billingResult.responseCode != BillingClient.BillingResponseCode.OK
                ) {
                    logError("Billing client was null or result code (${billingResult.responseCode}) was bad - quitting")
                    return@apply
                }

                // Update the UI and purchases inventory with new list of purchases
                this@BillingManager.purchases.clear()
                // A built OK result steers onPurchasesUpdated into its verification and
                // acknowledgment path for the queried purchases.
                val result = BillingResult.newBuilder().run{
                    setResponseCode(BillingClient.BillingResponseCode.OK)
                    build()
                }

                onPurchasesUpdated(result, purchasesList)
            }
        }

        executeServiceRequest(queryToExecute)
    }

    /**
     * Checks if subscriptions are supported for current client
     *
     *
     * Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     *
     */
    fun areSubscriptionsSupported(): Boolean {
        // With a null client, responseCode stays null, is reported as BILLING_ERROR (5) and counts
        // as unsupported. Every unsupported check is also recorded in Crashlytics, because
        // throwsEvent defaults to true.
        val billingResult = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        // assume not supported
        var responseCode: Int? = null
        billingResult?.run {
            responseCode = this.responseCode
        }
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            logWarning("areSubscriptionsSupported() got an error response: $responseCode")
            reportError("areSubscriptionsSupported", responseCode ?: BILLING_ERROR)
        }
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Clean up the billing manager.
     */
    fun destroy() {
        // we're done dealing with callbacks
        billingUpdatesListener = null

        // End our connection
        // to prevent leaks,we need to destroy the old billing client here
        billingClient?.run {
            // The connection is ended only if ready, but the client reference is nulled either
            // way.
            if (isReady) {
                endConnection()
            }
            billingClient = null
        }

        // Stops reconnection from later disconnect callbacks or executeServiceRequest calls.
        isClosed = true
    }

    fun executeServiceRequest(runnable: Runnable) {
        if (billingClient?.isReady.isTrue()) {
            runnable.run()
        } else {
            // If billing service was disconnected, we try to reconnect
            startServiceConnection(runnable)
        }
    }

    private fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    private fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    private fun logWarning(message: String) {
        Log.w(TAG, message)
    }

    private fun logError(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        private const val TAG = "BillingManager"

        const val BILLING_ERROR = 5
        const val BILLING_RESPONSE_OK = BillingClient.BillingResponseCode.OK
    }

    init {
        // Forwards acknowledgment results to the current listener, so after destroy nulls it they
        // are dropped.
        purchasesUpdatedListener = object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                this@BillingManager.billingUpdatesListener?.onAcknowledgeResult(result)
            }
        }

        // The client is built from the application context rather than the one passed in; a null
        // result throws IllegalArgumentException.
        val context = appContex.applicationContext
            ?: throw IllegalArgumentException("Please provide a valid Context.")

        this.billingUpdatesListener = billingUpdatesListener;


        // Registering this as the purchases listener routes client-pushed updates to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(this).build()

        // Fields declared above are initialized before this block, so retryCount is 0 and isClosed
        // false for this first attempt, which uses one of the five.
        startServiceConnection(object : Runnable {
            override fun run() {
                this@BillingManager.billingUpdatesListener?.onBillingReady()
            }
        })
    }
}
