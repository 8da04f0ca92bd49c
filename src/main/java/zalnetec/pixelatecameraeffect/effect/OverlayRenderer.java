/*
 * Draws a tinted square texture onto a target bitmap, one tile per call. loadOverlayTexture sets
 * the canvas target and scales the texture to size by size, and drawOverlay then stamps it at a
 * position. drawOverlay needs loadOverlayTexture to run first, because bitmap is null until then.
 */
package zalnetec.pixelatecameraeffect.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class OverlayRenderer {

  private final Canvas canvas;
  private final Paint paint;

  private Bitmap bitmap;

  public OverlayRenderer() {
    this.paint = new Paint();
    this.canvas = new Canvas();
  }

  public void drawOverlay(int color, int x, int y) {
    // The OVERLAY color filter blends the cell colour with the texture, so the texture's shading
    // stays visible under each colour.
    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
    canvas.drawBitmap(bitmap, x, y, paint);
  }

  public void loadOverlayTexture(Resources resources, Bitmap buffer, int resourceId, int size) {
    canvas.setBitmap(buffer);

    Bitmap texture = BitmapFactory.decodeResource(resources, resourceId);
    // Filtering is off, so scaling the texture to the tile size keeps hard pixel edges.
    bitmap = Bitmap.createScaledBitmap(texture, size, size, false);
  }
}
