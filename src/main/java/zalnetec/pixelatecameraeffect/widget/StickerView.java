/*
 * Draws one bitmap through a Matrix and lets the user move, pinch-scale, rotate, flip, raise and
 * delete it by touch. onDraw maps the bitmap's four corners through the matrix, draws a border and
 * corner handles while in edit mode, and stores each handle's hit box. onTouchEvent tests those
 * boxes on ACTION_DOWN to pick a gesture. The chosen gesture is kept in the isTranslating,
 * isRotating and isScaling flags until the finger lifts, and each ACTION_MOVE adds a small
 * translate, rotate or scale step to the matrix. setBitmap supplies the bitmap, scale limits and
 * handle icons that drawing and hit testing rely on.
 */
package zalnetec.pixelatecameraeffect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

public class StickerView extends ImageView {
    /**
     * Unscaled bitmap width, set in setBitmap. The pinch gesture divides the on-screen bottom edge
     * length by it to get the current scale ratio.
     */
    private float baseWidth = 0.0f;
    /**
     * Hit box of the bring-to-front handle, rebuilt in each onDraw.
     */
    private Rect topRect;
    private final long longPressDuration = 200;
    /**
     * When false, onDraw draws only the bitmap, without the border or handles.
     */
    private boolean inEdit;
    /**
     * Half the unscaled bitmap's diagonal. During a resize drag, the finger's distance from center
     * divided by this estimates the current scale.
     */
    private double halfDiagonal;
    /**
     * Pivot for rotate and scale steps, set by updateCenter when a resize drag or pinch begins.
     */
    private PointF center = new PointF();
    /**
     * Finger distance from center at the last applied resize step. Each step scales by the new
     * distance over this one.
     */
    private float startDistance;
    private Bitmap topIcon;
    /**
     * Last touch position during a drag, so each move translates by only the change since the
     * previous event.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger angle in degrees at the last rotate step.
     */
    private float startRotation;
    /**
     * Scale limits relative to the unscaled bitmap, computed in loadIcons from the screen width.
     * The constructor values hold only until setBitmap runs.
     */
    private float maxScaleRatio;
    private float minScaleRatio;

    /**
     * The bitmap's whole transform in view coordinates. Every gesture post-concatenates onto it,
     * so steps add up over time.
     */
    private Matrix matrix;
    private Paint borderPaint;
    private boolean isRotating;
    private boolean isTranslating;
    private boolean isScaling = false;
    private final float minPinchDistance;
    private final float scaleSensitivity;
    /**
     * Finger spread at the last applied pinch step.
     */
    private float pinchStartDistance;
    private final long lastTapTime;
    private Bitmap deleteIcon;
    private Bitmap resizeIcon;
    private Bitmap bitmap;
    /**
     * Hit boxes for the delete, resize and flip handles. Like topRect they are recomputed in
     * onDraw, so touches test against the positions from the last frame drawn.
     */
    private Rect deleteRect;
    private Rect resizeRect;
    private Rect flipRect;
    private Bitmap flipIcon;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    /**
     * Told about deletes, bring-to-front taps and every handled touch event. May be null.
     */
    private StickerOperationListener listener;
    /**
     * Handle sizes, each 70% of the icon's decoded size, used to centre the hit boxes on the
     * corners.
     */
    private int deleteIconWidth;
    private int deleteIconHeight;
    private int resizeIconWidth;
    private int resizeIconHeight;
    private int flipIconWidth;
    private int flipIconHeight;
    private int topIconWidth;
    private int topIconHeight;
    private boolean isFlipped = false;
    /**
     * When true, onDraw leaves out the bring-to-front icon.
     */
    private boolean isText = false;

    public interface StickerOperationListener {
        void onDelete();

        void onTouched(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        this.minPinchDistance = 20.0f;
        this.scaleSensitivity = 0.09f;
        this.isRotating = false;
        this.matrix = new Matrix();
        this.inEdit = true;
        this.minScaleRatio = 0.5f;
        this.maxScaleRatio = 1.2f;
        this.lastTapTime = 0;
        init();
    }

    /**
     * Prepares the hit boxes and the 2 px black border stroke, and caches the screen size in
     * pixels that loadIcons bases the scale limits on.
     */
    private void init() {
        this.deleteRect = new Rect();
        this.resizeRect = new Rect();
        this.flipRect = new Rect();
        this.topRect = new Rect();
        this.borderPaint = new Paint();
        this.borderPaint.setColor(getResources().getColor(R.color.black));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setDither(true);
        this.borderPaint.setStyle(Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = this.displayMetrics.widthPixels;
        this.screenHeight = this.displayMetrics.heightPixels;
    }

    // Sets the given point to the centre of the transformed bitmap.
    private void computeBitmapCenter(PointF point) {
        // A point (x, y) maps to (v0·x + v1·y + v2, v3·x + v4·y + v5), so corner (0,0) lands on
        // the translation.
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        float topLeftX = matrixValues[2];
        float topLeftY = matrixValues[5];
        float bottomRightX = matrixValues[2] + ((matrixValues[0] * this.bitmap.getWidth()) + (matrixValues[1] * this.bitmap.getHeight()));
        float bottomRightY = matrixValues[5] + ((matrixValues[3] * this.bitmap.getWidth()) + (matrixValues[4] * this.bitmap.getHeight()));
        point.set((topLeftX + bottomRightX) / 2.0f, (topLeftY + bottomRightY) / 2.0f);
    }

    /**
     * Maps all four bitmap corners through the matrix and checks the first pointer against that
     * quad, so hits follow rotation and flips rather than the view's own bounds.
     */
    private boolean isInsideImage(MotionEvent event) {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        float topLeftX = matrixValues[2];
        float topLeftY = matrixValues[5];
        float bottomLeftX = matrixValues[2] + (matrixValues[1] * this.bitmap.getHeight());
        float bottomLeftY = matrixValues[5] + (matrixValues[4] * this.bitmap.getHeight());
        float topRightX = matrixValues[2] + (matrixValues[0] * this.bitmap.getWidth());
        float topRightY = matrixValues[5] + (matrixValues[3] * this.bitmap.getWidth());
        float bottomRightX = matrixValues[2] + ((matrixValues[0] * this.bitmap.getWidth()) + (matrixValues[1] * this.bitmap.getHeight()));
        float bottomRightY = matrixValues[5] + ((matrixValues[3] * this.bitmap.getWidth()) + (matrixValues[4] * this.bitmap.getHeight()));
        return isPointInQuad(new float[]{topLeftX, topRightX, bottomRightX, bottomLeftX}, new float[]{topLeftY, topRightY, bottomRightY, bottomLeftY}, event.getX(0), event.getY(0));
    }

    private boolean isInRect(MotionEvent event, Rect rect) {
        return event.getX(0) >= ((float) rect.left) && event.getX(0) <= ((float) rect.right) && event.getY(0) >= ((float) rect.top) && event.getY(0) <= ((float) rect.bottom);
    }

    // The point lies inside when the four triangles it forms with the sides (Heron's formula) add up to the quad's area.
    private boolean isPointInQuad(float[] quadXPoints, float[] quadYPoints, float targetX, float targetY) {
        double sideA = Math.hypot((double) (quadXPoints[0] - quadXPoints[1]), (double) (quadYPoints[0] - quadYPoints[1]));
        double sideB = Math.hypot((double) (quadXPoints[1] - quadXPoints[2]), (double) (quadYPoints[1] - quadYPoints[2]));
        double sideC = Math.hypot((double) (quadXPoints[3] - quadXPoints[2]), (double) (quadYPoints[3] - quadYPoints[2]));
        double sideD = Math.hypot((double) (quadXPoints[0] - quadXPoints[3]), (double) (quadYPoints[0] - quadYPoints[3]));
        double dist0 = Math.hypot((double) (targetX - quadXPoints[0]), (double) (targetY - quadYPoints[0]));
        double dist1 = Math.hypot((double) (targetX - quadXPoints[1]), (double) (targetY - quadYPoints[1]));
        double dist2 = Math.hypot((double) (targetX - quadXPoints[2]), (double) (targetY - quadYPoints[2]));
        double dist3 = Math.hypot((double) (targetX - quadXPoints[3]), (double) (targetY - quadYPoints[3]));
        // Semi-perimeters of the four triangles, each formed by one side of the quad and the
        // target point.
        double halfA = (sideA + dist0 + dist1) / 2.0d;
        double halfB = (sideB + dist1 + dist2) / 2.0d;
        double halfC = (sideC + dist2 + dist3) / 2.0d;
        double halfD = (sideD + dist3 + dist0) / 2.0d;
        // sideA times sideB is the quad's area when it is a rectangle. A touch counts as inside
        // when the four triangle areas differ from it by less than 0.5 square pixels.
        return Math.abs((sideA * sideB) - (Math.sqrt((halfA - sideA) * halfA * (halfA - dist0) * (halfA - dist1))
                + Math.sqrt((halfB - sideB) * halfB * (halfB - dist1) * (halfB - dist2))
                + Math.sqrt((halfC - sideC) * halfC * (halfC - dist2) * (halfC - dist3))
                + Math.sqrt((halfD - sideD) * halfD * (halfD - dist3) * (halfD - dist0)))) < 0.5d;
    }

    /**
     * Half the diagonal in unscaled bitmap pixels, e.g. 300 × 400 gives 250.
     */
    private void updateDiagonal() {
        this.halfDiagonal = Math.hypot((double) this.bitmap.getWidth(), (double) this.bitmap.getHeight()) / 2.0d;
    }

    /**
     * Like isInRect, but with 20 px of slack on each side of the resize handle.
     */
    private boolean isInResizeArea(MotionEvent event) {
        return event.getX(0) >= ((float) (this.resizeRect.left - 20)) && event.getX(0) <= ((float) (this.resizeRect.right + 20)) && event.getY(0) >= ((float) (this.resizeRect.top - 20)) && event.getY(0) <= ((float) (this.resizeRect.bottom + 20));
    }

    /**
     * The longer side sets the scale limits. The smallest scale makes that side an eighth of the
     * screen width and the largest makes it the full width, and a side already outside that range
     * pins the matching limit at 1. With a 1080 px screen and a 540 px wide image, the limits are
     * 0.25 and 2.0.
     */
    private void loadIcons() {
        if (this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            if (this.bitmap.getWidth() < this.screenWidth / 8) {
                this.minScaleRatio = 1.0f;
            } else {
                this.minScaleRatio = (((float) (this.screenWidth / 8)) * 1.0f) / ((float) this.bitmap.getWidth());
            }
            if (this.bitmap.getWidth() > this.screenWidth) {
                this.maxScaleRatio = 1.0f;
            } else {
                this.maxScaleRatio = (((float) this.screenWidth) * 1.0f) / ((float) this.bitmap.getWidth());
            }
        } else {
            if (this.bitmap.getHeight() < this.screenWidth / 8) {
                this.minScaleRatio = 1.0f;
            } else {
                this.minScaleRatio = (((float) (this.screenWidth / 8)) * 1.0f) / ((float) this.bitmap.getHeight());
            }
            if (this.bitmap.getHeight() > this.screenWidth) {
                this.maxScaleRatio = 1.0f;
            } else {
                this.maxScaleRatio = (((float) this.screenWidth) * 1.0f) / ((float) this.bitmap.getHeight());
            }
        }
        this.topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_enable);
        this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        this.flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_flip);
        this.resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        // The int casts truncate, e.g. a 61 px icon gives a 42 px handle.
        this.deleteIconWidth = (int) (((float) this.deleteIcon.getWidth()) * 0.7f);
        this.deleteIconHeight = (int) (((float) this.deleteIcon.getHeight()) * 0.7f);
        this.resizeIconWidth = (int) (((float) this.resizeIcon.getWidth()) * 0.7f);
        this.resizeIconHeight = (int) (((float) this.resizeIcon.getHeight()) * 0.7f);
        this.flipIconWidth = (int) (((float) this.flipIcon.getWidth()) * 0.7f);
        this.flipIconHeight = (int) (((float) this.flipIcon.getHeight()) * 0.7f);
        this.topIconWidth = (int) (((float) this.topIcon.getWidth()) * 0.7f);
        this.topIconHeight = (int) (((float) this.topIcon.getHeight()) * 0.7f);
    }

    /**
     * The pivot is the midpoint between the first pointer and the mapped top-left corner. With the
     * finger on the bottom-right handle, that is the bitmap's centre. For a pinch it lies between
     * the first finger and that corner.
     */
    private void updateCenter(MotionEvent event) {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        this.center.set((matrixValues[2] + event.getX(0)) / 2.0f, (matrixValues[5] + event.getY(0)) / 2.0f);
    }

    /**
     * Angle in degrees of the first pointer as seen from the mapped top-left corner. It comes from
     * atan2, so it lies between −180 and 180.
     */
    private float getRotationAngle(MotionEvent event) {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - matrixValues[5], event.getX(0) - matrixValues[2]));
    }

    private float distanceFromCenter(MotionEvent event) {
        return (float) Math.hypot((double) (event.getX(0) - this.center.x), (double) (event.getY(0) - this.center.y));
    }

    /**
     * Returns 0 unless exactly two pointers are down, and callers treat 0 as no pinch.
     */
    private float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float deltaX = event.getX(0) - event.getX(1);
            float deltaY = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY)));
        }
        return 0.0f;
    }

    /**
     * Corners are mapped through the matrix as in computeBitmapCenter. Each handle box is then
     * centred on a corner: delete on top-right, resize on bottom-right, bring-to-front on top-left
     * and flip on bottom-left.
     */
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            float[] matrixValues = new float[9];
            this.matrix.getValues(matrixValues);
            float topLeftX = matrixValues[2];
            float topLeftY = matrixValues[5];
            float topRightX = matrixValues[2] + (matrixValues[0] * this.bitmap.getWidth());
            float topRightY = matrixValues[5] + (matrixValues[3] * this.bitmap.getWidth());
            float bottomLeftX = matrixValues[2] + (matrixValues[1] * this.bitmap.getHeight());
            float bottomLeftY = matrixValues[5] + (matrixValues[4] * this.bitmap.getHeight());
            float bottomRightX = matrixValues[2] + ((matrixValues[0] * this.bitmap.getWidth()) + (matrixValues[1] * this.bitmap.getHeight()));
            float bottomRightY = matrixValues[5] + ((matrixValues[3] * this.bitmap.getWidth()) + (matrixValues[4] * this.bitmap.getHeight()));
            canvas.save();
            canvas.drawBitmap(this.bitmap, this.matrix, null);
            // Half sizes use integer division, so a 41 px handle spans 20 px either side of the
            // corner.
            this.deleteRect.left = (int) (topRightX - ((float) (this.deleteIconWidth / 2)));
            this.deleteRect.right = (int) (topRightX + ((float) (this.deleteIconWidth / 2)));
            this.deleteRect.top = (int) (topRightY - ((float) (this.deleteIconHeight / 2)));
            this.deleteRect.bottom = (int) (topRightY + ((float) (this.deleteIconHeight / 2)));
            this.resizeRect.left = (int) (bottomRightX - ((float) (this.resizeIconWidth / 2)));
            this.resizeRect.right = (int) (bottomRightX + ((float) (this.resizeIconWidth / 2)));
            this.resizeRect.top = (int) (bottomRightY - ((float) (this.resizeIconHeight / 2)));
            this.resizeRect.bottom = (int) (bottomRightY + ((float) (this.resizeIconHeight / 2)));
            this.topRect.left = (int) (topLeftX - ((float) (this.topIconWidth / 2)));
            this.topRect.right = (int) (topLeftX + ((float) (this.topIconWidth / 2)));
            this.topRect.top = (int) (topLeftY - ((float) (this.topIconHeight / 2)));
            this.topRect.bottom = (int) (topLeftY + ((float) (this.topIconHeight / 2)));
            this.flipRect.left = (int) (bottomLeftX - ((float) (this.flipIconWidth / 2)));
            this.flipRect.right = (int) (bottomLeftX + ((float) (this.flipIconWidth / 2)));
            this.flipRect.top = (int) (bottomLeftY - ((float) (this.flipIconHeight / 2)));
            this.flipRect.bottom = (int) (((float) (this.flipIconHeight / 2)) + bottomLeftY);
            // The border and handles appear only in edit mode, while the bitmap is drawn either
            // way.
            if (this.inEdit) {
                canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, this.borderPaint);
                canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, this.borderPaint);
                canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, this.borderPaint);
                canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, this.borderPaint);
                canvas.drawBitmap(this.deleteIcon, null, this.deleteRect, null);
                canvas.drawBitmap(this.resizeIcon, null, this.resizeRect, null);
                canvas.drawBitmap(this.flipIcon, null, this.flipRect, null);
                if (!this.isText) {
                    canvas.drawBitmap(this.topIcon, null, this.topRect, null);
                }
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        float scale = 1.0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are checked in a fixed order: delete, resize, flip, bring-to-front, then
                // the bitmap body. Where boxes overlap, the earlier one wins.
                if (isInRect(event, this.deleteRect)) {
                    if (this.listener != null) {
                        this.listener.onDelete();
                    }
                    break;
                }
                // Starts a resize drag, which both rotates and scales about center. The pivot and
                // start distance must be taken now, because each move measures against them.
                if (isInResizeArea(event)) {
                    this.isRotating = true;
                    this.startRotation = getRotationAngle(event);
                    updateCenter(event);
                    this.startDistance = distanceFromCenter(event);
                    break;
                }
                if (isInRect(event, this.flipRect)) {
                    PointF bitmapCenter = new PointF();
                    computeBitmapCenter(bitmapCenter);
                    // Mirrors the bitmap about its current centre so it flips in place. postScale
                    // without a pivot would mirror it about the view's origin instead.
                    this.matrix.postScale(-1.0f, 1.0f, bitmapCenter.x, bitmapCenter.y);
                    this.isFlipped = !this.isFlipped;
                    invalidate();
                    break;
                }
                if (isInRect(event, this.topRect)) {
                    // View.bringToFront moves this view to the top of its parent's child order.
                    bringToFront();
                    if (this.listener != null) {
                        this.listener.onBringToFront(this);
                    }
                    break;
                }
                if (isInsideImage(event)) {
                    this.isTranslating = true;
                    this.lastX = event.getX(0);
                    this.lastY = event.getY(0);
                    break;
                }
                handled = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends every gesture, so the next touch starts again from
                // ACTION_DOWN's hit tests.
                this.isRotating = false;
                this.isTranslating = false;
                this.isScaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch takes priority, then resize, then drag. ACTION_POINTER_DOWN clears the
                // other two flags, so only one gesture applies per move.
                if (this.isScaling) {
                    float pinchDistance = getPinchDistance(event);
                    float pinchScale;
                    // A spread under 20 px, or a pointer count other than two, gives a factor of
                    // 1.
                    if (pinchDistance != 0.0f && !(pinchDistance < 20.0f)) {
                        // The pinch is damped: factor = 1 + (d/d0 − 1)·0.09. pinchStartDistance
                        // follows each applied step, so fingers moved from 200 px to 300 px apply
                        // 1.045 once and held there apply nothing more.
                        pinchScale = (pinchDistance / this.pinchStartDistance - 1.0f) * 0.09f + 1.0f;
                    } else {
                        pinchScale = 1.0f;
                    }
                    // The current size is the distance between the bottom-left and bottom-right
                    // handles, at any rotation, over the unscaled width. A distance of 270 with a
                    // width of 540 gives 0.5.
                    float scaledRatio = (float) Math.hypot(this.flipRect.left - this.resizeRect.left, this.flipRect.top - this.resizeRect.top) * pinchScale / this.baseWidth;
                    // A step that would shrink below minScaleRatio or grow past maxScaleRatio is
                    // dropped, and pinchStartDistance stays put. Scaling the other way then
                    // resumes as soon as the spread crosses that last applied value.
                    if (scaledRatio <= this.minScaleRatio && pinchScale < 1.0f || scaledRatio >= this.maxScaleRatio && pinchScale > 1.0f) {
                        pinchScale = 1.0f;
                    } else if (pinchDistance != 0.0f) {
                        this.pinchStartDistance = pinchDistance;
                    }
                    // Scales about center, the pivot fixed when the pinch began.
                    this.matrix.postScale(pinchScale, pinchScale, this.center.x, this.center.y);
                    invalidate();
                    break;
                }
                if (this.isRotating) {
                    // Each move rotates about center by the change in finger angle since the last
                    // move, doubled, and then stores the new angle as the baseline.
                    this.matrix.postRotate((getRotationAngle(event) - this.startRotation) * 2.0f, this.center.x, this.center.y);
                    this.startRotation = getRotationAngle(event);
                    float distanceRatio = distanceFromCenter(event) / this.startDistance;
                    // The distance over halfDiagonal approximates the current scale. Past a limit
                    // and still moving outward (or inward at the minimum), the step keeps scale 1
                    // and startDistance is not updated, and a finger that has also left the resize
                    // area ends the drag. Otherwise the scale is the distance ratio, e.g. going
                    // from 200 to 220 px gives 1.1.
                    if (distanceFromCenter(event) / this.halfDiagonal <= this.minScaleRatio && distanceRatio < 1.0f
                            || distanceFromCenter(event) / this.halfDiagonal >= this.maxScaleRatio && distanceRatio > 1.0f) {
                        if (!isInResizeArea(event)) {
                            this.isRotating = false;
                        }
                    } else {
                        this.startDistance = distanceFromCenter(event);
                        scale = distanceRatio;
                    }
                    this.matrix.postScale(scale, scale, this.center.x, this.center.y);
                    invalidate();
                    break;
                }
                if (this.isTranslating) {
                    float x = event.getX(0);
                    float y = event.getY(0);
                    // Moves by the change since the last event in screen pixels, whatever the
                    // rotation or scale.
                    this.matrix.postTranslate(x - this.lastX, y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the two are more than 20 px apart.
                // Either way, dragging and resizing stop, so a finger that stays down after the
                // other lifts moves nothing until it is lifted too.
                if (getPinchDistance(event) > 20.0f) {
                    this.pinchStartDistance = getPinchDistance(event);
                    this.isScaling = true;
                    updateCenter(event);
                } else {
                    this.isScaling = false;
                }
                this.isTranslating = false;
                this.isRotating = false;
                break;
            default:
                break;
        }
        // Fires for every handled event, including moves and lifts, not just the first touch.
        if (handled && this.listener != null) {
            this.listener.onTouched(this);
        }
        return handled;
    }

    /**
     * Resets the transform, discarding any earlier position, rotation, scale or flip. It then
     * derives the scale limits, starts at their midpoint and places the bitmap's centre at
     * (screenWidth / 2, screenWidth / 2). For a 540 px square image on a 1080 px screen, the
     * limits are 0.25 and 2.0, the start scale is 1.125 and the centre lands at (540, 540).
     */
    public void setBitmap(Bitmap addedBitmap) {
        this.matrix.reset();
        this.bitmap = addedBitmap;
        updateDiagonal();
        loadIcons();
        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        this.baseWidth = (float) bitmapWidth;
        float scale = (this.minScaleRatio + this.maxScaleRatio) / 2.0f;
        // Scaling about the bitmap's own centre keeps that point fixed, so the translation below
        // moves it exactly to the target.
        this.matrix.postScale(scale, scale, bitmapWidth / 2, bitmapHeight / 2);
        this.matrix.postTranslate((float) ((this.screenWidth / 2) - (bitmapWidth / 2)), (float) ((this.screenWidth / 2) - (bitmapHeight / 2)));
        invalidate();
    }

    /**
     * The decoded bitmap goes through setBitmap and is drawn by onDraw, instead of being set as
     * the ImageView's own drawable.
     */
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Redraws at once so the border and handles appear or disappear.
     */
    public void setInEdit(boolean isInEdit) {
        this.inEdit = isInEdit;
        invalidate();
    }

    /**
     * Takes effect at the next draw, because no redraw is requested here.
     */
    public void setIsText(boolean isTextEnable) {
        this.isText = isTextEnable;
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }
}
