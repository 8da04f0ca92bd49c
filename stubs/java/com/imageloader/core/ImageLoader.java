// Stand-in for the image loader: with(context).load(url).into(target) downloads in the background
// and calls the target back on the main thread, handing the work on to Picasso.
package com.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class ImageLoader {

    public enum Source { MEMORY, DISK, NETWORK }

    /** Picasso holds its targets weakly: keep them until they are called back. */
    private static final Set<Target> pending = new HashSet<>();
    private static Picasso picasso;
    private static Context picassoContext;

    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageTarget target) {
        if (picassoContext != context) {
            picassoContext = context;
            picasso = new Picasso.Builder(context).build();
        }
        Target picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                target.onBitmapLoaded(bitmap, Source.valueOf(from.name()));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                target.onLoadFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(picassoTarget);
        picasso.load(url).into(picassoTarget);
    }
}
