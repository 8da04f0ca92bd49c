/*
 * Keeps the crop square in bitmap pixels and maps it to view pixels only in onDraw, so the crop
 * stays exact at any view size. scale and imageRect give the fit-and-centre mapping that drawing
 * and touch handling share. Nothing is drawn or handled until setImageBitmap supplies a picture.
 */
package zalnetec.pixelatecameraeffect.CropClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view under a square frame as large as its shorter side;
 * dragging moves the frame over the picture.
 */
public class CropperView extends View {

    private Bitmap bitmap;
    /** The frame's top-left corner and side, in the bitmap's own pixels. */
    private float frameX, frameY;
    private int frameSide;
    private float lastX, lastY;
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // The frame takes the shorter side and is centred along the longer one: a 200 x 100
            // picture gets side 100 at (50, 0).
            frameSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            frameX = (bitmap.getWidth() - frameSide) / 2f;
            frameY = (bitmap.getHeight() - frameSide) / 2f;
        }
        invalidate();
    }

    /** The framed square of the picture, or null when there is no picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // frameX and frameY stay within 0..size - frameSide, and those bounds are whole numbers,
        // so rounding keeps the square inside the bitmap.
        return Bitmap.createBitmap(bitmap, Math.round(frameX), Math.round(frameY), frameSide, frameSide);
    }

    private float scale() {
        // The smaller ratio makes the whole picture fit: a 200 x 100 bitmap in a 300 x 300 view
        // gets 1.5.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /** Where the picture is drawn, centred in the view. */
    private RectF imageRect() {
        float scale = scale();
        // In that example the picture is drawn 300 x 150, so its top is (300 - 150) / 2 = 75.
        float left = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2f;
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF image = imageRect();
        float scale = scale();
        canvas.drawBitmap(bitmap, null, image, null);
        RectF frame = new RectF(image.left + frameX * scale, image.top + frameY * scale,
                image.left + (frameX + frameSide) * scale, image.top + (frameY + frameSide) * scale);
        // Four bands shade outside the frame without overlapping: full-width strips above and
        // below, then the left and right pieces beside it.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Down and up only record the position below, so each drag starts from where the finger
        // lands.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // The view delta is turned into bitmap pixels and then clamped: at scale 1.5, a 30 px
            // drag moves the frame 20 pixels.
            frameX = Math.max(0, Math.min(bitmap.getWidth() - frameSide, frameX + (event.getX() - lastX) / scale));
            frameY = Math.max(0, Math.min(bitmap.getHeight() - frameSide, frameY + (event.getY() - lastY) / scale));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
