package zalnetec.pixelatecameraeffect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zalnetec.pixelatecameraeffect.utils.DisplayUtils;

public class BitmapSaver {

    /**
     * Scales a picture made for a screen baseWidth pixels wide to this screen's width.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Activity activity, int baseWidth) {
        float scale = (float) DisplayUtils.getScreenWidth(activity) / baseWidth;
        return resize(bitmap, scale, true);
    }

    /**
     * Loads the picture at url into the view, scaled as scaleBitmap does. Picasso holds its
     * targets weakly, so the view keeps this one until it is called back.
     */
    public static void loadScaledBitmap(final Activity activity, String url, final ImageView view, final int baseWidth) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null) {
                    view.setImageBitmap(scaleBitmap(bitmap, activity, baseWidth));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        view.setTag(target);
        Picasso.with(activity).load(url).into(target);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the picture, keeping its aspect, to the largest size that fits on the screen.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, Context context, Activity activity, boolean filter) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        float scale = Math.min((float) DisplayUtils.getScreenWidth(activity) / bitmap.getWidth(),
                (float) screenHeight / bitmap.getHeight());
        return resize(bitmap, scale, filter);
    }

    /**
     * A grid thumbnail: a quarter of the screen width on its longer side.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, Activity activity) {
        float side = DisplayUtils.getScreenWidth(activity) / 4f;
        return resize(bitmap, side / Math.max(bitmap.getWidth(), bitmap.getHeight()), true);
    }

    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap resize(Bitmap bitmap, float scale, boolean filter) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
