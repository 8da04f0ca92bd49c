// Stand-in for the ad SDK: an ad.
package com.facebook.ads;

public interface a_2 {
}
