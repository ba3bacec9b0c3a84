// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. No ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
