// Stand-in for the ad SDK: an interstitial; loading succeeds at once, and one that is shown is dismissed at once.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {

    private j listener;
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    public void a() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    public void a(j listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        if (listener != null) {
            listener.d(this);
            listener.e(this);
        }
    }
}
