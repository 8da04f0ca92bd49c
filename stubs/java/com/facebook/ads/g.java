// Stand-in for the ad SDK: a banner view; a() loads a placeholder banner.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class g extends TextView {

    public g(Context context, String placementId, f size) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight(100);
    }

    public void a() {
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        setTextColor(Color.WHITE);
        setText("Sponsored banner");
    }
}
