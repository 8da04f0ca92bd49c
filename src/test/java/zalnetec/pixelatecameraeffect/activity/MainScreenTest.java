package zalnetec.pixelatecameraeffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalnetec.pixelatecameraeffect.TestSupport.storeInstall;
import static zalnetec.pixelatecameraeffect.TestSupport.waitUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import zalnetec.pixelatecameraeffect.TestSupport;
import zalnetec.pixelatecameraeffect.ads.AdRevenuePrefs;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One server is shared by every test in the class, so its call list keeps growing from test to
     * test.
     */
    static AdServer server;
    /**
     * A fresh folder per test, used to build a second server with different data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.adServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each call builds a new MainActivity and drives it through setup, which runs create, start
     * and resume.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The list is copied before it is scanned because the server thread can add calls at any time.
     */
    private static int count(String endpoint) {
        int n = 0;
        for (String call : new ArrayList<>(server.calls)) {
            n += call.startsWith(endpoint) ? 1 : 0;
        }
        return n;
    }

    /**
     * Gives the most recent matching call, or null if none has been recorded.
     */
    private static String lastCall(String endpoint) {
        String last = null;
        for (String call : new ArrayList<>(server.calls)) {
            last = call.startsWith(endpoint) ? call : last;
        }
        return last;
    }

    /**
     * Takes the next started intent off Robolectric's queue, so successive calls read successive
     * launches. It fails with a NullPointerException if nothing was started.
     */
    private static String storePage(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void mainScreenFillsCrossPromotionAndNativeAdOnce() {
        // Recording the Play Store as the installer is what lets the revenue ads show.
        storeInstall();
        int opens = count("OpenAppCall.aspx");
        MainActivity activity = launch();
        ImageView lastIcon = activity.findViewById(R.id.img_icon_6);
        // The sixth icon holding a loaded bitmap is the sign that the whole cross-promotion row
        // has filled in.
        waitUntil(() -> lastIcon.getDrawable() instanceof BitmapDrawable);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_screen_ads).getVisibility());
        List<String> names = new ArrayList<>();
        for (int id : new int[]{R.id.txt_icon_1, R.id.txt_icon_2, R.id.txt_icon_3,
                R.id.txt_icon_4, R.id.txt_icon_5, R.id.txt_icon_6}) {
            names.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        assertFalse("the app itself is filtered out", names.contains("Pixelate Photos"));
        assertEquals(6, names.stream().distinct().count());
        ViewGroup nativeAd = activity.findViewById(R.id.native_ad_container);
        assertEquals("Sponsored app", ((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText());

        activity.findViewById(R.id.rl_ads_1).performClick();
        // The store id is the shown name in lower case with spaces removed; for example, "Collage
        // Maker" gives com.example.collagemaker.
        String first = names.get(0).toLowerCase().replace(" ", "");
        assertEquals("market://details?id=com.example." + first, storePage(activity));

        // The second launch fetches the group ads again, but the open-app call must not repeat.
        launch();
        waitUntil(() -> count("GetGroupAdsDetail.aspx") == 2);
        assertEquals("the open-app call is made once per install", opens + 1, count("OpenAppCall.aspx"));
    }

    @Test
    public void revenueAdsHideOutsideStoreInstall() {
        // Without storeInstall the native ad container stays hidden.
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void bannerRotatesThroughExitAppsAndTapReportsHit() {
        MainActivity activity = launch();
        TextView name = activity.findViewById(R.id.txt_name);
        // slideList is set once the exit apps have loaded. The banner cannot rotate before then.
        waitUntil(() -> activity.slideList != null);
        // idleFor advances the looper's own clock, not real time. The name must change across the
        // second 3 s step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String shown = name.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(shown, name.getText().toString());
        ImageView slide = activity.findViewById(R.id.img_icon);
        waitUntil(() -> slide.getDrawable() instanceof BitmapDrawable);

        int hits = count("HitAdsReport.aspx");
        activity.findViewById(R.id.rl_btn_ads).performClick();
        String app = name.getText().toString().toLowerCase().replace(" ", "");
        assertEquals("market://details?id=com.example." + app, storePage(activity));
        // The hit report is sent in the background after the tap, so the test waits for it.
        waitUntil(() -> count("HitAdsReport.aspx") == hits + 1);
        String hit = lastCall("HitAdsReport.aspx");
        // TAppId 101 matches the exit-101.json record, and the reported app must be one of the
        // three listed there.
        assertTrue(hit, hit.matches("HitAdsReport.aspx\\?TAppId=101&HAppId=20[1-3]&Remark=Exit"));
    }

    @Test
    public void bannerTapBeforeExitAppsLoadDoesNothing() {
        // Offline, the exit apps never load, so a banner tap finds nothing to open.
        TestSupport.offline();
        MainActivity activity = launch();
        activity.findViewById(R.id.rl_btn_ads).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adStatusZeroTurnsRevenueAdsOff() throws Exception {
        // The second server's data keeps the usual exit apps but replaces the app record with one
        // whose IsRevenewAd is "0". useAsProxy then points the proxy at this server.
        File data = temp.newFolder();
        Files.copy(new File("stubs/adserver/data/exit-101.json").toPath(), new File(data, "exit-101.json").toPath());
        Files.write(new File(data, "app-101.json").toPath(), "{\"success\":true,\"Key\":[{\"IsRevenewAd\":\"0\"}]}".getBytes());
        AdServer off = new AdServer(data);
        off.useAsProxy();
        AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(RuntimeEnvironment.getApplication());
        try {
            launch();
            waitUntil(() -> !prefs.isRevenueAdEnabled());
        } finally {
            prefs.setRevenueAdEnabled(true);
            off.stop();
            server.useAsProxy();
        }
    }

    @Test
    public void ratingPromptAsksFromSecondLaunchAndRateOpensStore() {
        // The first launch shows no prompt. The launch count persists between activities, so the
        // second launch asks for a rating.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity activity = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button's click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), storePage(activity));
    }

    @Test
    public void settingsMenuSharesAppOpensPrivacyPolicyAndRates() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_setting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        listener.onMenuItemClick(menu.findItem(R.id.share));
        // The share action launches a chooser. The wrapped intent sits in EXTRA_INTENT and carries
        // the Play Store web link as its text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        listener.onMenuItemClick(menu.findItem(R.id.privacypolicy));
        assertEquals("http://appvendor.example/privacy.html", storePage(activity));
        listener.onMenuItemClick(menu.findItem(R.id.rate));
        assertEquals("market://details?id=" + activity.getPackageName(), storePage(activity));
    }

    @Test
    public void backShowsExitDialogWithExitApps() {
        MainActivity activity = launch();
        // Waiting for the exit apps to load ensures the dialog has apps to list.
        waitUntil(() -> activity.slideList != null);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ad_list).getVisibility());
        GridView grid = dialog.findViewById(R.id.lv_app);
        // The stub data holds three exit apps.
        assertEquals(3, grid.getAdapter().getCount());

        int hits = count("HitAdsReport.aspx");
        // Position 1 is the second exit app. Its store page and its HAppId 202 show that the grid
        // keeps the data order.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("market://details?id=com.example.collagemaker", storePage(activity));
        waitUntil(() -> count("HitAdsReport.aspx") == hits + 1);
        assertTrue(lastCall("HitAdsReport.aspx").contains("HAppId=202"));

        dialog.findViewById(R.id.txt_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), storePage(activity));
        // "No" closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press opens a new dialog, and its OK button finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
