/*
 * Wraps Bitmap's static createScaledBitmap and createBitmap as instance methods; PixelateEffect
 * receives one through its protected constructor, so a subclass can pass in another
 * implementation.
 */
package zalnetec.pixelatecameraeffect.effect;

import android.graphics.Bitmap;

public class BitmapCreator {
  public Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
    return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
  }

  public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    return Bitmap.createBitmap(width, height, config);
  }
}
