/*
 * Application-wide holder for bitmaps handed between screens; MainActivity stores the picked image
 * in selectedBitmap.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.app.Application;
import android.graphics.Bitmap;

public class MyApp extends Application {

    public Bitmap selectedBitmap = null;
    public Bitmap backgroundBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap editedBitmap = null;
}
