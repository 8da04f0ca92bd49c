/*
 * Turns a source bitmap into a grid of textured tiles. Each cell's colour comes from a downscaled
 * copy of the source and tints a drawable texture drawn at that cell. applyEffect derives a tile
 * size and column and row counts from the source size, the 1080 limit and the block setting. It
 * then builds an ARGB_4444 buffer of columns×tile by rows×tile pixels, points OverlayRenderer at
 * it, and draws every cell in row-major order.
 */
package zalnetec.pixelatecameraeffect.effect;

import android.content.Context;
import android.graphics.Bitmap;

public class PixelateEffect {

  private static final int MAX_ALLOWED_SIZE = 1080;
  private static final int MIN_BLOCK_COUNT = 10;

  private final BitmapCreator bitmapCreator;

  private Context context;
  private OverlayRenderer overlayRenderer;
  private int blockSize = 20;

  private PixelateEffect(Context context) {
    this(context, new BitmapCreator(), new OverlayRenderer());
  }

  protected PixelateEffect(Context context, BitmapCreator bitmapCreator, OverlayRenderer overlayRenderer) {
    this.context = context;
    this.bitmapCreator = bitmapCreator;
    this.overlayRenderer = overlayRenderer;
  }

  public static PixelateEffect create(Context context) {
    if (context == null) {
      // create wraps the application context, so the effect does not hold on to the caller's
      // activity context.
      throw new RuntimeException("Context must not be null");
    }
    return new PixelateEffect(context.getApplicationContext());
  }

  public Bitmap applyEffect(Bitmap source, int drawableRes) {
    // Example for a 2000×1500 source with the default block setting of 20: clamp scale 0.54, block
    // count 1080/20 = 54, tile 54; scale factor 1; grid 20×15; buffer 1080×810. The local
    // blockSize is the tile size, not the field.
    int blockSize = computeTileSize(source);

    int width = computeOutputWidth(source, blockSize);
    int height = computeOutputHeight(source, blockSize);

    return applyPixelate(source, blockSize, width, height, drawableRes);
  }

  private Bitmap applyPixelate(Bitmap source, int blockSize, int width, int height, int drawableRes) {
    Bitmap buffer = createEffectBitmap(width, height, blockSize);
    // Must run before drawPixelGrid, because it points the renderer's canvas at buffer and loads
    // the texture at tile size.
    overlayRenderer.loadOverlayTexture(context.getResources(), buffer, drawableRes, blockSize);
    drawPixelGrid(source, width, height, blockSize);

    return buffer;
  }

  private void drawPixelGrid(Bitmap source, int width, int height, int blockSize) {
    int numPixels = width * height;

    // The bilinear downscale to one pixel per cell makes each pixel a blend of the source area its
    // tile covers.
    Bitmap scaledBitmap = bitmapCreator.createScaledBitmap(source, width, height, true);

    for (int i = 0; i < numPixels; i++) {
      int x = i % width;
      int y = i / width;
      int currentPixel = scaledBitmap.getPixel(x, y);

      overlayRenderer.drawOverlay(currentPixel, x * blockSize, y * blockSize);
    }
  }

  private Bitmap createEffectBitmap(int width, int height, int blockSize) {
    return bitmapCreator.createBitmap(width * blockSize, height * blockSize, Bitmap.Config.ARGB_4444);
  }

  /**
   * A value of 0 makes computeBlockCount's integer division throw ArithmeticException.
   */
  public PixelateEffect setBlockSize(int blockSize) {
    this.blockSize = blockSize;
    return this;
  }

  public int getBlockSize() {
    // Caps the setting at 108, so a larger stored value behaves as 108.
    return Math.min(blockSize, 108);
  }

  private int computeTileSize(Bitmap bitmap) {
    int blockCount = computeBlockCount(bitmap);
    // With fewer than 10 blocks the tile size is held at 10 pixels, and computeScaleFactor then
    // enlarges the grid.
    return Math.max(blockCount, MIN_BLOCK_COUNT);
  }

  private int computeBlockCount(Bitmap bitmap) {
    // The cast truncates the clamped width before the integer division, so 1080/20 gives exactly
    // 54.
    return (int) (computeClampScale(bitmap) * bitmap.getWidth()) / getBlockSize();
  }

  private int computeOutputWidth(Bitmap bitmap, int blockSize) {
    float scaleFactor = computeScaleFactor(bitmap);
    return (int) (scaleFactor * computeClampScale(bitmap) * bitmap.getWidth() / blockSize);
  }

  private int computeOutputHeight(Bitmap bitmap, int blockSize) {
    float scaleFactor = computeScaleFactor(bitmap);
    return (int) (scaleFactor * computeClampScale(bitmap) * bitmap.getHeight() / blockSize);
  }

  /**
   * Example for a 100×80 source: block count 100/20 = 5 and tile 10; min(10/5 = 2, 10.8) gives 2;
   * grid 20×16, buffer 200×160. A block count of 0 makes the float division Infinity, so the 1080
   * limit decides the factor.
   */
  private float computeScaleFactor(Bitmap bitmap) {
    return Math.max(1, Math.min((float) MIN_BLOCK_COUNT / computeBlockCount(bitmap),
        Math.min((float) MAX_ALLOWED_SIZE / bitmap.getWidth(), (float) MAX_ALLOWED_SIZE / bitmap.getHeight())));
  }

  private float computeClampScale(Bitmap bitmap) {
    // Example: a width of 2000 gives 0.54. The value never exceeds 1, so small images are not
    // enlarged at this step.
    return Math.min(
        Math.min((float) MAX_ALLOWED_SIZE / bitmap.getWidth(), (float) MAX_ALLOWED_SIZE / bitmap.getHeight()), 1);
  }
}
