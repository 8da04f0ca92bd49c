package zalnetec.pixelatecameraeffect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import zalnetec.pixelatecameraeffect.utils.DisplayUtils;

public class BitmapSaver {

    /**
     * Scales a picture made for a screen baseWidth pixels wide to this screen's width.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Activity activity, int baseWidth) {
        float scale = (float) DisplayUtils.getScreenWidth(activity) / baseWidth;
        return resize(bitmap, scale, true);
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
