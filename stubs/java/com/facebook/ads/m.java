// Stand-in for the ad SDK: a native ad; loading succeeds at once with placeholder content.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class m implements a_2 {

    private d listener;
    private boolean loaded;

    public m(Context context, String placementId) {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once on this thread and throws without a listener; the SDK loads over the
     * network and calls back later.
     */
    public void b() {
        loaded = true;
        listener.a(this);
    }

    public boolean c() {
        return loaded;
    }

    /** Unregisters the views of an earlier show. */
    public void s() {
    }

    public String f() {
        return "Sponsored app";
    }

    public String g() {
        return "An app you may like.";
    }

    public String h() {
        return "Install";
    }

    public String i() {
        return "Sponsored";
    }

    public Drawable d() {
        return new ColorDrawable(Color.rgb(0x00, 0x89, 0x7B));
    }

    public static void a(Drawable icon, ImageView view) {
        view.setImageDrawable(icon);
    }

    public void a(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.b(m.this);
                }
            });
        }
    }
}
