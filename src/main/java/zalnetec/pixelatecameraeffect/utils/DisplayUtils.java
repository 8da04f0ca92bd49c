/*
 * Returns the pixel width of the default display of the activity's window manager, read into fresh
 * DisplayMetrics on each call.
 */
package zalnetec.pixelatecameraeffect.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
