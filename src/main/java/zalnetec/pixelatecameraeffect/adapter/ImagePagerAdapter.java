/*
 * Backs a ViewPager with one zoomable page per image file path, decoding each file at reduced size
 * when its page is created and removing the page view when it is destroyed.
 */
package zalnetec.pixelatecameraeffect.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalnetec.pixelatecameraeffect.activity.ZoomImageView;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<String> paths   = null;
    private Context      context = null;

    public ImagePagerAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);

        ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.imageView);
        // Decodes at the largest power-of-two reduction that still covers the screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(position), options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        // Example: a 4320 by 7680 image on a 1080 by 1920 screen passes at 2 (2160, 3840) and at 4
        // (1080, 1920) but not at 8, so it decodes at 1080 by 1920. If the bounds cannot be read,
        // they stay -1 and the sample size stays 1.
        while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));

        container.addView(view);
        // The inflated view itself is the page key returned to the pager, which is why
        // isViewFromObject compares by equality and destroyItem casts it back to View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
