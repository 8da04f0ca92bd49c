package zalnetec.pixelatecameraeffect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityHelper {

    /**
     * Saves the bitmap as name.png in the app's own files; returns its path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String name, Context context) {
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lets the activity share its pictures as file:// uris.
     */
    public static void setupActivity(Activity activity) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
