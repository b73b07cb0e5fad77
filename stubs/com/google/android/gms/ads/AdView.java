// Stand-in for Google Mobile Ads: a banner view. A load tells its listener loaded, on the main thread, when it has an ad
// unit id, and failed otherwise; it draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {
    };
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError());
            } else {
                responseInfo = new ResponseInfo();
                adListener.onAdLoaded();
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
