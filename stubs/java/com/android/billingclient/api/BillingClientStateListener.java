// Stand-in for the Google Play Billing library, which the registry does not serve. It answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
