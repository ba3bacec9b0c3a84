// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    // There is no ad network to set up.
    public static void initialize(Context context) {
    }
}
