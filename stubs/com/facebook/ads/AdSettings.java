// Stand-in for the ad service's SDK (not rebuilt here): no ad is ever served and nothing goes on the network.
package com.facebook.ads;

public class AdSettings {

    private static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }
}
