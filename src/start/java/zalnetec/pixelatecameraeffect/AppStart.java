/*
 * Prepares the ad server and the installer name before MainActivity is built, so the activity sees
 * both from its first lifecycle call. It then waits for the remote images before capturing the
 * screen. The decor view's visible text is printed, and the view is drawn into an ARGB bitmap the
 * size of its layout.
 */
package zalnetec.pixelatecameraeffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;
import zalnetec.pixelatecameraeffect.activity.MainActivity;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

/**
 * Starts the app as its host does: the ad-server stand-in answers through the proxy setting, the
 * app counts as a store install, and Robolectric launches MainActivity. Prints what the main
 * screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdServer server = TestSupport.adServer();
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = activity.findViewById(R.id.img_icon_6);
        // TestSupport.waitUntil returns once the icon's drawable is a BitmapDrawable, that is,
        // once a bitmap has been set.
        TestSupport.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        // Moves the paused main looper's clock three seconds ahead, running tasks posted with
        // delays up to then, before the slide image is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView slide = activity.findViewById(R.id.img_icon);
        TestSupport.waitUntil(() -> slide.getDrawable() instanceof BitmapDrawable);

        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen:");
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A path relative to the directory the test runs in.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, as the class's simple name followed by the text,
        // indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
