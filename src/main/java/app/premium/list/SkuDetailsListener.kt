/*
 * Turns a successful SKU details answer into purchase buttons: details are sorted by price, each
 * gets a label chosen by its id with the price filled in, and each button goes into the fragment's
 * button list and its item list before the last four entries.
 */
package app.premium.list

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumButton

class SkuDetailsListener(private val fragment: PremiumFragment) : SkuDetailsResponseListener {


    class PriceComparator<T> : Comparator<T> {
        /**
         * Casts both to SkuDetails and compares priceAmountMicros, so the cheapest plan comes
         * first.
         */
        override fun compare(first: T, second: T) = compareValues((first as SkuDetails).priceAmountMicros,
            (second as SkuDetails).priceAmountMicros)

    }

    override fun onSkuDetailsResponse(result: BillingResult, skuDetails: List<SkuDetails>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            skuDetails?.also { details ->
                if (details.isNotEmpty()) {

                    // Buttons from an earlier answer are dropped only here; an error code, null or
                    // empty list leaves the old ones.
                    fragment.premiumButtons.clear()

                    details
                        .sortedWith(PriceComparator())
                        .forEach { detail ->

                            val labelResId = when (detail.sku) {
                                "sub_1_month" -> R.string.premium_billing_by_month
                                "sub_6_months" -> R.string.premium_billing_6_months
                                else -> R.string.premium_billing_1_year
                            }

                            // Any id other than the two named ones gets the yearly label; the
                            // price fills its format argument.
                            val label = fragment.getString(labelResId, detail.price)
                            val button = PremiumButton(detail.sku,
                                label)
                            fragment.premiumButtons.add(button)
                            // Each insert at size - 4 lands after the previous button, keeping
                            // sorted order: with 8 entries the three buttons take indices 4, 5 and
                            // 6.
                            fragment.items?.add(fragment.items?.size?.minus(4) ?: 0, button)
                        }

                    fragment.adapter.setItems(fragment.items)

                    fragment.skuDetailsList.addAll(details)
                }
            }
        }
    }
}
