package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import io.garremex.blooming.inapp.BillingManager

/**
 * Starts the purchase flow of one SKU; the result arrives in BillingManager.onPurchasesUpdated.
 * oldSku is the subscription being replaced (none here).
 */
internal class PurchaseRequest(
    private val billingManager: BillingManager,
    private val skuDetails: SkuDetails,
    private val oldSku: String?,
    private val activity: Activity
) : Runnable {

    override fun run() {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingManager.billingClient?.launchBillingFlow(activity, params)
    }
}
