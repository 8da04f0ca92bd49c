// Stand-in for the ad SDK: the ad choices view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class b extends TextView {

    public b(Context context, m ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
