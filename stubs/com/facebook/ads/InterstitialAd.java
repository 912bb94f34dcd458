// Stand-in for the ad service's SDK (not rebuilt here): no ad is ever served and nothing goes on the network.
// loadAd() answers through onError, on the main thread, that no ad is available; after destroy() it answers no more.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    // No ad is ever loaded, so there is nothing to show.
    public boolean show() {
        return false;
    }
}
