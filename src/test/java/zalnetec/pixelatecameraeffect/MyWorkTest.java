/*
 * Checks the My Work path under Robolectric: saving from the editor, listing saved pictures newest
 * first in a ViewPager, sharing, deleting after a confirmation, sampling large photos down, and
 * the empty case. Saved pictures are told apart by width alone, so each gets its own width and a
 * modification time that fixes its place in the order. Robolectric records started activities
 * without running them, so each test takes the next started intent from a shadow and builds the
 * target activity itself.
 */
package zalnetec.pixelatecameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalnetec.pixelatecameraeffect.TestSupport.offline;
import static zalnetec.pixelatecameraeffect.TestSupport.picture;
import static zalnetec.pixelatecameraeffect.TestSupport.touch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zalnetec.pixelatecameraeffect.activity.CreationsActivity;
import zalnetec.pixelatecameraeffect.activity.EditingActivity;
import zalnetec.pixelatecameraeffect.activity.MainActivity;
import zalnetec.pixelatecameraeffect.activity.MyApp;
import zalnetec.pixelatecameraeffect.activity.SaveShareActivity;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    MyApp app;
    File folder;

    @Before
    public void setUp() {
        offline();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // The same folder the save screen writes to and My Work reads from.
        folder = CreationsActivity.getSaveDirectory(app);
    }

    /** Saves a picture of the given width into My Work, dated minutesAgo minutes back. */
    private File saved(String name, int width, int minutesAgo) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is width x 10 pixels, so the shown width tells which file is on screen.
            picture(width, 10).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The long literal keeps the product in long: 20 minutes back is now minus 1,200,000 ms.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    private static Uri sharedUri(android.app.Activity activity) {
        // The share goes through a chooser, so the ACTION_SEND intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private CreationsActivity openMyWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_my_work).performClick();
        // MainActivity's click only records the intent; CreationsActivity is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CreationsActivity.class, intent).setup().get();
    }

    private static int shownWidth(ViewPager pager) {
        ImageView image = pager.findViewById(R.id.imageView);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void doneInEditorSavesIntoMyWorkShowsAndShares() {
        app.selectedBitmap = picture(100, 100);
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        editor.findViewById(R.id.btn_done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), next.getComponent().getClassName());

        SaveShareActivity save = Robolectric.buildActivity(SaveShareActivity.class, next).setup().get();
        // One non-empty .jpg shows that onCreate saved the picture once into the folder.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        assertTrue(files[0].length() > 0);
        ImageView shown = save.findViewById(R.id.img_saved);
        // == requires the very bitmap object that MyApp holds.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == app.editedBitmap);
        save.findViewById(R.id.btn_share).performClick();
        // The shared uri must be the file just listed.
        assertEquals(Uri.fromFile(files[0]), sharedUri(save));
    }

    @Test
    public void myWorkShowsNewestFirstSwipesSharesAndDeletesAfterYes() throws Exception {
        saved("old.jpg", 30, 20);
        File middle = saved("middle.jpg", 20, 10);
        File newest = saved("new.jpg", 10, 0);
        CreationsActivity activity = openMyWork();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The newest file is the 10 px one, so page 0 shows width 10.
        assertEquals(10, shownWidth(pager));

        // A leftward fling from x 300 to 50 turns to page 1, the 20 px middle file.
        touch(pager, MotionEvent.ACTION_DOWN, 300, 100);
        touch(pager, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(20, shownWidth(pager));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(Uri.fromFile(middle), sharedUri(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_del));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work the click queued before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(middle.exists());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(middle.exists());
        assertTrue(newest.exists());
        // With the middle file gone, page 1 now holds the 30 px old file.
        assertEquals(30, shownWidth(pager));
    }

    @Test
    public void myWorkShowsLargePhotoSampledDownToTheScreen() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "photo.jpg"))) {
            picture(2400, 2400).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A 2400 px picture shown at 600 px has been reduced by four in each direction.
        assertEquals(600, shownWidth(openMyWork().findViewById(R.id.viewpager)));
    }

    @Test
    public void myWorkWithNoPicturesSaysSoAndCloses() {
        CreationsActivity activity = openMyWork();
        // With nothing saved, the screen shows a toast and finishes itself.
        assertEquals("Image is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
