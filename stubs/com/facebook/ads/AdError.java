// Stand-in for the ad service's SDK (not rebuilt here): no ad is ever served and nothing goes on the network.
package com.facebook.ads;

public class AdError {

    // The one answer the stand-in gives: no ad is available.
    public static final AdError NO_FILL = new AdError();
}
