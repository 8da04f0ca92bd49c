// Stand-in for the ad SDK: the native ad's media view, showing the ad's placeholder picture.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(m ad) {
        setImageDrawable(ad.d());
    }
}
