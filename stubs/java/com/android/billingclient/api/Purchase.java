// Stand-in for the Google Play Billing library, which the registry does not serve. It answers unpaid.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final String productId;
    private final boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    // Only owned products become purchases.
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return tokenFor(productId);
    }

    static String tokenFor(String productId) {
        return "stand-in." + productId;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
