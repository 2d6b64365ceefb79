/*
 * Shows the premium subscription screen as one mixed list of strings and premium model items, and
 * drives purchases through BillingManager. When billing is ready, the listener queries existing
 * purchases and asks for details of three subscriptions, which SkuDetailsListener turns into
 * sorted buttons. Tapping a button swaps all buttons for a progress item and starts a purchase.
 * Acknowledge, error or cancel callbacks call rebuildItems to put the buttons back, or the
 * subscribed button once premium. Each insertion is counted from the end so the last four entries
 * stay last.
 */
package app.premium.list

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.base.BaseViewModel
import app.base.ValueConsumer
import app.billing.PurchaseRequest
import app.billing.SkuDetailsRequest
import app.settings.prefs.AppPreferences
import app.settings2.UrlOpener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.garremex.blooming.R
import io.garremex.blooming.data.models.premium.PremiumButton
import io.garremex.blooming.data.models.premium.PremiumFeature
import io.garremex.blooming.data.models.premium.PremiumLink
import io.garremex.blooming.data.models.premium.PremiumProgress
import io.garremex.blooming.data.models.premium.PremiumSuccessfullButton
import io.garremex.blooming.data.models.premium.PremiumTitle
import io.garremex.blooming.inapp.BillingManager
import org.koin.android.ext.android.inject

class PremiumFragment : BaseFragment<BaseViewModel>(), ValueConsumer<Any> {
    internal val adapter by lazy { PremiumAdapter(this) }

    private val analytics by inject<AnalyticsLogger>()

    internal val preferences by inject<AppPreferences>()

    private var billingListener: BillingManager.BillingUpdatesListener? = object : BillingManager.BillingUpdatesListener {
        override fun onAcknowledgeResult(result: BillingResult) {

            // Rebuild runs first so the progress item is replaced whether or not premium is now
            // active; only when it is does the activity close with RESULT_OK and a toast.
            rebuildItems(this@PremiumFragment)

            if (preferences.isPremium()) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
                Toast.makeText(requireContext(),
                    getString(R.string.premium_successfull_message),
                    Toast.LENGTH_LONG).show()
            }
        }

        override fun onPurchasesLoaded(purchases: List<Purchase>) {

            // isPremium is read before the write below, so the toast shows only on a change from
            // premium to an empty purchase list.
            if (preferences.isPremium() && purchases.isEmpty())
                Toast.makeText(requireContext(),
                    getString(R.string.premium_unsuscribe_message),
                    Toast.LENGTH_LONG).show()

            // Any purchase at all counts as premium; an empty list clears the flag.
            preferences.putBooleanPref("pref_premium", purchases.isNotEmpty())
            val message = "onPurchasesUpdated $purchases"
        }

        override fun onError(method: String, responseCode: Int) {
            rebuildItems(this@PremiumFragment)
        }

        override fun onBillingReady() {

            // Existing purchases are queried first; the three subscription ids then go out in one
            // SkuDetailsRequest whose answer SkuDetailsListener turns into buttons.
            billingManager?.queryPurchases()

            billingManager?.let { billingManager ->

                val skuList = arrayListOf("sub_1_month",
                    "sub_6_months",
                    "sub_1_year")

                billingManager.executeServiceRequest(SkuDetailsRequest(billingManager,
                    skuList,
                    BillingClient.SkuType.SUBS,
                    SkuDetailsListener(this@PremiumFragment)))
            }
        }

        override fun onPurchaseCanceled() {
            rebuildItems(this@PremiumFragment)
        }
    }

    internal val linkOpener by inject<UrlOpener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Billing is set up only for non-premium users; for premium users billingManager stays
        // null, so no buttons load and onViewCreated adds the subscribed button instead.
        if (!preferences.isPremium())
            billingManager = BillingManager(requireContext(),
                getString(R.string.premium_inapp_billing_publickey),
                billingListener)

    }

    private val premiumViewModel by inject<PremiumViewModel>()

    private var billingManager: BillingManager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.logScreenView("premium")

        val adapter = adapter
        // Looks the list up through the fragment's view cache
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // The cache map is created on first use and cleared in onDestroyView, so a recreated view
        // is searched again rather than served a stale RecyclerView.
        val recycler = (cache[R.id.recycler] ?: this.view?.let { root ->
            root.findViewById<View>(R.id.recycler).also { cache[R.id.recycler] = it }
        }) as RecyclerView
        recycler.adapter = adapter
        val context = recycler.context
        recycler.layoutManager = LinearLayoutManager(context)

        // Eight base entries; premium entries are inserted at size - 4, index 4 here, which places
        // them after the renew text and keeps refund, the two features and the terms link at the
        // end.
        items = arrayListOf(getString(R.string.premium_introduction),
            PremiumFeature(getString(R.string.premium_journal_label),
                getString(R.string.premium_journal_content),
                R.drawable.ic_journal_black_24dp),
            PremiumTitle(getString(R.string.premium_subscribtions)),
            getString(R.string.premium_renew),
            getString(R.string.premium_refund),
            PremiumFeature(getString(R.string.premium_next_label),
                getString(R.string.premium_next_content),
                R.drawable.ic_app_icon_white_24dp),
            PremiumFeature(getString(R.string.premium_developer_amount),
                getString(R.string.premium_developer_amount_detail),
                R.drawable.ic_app_icon_white_24dp),
            PremiumLink(0,
                getString(R.string.premium_terms_conditions),
                getString(R.string.terms_link)))

        if (preferences.isPremium())
            items?.add(items?.size?.minus(4) ?: 0,
                PremiumSuccessfullButton("successfull_premium",
                    getString(R.string.premium_successfull_button)))

        adapter.setItems(items)
    }

    /**
     * Filled by SkuDetailsListener; accept matches the tapped button's id against it to find the
     * SkuDetails to buy.
     */
    internal val skuDetailsList = arrayListOf<SkuDetails>()

    /**
     * The buttons currently shown, kept so accept can remove exactly them and rebuildItems can put
     * them back.
     */
    internal val premiumButtons = arrayListOf<PremiumButton>()

    override fun accept(item: Any) {
        when (item) {
            is PremiumLink -> {
                analytics.logEvent("premium_terms_clicked")
                linkOpener.open(requireContext(), item.url)
            }
            is PremiumButton -> {

                items?.run {
                    // Example: 11 entries with 3 buttons; after removal 8 remain and progress goes
                    // in at 11 - 3 - 4 = 4, the slot the first button held.
                    val offset = size
                    items?.removeAll(premiumButtons)
                    items?.add(offset - premiumButtons.size - 4, progressItem)
                    adapter.setItems(items)
                }

                val choice = item.id
                analytics.logEventWithParams("premium_button_clicked",
                    bundleOf("choice" to choice))

                billingManager?.apply {

                    // Nothing is bought if subscriptions are unsupported or the id has no loaded
                    // details; the progress item then stays until rebuildItems runs.
                    if (areSubscriptionsSupported()) {
                        skuDetailsList.firstOrNull { it.sku == choice }?.let { details ->
                            val response = PurchaseRequest(this,
                                details,
                                null,
                                requireActivity())
                            executeServiceRequest(response)
                        }
                    }
                }
            }
            is PremiumSuccessfullButton -> {
                // Sends a premium user to the store's subscription management page.
                linkOpener.open(requireContext(),
                    "https://play.google.com/store/account/subscriptions")
            }
        }
    }


    override val viewModel: BaseViewModel
        get() = premiumViewModel

    override fun getLayoutId() = R.layout.fragment_premium

    internal val progressItem = PremiumProgress()

    /**
     * Pairs with onCreate, where the manager is built, so billing lives as long as the fragment
     * rather than its view.
     */
    override fun onDestroy() {
        billingListener = null
        billingManager?.destroy()
        billingManager = null
        linkOpener.toast = null
        super.onDestroy()
    }

    override fun onViewCleared() {
        viewCache?.clear()
    }

    override fun onDestroyView() {

        super.onDestroyView()

        onViewCleared()
    }

    companion object {
        /**
         * Replaces the progress item with the purchase buttons, or with the
         * subscribed button once premium is active.
         */
        fun rebuildItems(fragment: PremiumFragment) {

            fragment.items?.run {
                // size - 1 discounts the progress item removed next. Example: progress plus 8
                // entries gives offset 8, and the buttons go in at 8 - 4 = 4, the slot progress
                // held.
                val offset = fragment.items?.size?.minus(1) ?: 0

                fragment.items?.remove(fragment.progressItem)

                if (!fragment.preferences.isPremium()) {
                    fragment.items?.addAll(offset - 4, fragment.premiumButtons)
                } else {
                    fragment.items?.add(offset - 4,
                        PremiumSuccessfullButton("successfull_premium",
                            fragment.getString(R.string.premium_successfull_button)))
                }
                fragment.adapter.setItems(fragment.items)
            }
        }
    }

    /**
     * Null until onViewCreated; every ?. access before then is a no-op, so earlier callbacks leave
     * the list alone.
     */
    internal var items: ArrayList<Any>? = null
    private var viewCache: HashMap<Int, View?>? = null
}
