// Stand-in for the ad SDK: a banner size.
package com.facebook.ads;

public class f {
    public static final f a = new f();
}
