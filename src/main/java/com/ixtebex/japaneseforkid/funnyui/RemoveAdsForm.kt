/*
 * onCreate connects a BillingClient with this activity as its purchase listener. Once setup
 * reports OK, queryProduct stores the product details asynchronously. buy() starts the billing
 * flow only after those details have arrived, and the outcome comes back through
 * onPurchasesUpdated. If the hide-ads flag is already 1, onCreate returns before the client is
 * built and hides the buy button, so buy() cannot be reached.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.ixtebex.japaneseforkid.R

/**
 * Offers the one-time "remove_ads" product. A PURCHASED result sets the hide-ads flag that every
 * ad screen reads; StartScreenForm acknowledges the purchase on its next query. Any other result
 * leaves the ads and says so.
 */
class RemoveAdsForm : EdgeToEdgeActivity(), View.OnClickListener, PurchasesUpdatedListener {
    private lateinit var billingClient: BillingClient
    private lateinit var txtMessage: TextView
    private lateinit var btnBuy: Button
    /**
     * Null until the query callback delivers a product. It stays null if setup fails or the list
     * comes back empty; buy() then tells the user the purchase is unavailable.
     */
    private var productDetails: ProductDetails? = null

    private fun queryProduct() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("remove_ads")
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // The answer arrives on the callback. The first listed product is kept, and an empty list
        // leaves productDetails null.
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { _, detailsList -> productDetails = detailsList.firstOrNull() }
    }

    private fun buy() {
        val details = productDetails
        if (details == null) {
            txtMessage.text = "The purchase is not available now. The ads stay."
            return
        }
        // The flow is built from the single product details object that the query returned.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        // The purchase outcome arrives later through onPurchasesUpdated, the listener set on the
        // client.
        billingClient.launchBillingFlow(this, params)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // All three must hold: an OK response, a non-null list, and a purchase in PURCHASED state
        // that includes "remove_ads". A pending purchase, a cancel or an error all fall to the
        // else branch.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null &&
            purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains("remove_ads") }
        ) {
            // 1 is the value onCreate checks to skip the offer on later visits.
            UserPreferences.setHideAds(this, 1)
            txtMessage.text = "Thank you! The ads are removed."
            btnBuy.visibility = View.GONE
        } else {
            txtMessage.text = "The purchase was not completed. The ads stay."
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnBuy) {
            buy()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.remove_ads_form)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(R.id.txtTitle).typeface = font
        txtMessage = findViewById(R.id.txtMessage)
        txtMessage.typeface = font
        btnBuy = findViewById(R.id.btnBuy)
        btnBuy.typeface = font
        btnBuy.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        // Once ads are hidden, the screen only reports that and never connects to billing.
        if (UserPreferences.getHideAds(this) == 1) {
            txtMessage.text = "The ads are already removed."
            btnBuy.visibility = View.GONE
            return
        }
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(this)
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Details are queried only after a successful setup. Otherwise productDetails
                    // stays null and Buy shows the not-available message.
                    queryProduct()
                }
            }

            // A lost connection is not retried here. Details that were already loaded stay in
            // productDetails.
            override fun onBillingServiceDisconnected() {
            }
        })
    }
}
