/*
 * Follows a photo from the start screen through the storage permission, picking, cropping, and
 * editing with pixel shapes, stickers and text. Tests set MyApp.selectedBitmap, build each screen
 * directly, and read started intents, dialogs, toasts and results from Robolectric shadows rather
 * than letting screens start one another. Visual results are checked by pixel: pictures come from
 * TestSupport.picture, colours are matched loosely by isRed and isAmber, and views are captured
 * with BitmapSaver.getBitmapFromView. setUp turns the network off, and only the test that expects
 * a banner calls storeInstall.
 */
package zalnetec.pixelatecameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalnetec.pixelatecameraeffect.TestSupport.offline;
import static zalnetec.pixelatecameraeffect.TestSupport.picture;
import static zalnetec.pixelatecameraeffect.TestSupport.storeInstall;
import static zalnetec.pixelatecameraeffect.TestSupport.touch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import zalnetec.pixelatecameraeffect.CropClasses.CropperView;
import zalnetec.pixelatecameraeffect.activity.CropPicActivity;
import zalnetec.pixelatecameraeffect.activity.EditingActivity;
import zalnetec.pixelatecameraeffect.activity.MainActivity;
import zalnetec.pixelatecameraeffect.activity.MyApp;
import zalnetec.pixelatecameraeffect.activity.TextAddDialogActivity;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.util.PermissionUtils;
import zalnetec.pixelatecameraeffect.widget.StickerView;

@RunWith(RobolectricTestRunner.class)
public class PhotoPathTest {

    /**
     * A fresh folder for each test, removed afterwards, holding the photo files the picker
     * returns.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    MyApp app;

    @Before
    public void setUp() {
        offline();
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    private static boolean shows(Activity activity, int resId) {
        // True when any TextView in the window shows exactly the resource string.
        return findText(activity.getWindow().getDecorView(), activity.getString(resId)) != null;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A whole gesture in three events, so the view sees one jump from start to end rather than
        // a path.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void pickGridItem(int position) {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_arrays);
        // The grid sits in the latest dialog, and position n is passed as both position and id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void startAsksForStorageWithRationaleAndReportsDenial() {
        // Asking for a rationale makes MainActivity explain before it requests anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity activity = open(MainActivity.class);
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(shows(activity, R.string.permission_contacts_rationale));

        // Tapping OK sends the request, which MainActivity files under code 3.
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

        // One denial among the results is enough to fail, since PermissionUtils.verifyPermissions
        // needs every result granted.
        activity.onRequestPermissionsResult(3, PermissionUtils.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(shows(activity, R.string.permissions_not_granted));
    }

    private static View findText(View view, String text) {
        // Searches depth first and returns the first view whose whole text matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void grantedStartPicksPhotoIntoCropScreen() throws Exception {
        MainActivity activity = open(MainActivity.class);
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Also granted on the shadow app, so the activity's own permission checks pass after the
        // callback.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        activity.onRequestPermissionsResult(3, PermissionUtils.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The pick request is wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = temp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is 40 x 20, so the width checks below identify it.
            picture(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(40, app.selectedBitmap.getWidth());
        // The gallery's content URI has no file path: the picture is read through the resolver.
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(photo));
        // Cleared so the next check proves the content uri was read.
        app.selectedBitmap = null;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(40, app.selectedBitmap.getWidth());
        shadowOf(activity).getNextStartedActivity();
        // Each accepted result started a screen; the first is skipped, and the second must be the
        // crop screen.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropPicActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void cropRotatesThenDoneEditsTheFramedSquareAndSkipTheWholePicture() {
        // A store install makes the crop screen add its banner, which is the single child counted
        // just below.
        storeInstall();
        app.selectedBitmap = picture(200, 100);
        CropPicActivity activity = open(CropPicActivity.class);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildCount());
        CropperView cropper = activity.findViewById(R.id.img);
        assertEquals(Color.RED, cropper.getCroppedBitmap().getPixel(10, 80));

        // The third action goes through the interstitial, then proceeds.
        activity.findViewById(R.id.btn_rotate_right).performClick();
        // Right, left, right leaves one quarter turn to the right, which brings the picture's left
        // side to the top.
        activity.findViewById(R.id.btn_rotate_left).performClick();
        activity.findViewById(R.id.btn_rotate_right).performClick();
        Bitmap square = cropper.getCroppedBitmap();
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals("red turned to the top", Color.RED, square.getPixel(80, 10));
        assertEquals(Color.BLUE, square.getPixel(80, square.getHeight() - 10));

        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(EditingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Done stores the cropped square in selectedBitmap, so both of its sides match the frame.
        assertEquals(square.getWidth(), app.selectedBitmap.getWidth());
        assertEquals(square.getWidth(), app.selectedBitmap.getHeight());

        Bitmap whole = picture(200, 100);
        app.selectedBitmap = whole;
        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(EditingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Skip passes on the very same bitmap object, which == checks.
        assertTrue(whole == app.selectedBitmap);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropScreenWithoutBannerKeepsCropperBetweenTopButtonsAndSkip() {
        app.selectedBitmap = picture(300, 200);
        CropPicActivity activity = open(CropPicActivity.class);
        // Without storeInstall the banner container is gone, yet the cropper must keep a height
        // between the top bar and the skip button, which ends at its parent's bottom edge.
        assertEquals(View.GONE, activity.findViewById(R.id.adViewContainer).getVisibility());
        View cropper = activity.findViewById(R.id.img);
        View skip = activity.findViewById(R.id.btn_skip);
        assertTrue(cropper.getHeight() > 0);
        assertTrue(cropper.getTop() >= activity.findViewById(R.id.ll_top).getBottom());
        assertEquals(((View) skip.getParent()).getHeight(), skip.getBottom());
    }

    private static boolean isRed(int color) {
        // A loose match, with red above 200 and green and blue below 40, so filtered pixels still
        // count.
        return Color.red(color) > 200 && Color.green(color) < 40 && Color.blue(color) < 40;
    }

    private EditingActivity editPlain(int color) {
        // A plain picture, so any pixel inside a block has this known colour.
        app.selectedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        app.selectedBitmap.eraseColor(color);
        return open(EditingActivity.class);
    }

    private static Bitmap shown(EditingActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_pixel)).getDrawable()).getBitmap();
    }

    @Test
    public void editorPixelatesAndShapeGridAndSizeBarChangeIt() {
        EditingActivity activity = editPlain(Color.RED);
        Bitmap squares = shown(activity);
        // The test takes the default grid as 80 blocks across, so block/2 lands in the middle of
        // the first block.
        int block = squares.getWidth() / 80;
        assertTrue(isRed(squares.getPixel(0, 0)));

        activity.findViewById(R.id.btn_pixelate).performClick();
        // Item 1 of the shape grid is the circle, as in EffectResources.shapes.
        pickGridItem(1);
        Bitmap circles = shown(activity);
        assertEquals("a circle leaves the block's corner dark", Color.BLACK, circles.getPixel(0, 0));
        assertTrue(isRed(circles.getPixel(block / 2, block / 2)));

        activity.findViewById(R.id.btn_size).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_size).getVisibility());
        SeekBar size = activity.findViewById(R.id.seekbar_size);
        size.setProgress(size.getMax());
        // setProgress reports only a change of progress, so onStopTrackingTouch is called directly
        // to end the simulated drag.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertNotEquals("the block count follows the size", circles.getWidth(), shown(activity).getWidth());
    }

    /** The triangle sticker's colour. */
    private static boolean isAmber(int color) {
        return Color.red(color) > 200 && Color.green(color) > 150 && Color.green(color) < 210 && Color.blue(color) < 60;
    }

    private static int amberPixels(View view) {
        // The number of amber pixels in a full capture measures the sticker's drawn area.
        Bitmap shot = BitmapSaver.getBitmapFromView(view);
        int count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                count += isAmber(shot.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    private static int pixel(View view, int x, int y) {
        return BitmapSaver.getBitmapFromView(view).getPixel(x, y);
    }

    @Test
    public void stickersAddMoveFlipResizeComeToFrontAndDelete() {
        EditingActivity activity = editPlain(Color.WHITE);
        ViewGroup photo = activity.findViewById(R.id.rl_photo);
        // The photo is 320 px wide here, which fixes the sticker coordinates used below.
        assertEquals(320, photo.getWidth());
        activity.findViewById(R.id.btn_stickers).performClick();
        pickGridItem(3);
        activity.findViewById(R.id.btn_stickers).performClick();
        pickGridItem(0);
        // Stickers follow child 0, in the order they were added.
        StickerView triangle = (StickerView) photo.getChildAt(1);
        StickerView circle = (StickerView) photo.getChildAt(2);

        // Both sit as 180 px squares from (70, 70) to (250, 250), handles on the corners.
        shadowOf(Looper.getMainLooper()).idle();
        // This capture is discarded; it only draws the group once before the touches.
        BitmapSaver.getBitmapFromView(photo);
        // Touching the triangle at its top-left corner brings it to the front, making it the last
        // child.
        touch(triangle, MotionEvent.ACTION_DOWN, 70, 70);
        assertTrue(photo.getChildAt(2) == triangle);
        // The circle's top-right corner deletes it, leaving child 0 and the triangle.
        touch(circle, MotionEvent.ACTION_DOWN, 250, 70);
        assertEquals(2, photo.getChildCount());

        assertTrue(isAmber(pixel(photo, 75, 100)));
        assertTrue(!isAmber(pixel(photo, 245, 100)));
        // Pressing the bottom-left corner mirrors the sticker, so the amber moves from x 75 to x
        // 245.
        touch(triangle, MotionEvent.ACTION_DOWN, 70, 250);
        assertTrue("flipped", isAmber(pixel(photo, 245, 100)));
        assertTrue(!isAmber(pixel(photo, 75, 100)));

        assertTrue(!isAmber(pixel(photo, 265, 160)));
        // Moving the body 30 px right brings amber to x 265, past the old right edge at 250.
        drag(triangle, 160, 160, 190, 160);
        assertTrue("moved right", isAmber(pixel(photo, 265, 160)));

        int before = amberPixels(photo);
        // Mirrored, the resize handle sits at the bottom-left corner.
        drag(triangle, 100, 250, 60, 290);
        // Dragging the handle 40 px outward on each axis must add at least half again as much
        // amber.
        assertTrue("resized", amberPixels(photo) > before * 3 / 2);
    }

    /** Two fingers gap pixels apart, level across the photo's centre. */
    private static void pinch(View view, int action, float gap) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // The fingers sit at x 160 ± gap/2 on y 160, so a gap of 100 puts them at 110 and 210.
            at[i].x = 160 + (i == 0 ? -gap : gap) / 2;
            at[i].y = 160;
        }
        long now = android.os.SystemClock.uptimeMillis();
        // One event carries both pointers. Meta and button states, device, edge flags, source and
        // flags are all 0, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void turnedStickerShrinksOnPinchAndHeldFingersScaleItOnce() {
        EditingActivity activity = editPlain(Color.WHITE);
        ViewGroup photo = activity.findViewById(R.id.rl_photo);
        activity.findViewById(R.id.btn_stickers).performClick();
        pickGridItem(3);
        StickerView triangle = (StickerView) photo.getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Called only to draw the group once before the drag; the count is ignored.
        amberPixels(photo);
        // The resize handle dragged from (250, 250) to (70, 250) turns the sticker a quarter.
        drag(triangle, 250, 250, 70, 250);
        int turned = amberPixels(photo);

        // The first finger lands on the sticker's centre before the second one joins.
        touch(triangle, MotionEvent.ACTION_DOWN, 160, 160);
        // POINTER_DOWN with index 1 shifted in says the second pointer has landed.
        pinch(triangle, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        // Halving the gap from 100 to 50 must cut the amber area by more than 5%.
        pinch(triangle, MotionEvent.ACTION_MOVE, 50);
        int pinched = amberPixels(photo);
        assertTrue("shrunk", pinched < turned * 0.95);
        // More moves at the same gap must leave the size unchanged, so each event scales only by
        // the change in gap.
        for (int i = 0; i < 5; i++) {
            pinch(triangle, MotionEvent.ACTION_MOVE, 50);
        }
        assertEquals("held fingers", pinched, amberPixels(photo));
    }

    @Test
    public void textScreenAddsStyledTextAsStickerAndRefusesEmptyText() {
        app.selectedBitmap = picture(100, 100);
        EditingActivity editor = open(EditingActivity.class);
        editor.findViewById(R.id.btn_text).performClick();
        // The text screen is started for a result, which is fed back to the editor below.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextAddDialogActivity.class.getName(), request.getComponent().getClassName());

        TextAddDialogActivity text = open(TextAddDialogActivity.class);
        EditText preview = text.findViewById(R.id.text_preview);
        // Done with empty text shows a toast and keeps the screen open.
        text.findViewById(R.id.text_done).performClick();
        assertEquals("Please, enter the text", ShadowToast.getTextOfLatestToast());
        assertTrue(!text.isFinishing());

        preview.setText("Hi");
        text.findViewById(R.id.text_color).performClick();
        assertEquals(View.VISIBLE, text.findViewById(R.id.rl_text_color).getVisibility());
        GridView colors = text.findViewById(R.id.grid_colors);
        colors.performItemClick(null, 2, 2);
        // Colour 2 is "#F44336" from EffectResources.colors, applied with full alpha.
        assertEquals("opaque", 0xFFF44336, preview.getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.seekbar_opacity)).setProgress(5);
        // Opacity progress 5, set just above, gives alpha 0.5, so the bar counts in tenths.
        assertEquals(0.5f, preview.getAlpha(), 0.001f);
        text.findViewById(R.id.text_style).performClick();
        GridView fonts = text.findViewById(R.id.text_grid);
        android.graphics.Typeface first = preview.getTypeface();
        // The font grid answers clicks on an item's grid_text view, so a fresh item view from the
        // adapter is clicked.
        fonts.getAdapter().getView(2, null, fonts).findViewById(R.id.grid_text).performClick();
        assertNotEquals(first, preview.getTypeface());
        ((SeekBar) text.findViewById(R.id.seekbar_size)).setProgress(20);
        // Size progress 20, set just above, must give 31 sp, converted to pixels with
        // scaledDensity.
        assertEquals(31 * text.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.5f);

        text.findViewById(R.id.text_done).performClick();
        Intent result = shadowOf(text).getResultIntent();
        // The result names the saved text image by its path under ImagePath.
        assertTrue(new File(result.getStringExtra("ImagePath")).isFile());
        // Result code 2 with that intent adds one child to the photo: the text sticker.
        shadowOf(editor).receiveResult(request, 2, result);
        ViewGroup photo = editor.findViewById(R.id.rl_photo);
        assertEquals(2, photo.getChildCount());

        TextAddDialogActivity cancelled = open(TextAddDialogActivity.class);
        cancelled.onBackPressed();
        // A result from a screen closed with back adds nothing, so the count stays at 2.
        shadowOf(editor).receiveResult(request, 2, shadowOf(cancelled).getResultIntent());
        assertEquals(2, photo.getChildCount());
    }
}
