/*
 * Robolectric checks of small helpers: which permission results count as granted, how BitmapSaver
 * sizes and rotates bitmaps against the emulated screen, and how CropperView places and drags its
 * square crop frame. Every picture comes from TestSupport.picture, whose left half is red and
 * right half blue, so reading one pixel's colour shows which part of the source ended up where.
 */
package zalnetec.pixelatecameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static zalnetec.pixelatecameraeffect.TestSupport.picture;
import static zalnetec.pixelatecameraeffect.TestSupport.touch;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalnetec.pixelatecameraeffect.CropClasses.CropperView;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.util.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void permissionsCountOnlyWhenEveryOneIsGranted() {
        assertTrue(PermissionUtils.verifyPermissions(new int[]{GRANTED, GRANTED}));
        assertFalse(PermissionUtils.verifyPermissions(new int[]{GRANTED, DENIED}));
        // An empty results array must count as not granted, since that is what a cancelled request
        // delivers.
        assertFalse("a cancelled request", PermissionUtils.verifyPermissions(new int[0]));
    }

    @Test
    public void bitmapSizesFollowTheScreenAndRotationTurnsThePicture() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The expected sizes below all assume Robolectric's default display, 320 px wide.
        assertEquals(320, activity.getResources().getDisplayMetrics().widthPixels);
        Bitmap wide = picture(400, 200);

        // The expected width agrees with 400 × 320 / 1080 = 118.5, rounded up to 119.
        assertEquals("made for 1080 px, shown on 320", 119, BitmapSaver.scaleBitmap(wide, activity, 1080).getWidth());
        // Fitting scales the 400×200 picture to the 320 px screen width and keeps its 2:1 ratio,
        // so the height is 160.
        Bitmap fitted = BitmapSaver.fitBitmap(wide, activity, activity, true);
        assertEquals(320, fitted.getWidth());
        assertEquals(160, fitted.getHeight());
        // A picture this tall is bounded by the screen height instead of the width.
        Bitmap tall = BitmapSaver.fitBitmap(picture(100, 4000), activity, activity, true);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, tall.getHeight());
        assertEquals(80, BitmapSaver.resizeBitmap(wide, activity).getWidth());

        // After a 90° turn the width and height swap. The point (100, 10) lies near the top, and
        // it must be red.
        Bitmap turned = BitmapSaver.rotateBitmap(wide, 90);
        assertEquals(200, turned.getWidth());
        assertEquals(400, turned.getHeight());
        assertEquals("the left half turns to the top", Color.RED, turned.getPixel(100, 10));
    }

    @Test
    public void cropFrameIsTheShorterSideAndStaysOnThePicture() {
        // The attribute set is null. With no bitmap set, the cropper has nothing to crop and
        // returns null.
        CropperView cropper = new CropperView(Robolectric.setupActivity(Activity.class), null);
        assertNull(cropper.getCroppedBitmap());
        cropper.setImageBitmap(picture(300, 100));
        // The view is 150×50 for a 300×100 picture, half scale. The square frame is 100 px, the
        // shorter side, centred at x 100–200. Its pixel 0 falls at source x 100 (red) and pixel 99
        // at x 199 (blue).
        cropper.layout(0, 0, 150, 50);
        Bitmap middle = cropper.getCroppedBitmap();
        assertEquals(100, middle.getWidth());
        assertEquals(100, middle.getHeight());
        assertEquals(Color.RED, middle.getPixel(0, 50));
        assertEquals(Color.BLUE, middle.getPixel(99, 50));

        // Touch positions are in view pixels. Dragging 75 px left moves the frame 150 source px,
        // past the left edge, so it stops at x 0 and even pixel 99 (x 99) is red.
        touch(cropper, MotionEvent.ACTION_DOWN, 75, 25);
        touch(cropper, MotionEvent.ACTION_MOVE, 0, 25);
        assertEquals("dragged to the left edge", Color.RED, cropper.getCroppedBitmap().getPixel(99, 50));
        // A drag far to the right stops the frame at x 200–300, keeps its 100 px width, and leaves
        // it all blue.
        touch(cropper, MotionEvent.ACTION_MOVE, 500, 25);
        Bitmap right = cropper.getCroppedBitmap();
        assertEquals("clamped at the right edge", 100, right.getWidth());
        assertEquals(Color.BLUE, right.getPixel(0, 50));
    }
}
