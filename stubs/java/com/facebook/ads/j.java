// Stand-in for the ad SDK: the interstitial listener: d's calls plus d(ad) displayed and e(ad) dismissed.
package com.facebook.ads;

public interface j extends d {
    void d(a_2 ad);

    void e(a_2 ad);
}
