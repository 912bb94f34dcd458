// Stand-in for the ad service's SDK (not rebuilt here): no ad is ever served and nothing goes on the network.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No ad available");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
