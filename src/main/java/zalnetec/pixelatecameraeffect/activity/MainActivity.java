/*
 * Home screen of the photo effect app: the user picks a gallery image, which is decoded into
 * MyApp.selectedBitmap before the crop screen opens. The screen also shows promoted apps fetched
 * through an ad SDK manager. initViews registers one callback whose handlers fill appList,
 * slideList and moreAppList. appList drives six icon slots, and slideList drives a rotating banner
 * advanced by slideTask. Start and My Work clicks pass an action code through
 * nativeAdLoader.showInterstitialThen, and onProceed turns that code into the permission check and
 * picker, or opens CreationsActivity.
 */
package zalnetec.pixelatecameraeffect.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.model.AdGroup;
import com.sollalor.model.AdItem;
import com.sollalor.model.AppInfo;
import com.sollalor.model.CampaignInfo;
import com.sollalor.model.RevenueAd;

import zalnetec.pixelatecameraeffect.ads.AdManager;
import zalnetec.pixelatecameraeffect.ads.AdRevenuePrefs;
import zalnetec.pixelatecameraeffect.ads.AdUtils;
import zalnetec.pixelatecameraeffect.ads.ExitAdDialog;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;
import zalnetec.pixelatecameraeffect.util.BitmapSaver;
import zalnetec.pixelatecameraeffect.util.PermissionUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MainActivity extends FragmentActivity implements OnClickListener, AdManager.ProceedCallback {

    /**
     * Uri returned by the picker in onActivityResult; it is kept after the bitmap has been decoded
     * from it.
     */
    Uri selectedImageUri;
    RelativeLayout ad1Layout, ad2Layout, ad3Layout, ad4Layout, ad5Layout, ad6Layout;
    RelativeLayout rootLayout;
    ImageView icon1Image, icon2Image, icon3Image, icon4Image, icon5Image, icon6Image;
    TextView icon1Label, icon2Label, icon3Label, icon4Label, icon5Label, icon6Label;
    /**
     * Promoted apps for the six icon slots, assigned by onGroupAdsLoaded and then filtered and
     * shuffled; null until that callback runs.
     */
    ArrayList<AdItem> appList;
    /**
     * Apps for the rotating banner and the exit dialog; null until onAppListLoaded, so the banner
     * click handler guards against null and slideTask is only posted once the list is non-empty.
     */
    ArrayList<AppInfo> slideList = null;
    /**
     * Campaign list from onCampaignsLoaded, held statically so it can be reached without this
     * instance.
     */
    static public ArrayList<CampaignInfo> moreAppList = null;
    LinearLayout buttonAdLayout;
    TextView nameText;
    /**
     * Created in initViews; being static, each new MainActivity replaces the instance made by an
     * earlier one.
     */
    public static com.sollalor.core.AdManager adManager;
    ImageView mainImage;
    /**
     * Position in slideList of the app shown in the banner.
     */
    int slideIndex = 0;
    /**
     * Milliseconds between banner advances; slideTask raises it from 3000 to 10000 after the fifth
     * advance.
     */
    int slideDelay = 3000;
    int slideCount = 0;
    AdManager nativeAdLoader;
    /**
     * Request code the picker result is matched against in onActivityResult.
     */
    public final int PICK_IMAGE_REQUEST = 1;
    /**
     * Action code matched in onProceed; the My Work button uses the literal 1.
     */
    public final int START_ACTION = 0;

    /**
     * Fills the icon slot at position from appList, leaving the slot untouched when the list has
     * no item there; with 4 apps, positions 4 and 5 keep whatever they showed before. Each call
     * draws its own number in 0..5, so every bound slot shakes with a one-in-six chance,
     * independently of the others.
     */
    private void bindIconAd(final ImageView icon, TextView label, RelativeLayout layout, int position) {
        int index = random.nextInt(6);

        if (appList.size() > position) {
            String url = "http://www.appvendor.example/APICall/GetImageData.aspx?ImageName=" + appList.get(position).getIcon() + "&Type=Exit";

            BitmapSaver.loadScaledBitmap(this, url, icon, 1080);

            if (index == position) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
                icon.startAnimation(anim);
            }

            label.setText(appList.get(position).getName());
            label.setSelected(true);
            // The position is stored as the tag so the click listener can look the app up in
            // appList at click time.
            layout.setTag(position);

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int selectedIndex = Integer.parseInt(v.getTag().toString());
                    String value = appList.get(selectedIndex).getPackage();
                    // Tries the market URI first; if no activity handles it,
                    // ActivityNotFoundException switches to the web store page for the same
                    // package.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + value)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + value)));
                    }

                }
            });
        }

    }

    /**
     * Shares a plain-text link to this app's own store page through the system chooser, with msg
     * as the subject.
     */
    private void shareApp(String msg) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, msg);

        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "send"));
    }

    private void initViews() {

        icon1Image = (ImageView) findViewById(R.id.img_icon_1);
        icon2Image = (ImageView) findViewById(R.id.img_icon_2);
        icon3Image = (ImageView) findViewById(R.id.img_icon_3);
        icon4Image = (ImageView) findViewById(R.id.img_icon_4);
        icon5Image = (ImageView) findViewById(R.id.img_icon_5);
        icon6Image = (ImageView) findViewById(R.id.img_icon_6);

        ad1Layout = (RelativeLayout) findViewById(R.id.rl_ads_1);
        ad2Layout = (RelativeLayout) findViewById(R.id.rl_ads_2);
        ad3Layout = (RelativeLayout) findViewById(R.id.rl_ads_3);
        ad4Layout = (RelativeLayout) findViewById(R.id.rl_ads_4);
        ad5Layout = (RelativeLayout) findViewById(R.id.rl_ads_5);
        ad6Layout = (RelativeLayout) findViewById(R.id.rl_ads_6);

        icon1Label = (TextView) findViewById(R.id.txt_icon_1);
        icon2Label = (TextView) findViewById(R.id.txt_icon_2);
        icon3Label = (TextView) findViewById(R.id.txt_icon_3);
        icon4Label = (TextView) findViewById(R.id.txt_icon_4);
        icon5Label = (TextView) findViewById(R.id.txt_icon_5);
        icon6Label = (TextView) findViewById(R.id.txt_icon_6);

        // One callback object receives every SDK result. The handlers run whenever the manager
        // delivers results, so the view fields they read must already be assigned, which onCreate
        // does before calling initViews.
        adManager = new com.sollalor.core.AdManager(this, new com.sollalor.core.AdManager.AdCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onGroupAdsLoaded(String message, AdGroup group, String campId) {

                if (group != null) {
                    appList = group.getAds();

                    // The container is shown before filtering, so it stays visible even if
                    // filterOtherApps removes every app; in that case bindIconAd skips all six
                    // slots.
                    if (appList != null && appList.size() > 0) {
                        findViewById(R.id.ll_main_screen_ads).setVisibility(View.VISIBLE);
                        appList = AdUtils.filterOtherApps(MainActivity.this, appList);
                        // A fresh nanoTime seed gives each load a different slot order.
                        long seed = System.nanoTime();
                        Collections.shuffle(appList, new Random(seed));

                        refreshIcons();
                        // Schedules a single re-bind of the same shuffled list ten seconds later;
                        // refreshRunnable does not repost itself.
                        handler.postDelayed(refreshRunnable, 10000L);
                    }
                }

            }

            @Override
            public void onAppListLoaded(String message, ArrayList<AppInfo> list) {
                slideList = list;
                if (slideList != null && slideList.size() > 0) {
                    // Starts from a random app. slideTask advances before showing, so with 4 apps
                    // and a start of 3, the first app shown is (3+1)%4 = 0.
                    slideIndex = random.nextInt(slideList.size());
                    slideHandler.postDelayed(slideTask, slideDelay);
                }
            }

            @Override
            public void onRevenueAdsLoaded(String message, ArrayList<RevenueAd> adList) {
                final AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(MainActivity.this);
                // An empty or missing list leaves the stored flag as it was.
                if (adList == null || adList.size() == 0) {
                    return;
                }
                // Only the first entry decides: the string "0" disables revenue ads, and any other
                // value enables them.
                if (adList.get(0).getRevenueAd().equals("0")) {
                    prefs.setRevenueAdEnabled(false);
                } else {
                    prefs.setRevenueAdEnabled(true);
                }
            }

            @Override
            public void onFirstTimeChecked(boolean status) {

            }

            @Override
            public void onFavourite(String message, String status) {
            }

            @Override
            public void onCampaignsLoaded(String message, ArrayList<CampaignInfo> campList, String campId) {
                moreAppList = campList;
            }
        });
        // All four requests use identifiers from string resources; their results arrive later
        // through the callback above.
        adManager.openApp(getResources().getString(R.string.las_app_id));
        adManager.fetchExitAd(getResources().getString(R.string.las_app_id));
        adManager.fetchAppDetail(getResources().getString(R.string.las_app_id));
        adManager.fetchGroupAds(getResources().getString(R.string.las_groupcamp_id));
    }

    /**
     * Method for refresh Icons
     */
    private void refreshIcons() {
        // Slots map in order to positions 0 through 5 of appList.
        bindIconAd(icon1Image, icon1Label, ad1Layout, 0);
        bindIconAd(icon2Image, icon2Label, ad2Layout, 1);
        bindIconAd(icon3Image, icon3Label, ad3Layout, 2);
        bindIconAd(icon4Image, icon4Label, ad4Layout, 3);
        bindIconAd(icon5Image, icon5Label, ad5Layout, 4);
        bindIconAd(icon6Image, icon6Label, ad6Layout, 5);
    }

    Handler handler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-binds only when a non-empty list exists.
            if (appList != null && appList.size() > 0) {
                refreshIcons();
            }
            // Clears any other pending copies, so each post leads to at most one refresh.
            handler.removeCallbacks(refreshRunnable);
        }
    };

    Random random = new Random();

    Handler slideHandler = new Handler();
    /**
     * Advances the banner and reposts itself with the current slideDelay. After the fifth advance
     * the pace drops from every 3 s to every 10 s: advances land at 3, 6, 9, 12 and 15 s, then at
     * 25 and 35 s.
     */
    final Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (slideList.size() > 0) {
                slideCount++;
                if (slideCount == 5) {
                    slideDelay = 10000;
                }
                // Wraps modulo the list size, so the banner cycles through all apps.
                slideIndex = (slideIndex + 1) % slideList.size();
                showSlide();
            }
            // Reposts even when the list is empty, so the task keeps running until onDestroy
            // removes it.
            slideHandler.postDelayed(this, slideDelay);
        }
    };

    /**
     * Loads the current app's image into the banner with a size of 2160. The name is set only when
     * it differs, so setText and setSelected are skipped while the same app stays on screen.
     */
    private void showSlide() {
        String url = "http://www.appvendor.example/APICall/GetImageData.aspx?ImageName=" + slideList.get(slideIndex).getIcon() + "&Type=Exit";

        BitmapSaver.loadScaledBitmap(this, url, mainImage, 2160);
        if (!nameText.getText().toString().equals(slideList.get(slideIndex).getName())) {
            nameText.setText(slideList.get(slideIndex).getName());
            nameText.setSelected(true);
        }
    }

    private void showRatingDialog() {
        a.a.a.a_2.a((Context) this)
                .b(0)
                .a(2)
                .c(2)
                .a(false)
                .a(new a.a.a.c() {
                    @Override
                    public void a(int dialogAction) {
                        // Only BUTTON_POSITIVE has an effect: it opens this app's store page with
                        // the market-then-web fallback. Every other action does nothing.
                        switch (dialogAction) {
                            case Dialog.BUTTON_POSITIVE:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }

                                break;
                            default:
                                break;
                        }
                    }
                })
                .a();

        a.a.a.a_2.a(this);
    }

    /**
     * When the system says a rationale is due for either permission, an indefinite snackbar asks
     * first and its OK action requests again. Otherwise the request goes out at once. Request code
     * 3 must match the check in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(rootLayout, R.string.permission_contacts_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions
                                    (MainActivity.this, PermissionUtils.STORAGE_PERMISSIONS, 3);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, 3);
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The choice returns to onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_IMAGE_REQUEST);
    }

    private void openCropScreen() {
        // No extras are passed; the bitmap is stored on MyApp before this call.
        Intent intent = new Intent(MainActivity.this, CropPicActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 3) {

            // On grant it goes straight to the picker; on denial it only shows a snackbar.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                Snackbar.make(rootLayout, R.string.permision_available_contacts,
                        Snackbar.LENGTH_SHORT).show();
                pickImage();
            } else {
                Snackbar.make(rootLayout, R.string.permissions_not_granted,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Method for Load Native Ad Screen
     */
    private void loadNativeAd() {
        // This activity is passed as the ProceedCallback, whose onProceed handles the codes given
        // to showInterstitialThen. onClick relies on this field having been created in onCreate.
        nativeAdLoader = new AdManager(this, this);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        nativeAdLoader.showNativeAd(null, adContainer);
        nativeAdLoader.showInterstitial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            selectedImageUri = data.getData();
            Bitmap selectedBitmap = loadBitmapFromUri(selectedImageUri, this);
            ((MyApp) getApplication()).selectedBitmap = selectedBitmap;
            openCropScreen();
        }
    }

    // Falls back to reading the URI through the content resolver, then as a URL, when the media
    // store lookup fails.
    public Bitmap loadBitmapFromUri(Uri selectedImage, Activity activity) {
        Bitmap bitmap;
        try {
            // First tries the media store file path column. A null cursor or a missing column
            // throws and falls through to the content resolver.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(selectedImage, projection,
                    null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row of the result is read.
            cursor.moveToFirst();
            String filePath = cursor.getString(column_index);
            bitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
        } catch (Exception e) {
            try (InputStream in = activity.getContentResolver().openInputStream(selectedImage)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception notResolved) {
                // As a last resort the URI string is treated as a URL; loadBitmapFromUrl returns
                // null if that fails as well.
                bitmap = loadBitmapFromUrl(selectedImage.toString());
            }
        }
        return bitmap;
    }

    /**
     * Opens a connection to url and decodes the image through an 8192-byte buffer, returning null
     * on any failure. Both streams are closed in finally, and any close error is only printed.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        Bitmap b = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection connection = imageUrl.openConnection();
            connection.connect();
            is = connection.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            b = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    @Override
    public void onProceed(int actionCode) {
        // START_ACTION picks an image when both storage permissions are held and asks for them
        // otherwise. Code 1 opens CreationsActivity, and other codes are ignored.
        switch (actionCode) {
            case START_ACTION:
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    pickImage();
                }
                break;
            case 1:
                startActivity(new Intent(this, CreationsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of finishing directly; slideList may still be null if
        // the app list has not loaded yet.
        ExitAdDialog dialog = new ExitAdDialog(this, this, slideList);
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Both buttons hand their action to onProceed through the interstitial call, with
                // codes 0 and 1.
                nativeAdLoader.showInterstitialThen(START_ACTION);
                break;
            case R.id.btn_my_work:
                nativeAdLoader.showInterstitialThen(1);
                break;
            case R.id.btn_setting:
                PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                popup.getMenuInflater().inflate(R.menu.pop_up_menu,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                shareApp("Let's try : ");
                                break;
                            case R.id.privacypolicy:
                            String url = "http://appvendor.example/privacy.html";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            break;
                            case R.id.rate:
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                break;
                            default:
                                break;
                        }
                        // Returns false for every item, whether or not it was handled.
                        return false;
                    }
                });
                popup.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_my_work).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        showRatingDialog();
        loadNativeAd();

        buttonAdLayout = (LinearLayout) findViewById(R.id.rl_btn_ads);
        mainImage = (ImageView) findViewById(R.id.img_icon);
        nameText = (TextView) findViewById(R.id.txt_name);
        buttonAdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the app list arrives, or when that list is empty.
                if (slideList == null || slideList.size() == 0) {
                    return;
                }

                final String appId = slideList.get(slideIndex).getAppId();
                // Reports the tap with the current app's id before opening its store page.
                adManager.reportAdHit(getResources().getString(R.string.las_app_id), appId, "Exit");

                final String value = slideList.get(slideIndex).getPackage();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + value)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + value)));
                }

            }
        });
        // Called last so that mainImage, nameText and the other fields are assigned before any SDK
        // callback can use them.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removing both pending runnables stops the timers from touching views after the activity
        // is gone.
        slideHandler.removeCallbacks(slideTask);
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
