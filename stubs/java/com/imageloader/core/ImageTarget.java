// Stand-in for the image loader's target: gets the loaded bitmap, or the failure, on the main thread.
package com.imageloader.core;

import android.graphics.Bitmap;

public interface ImageTarget {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.Source source);

    void onLoadFailed();
}
