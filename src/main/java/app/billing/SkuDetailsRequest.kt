package app.billing

import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.garremex.blooming.inapp.BillingManager

/**
 * Asks the billing client for the details of the given SKUs; run through
 * BillingManager.executeServiceRequest once the client is connected.
 */
internal class SkuDetailsRequest(
    private val billingManager: BillingManager,
    private val skuList: List<String>,
    private val skuType: String,
    private val listener: SkuDetailsResponseListener
) : Runnable {

    override fun run() {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        billingManager.billingClient?.querySkuDetailsAsync(params, listener)
    }
}
