// Stand-in for the Google Mobile Ads SDK, which the registry does not serve. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // No ad is ever served: the listener set at the time of the call hears of the failure on
    // the main thread, as it would from the SDK.
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show."));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    // A destroyed view reports nothing more.
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
