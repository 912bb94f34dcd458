// Stand-in for the ad service's SDK (not rebuilt here): no ad is ever served and nothing goes on the network.
package com.facebook.ads;

public interface Ad {
}
