/*
 * Shows ads only when two checks pass: the app's installer is the Play Store
 * (AdUtils.isInstalledFromPlayStore) and the revenue-ad flag in AdRevenuePrefs is on. When either
 * check fails, the banner and native containers are hidden, and showInterstitialThen passes the
 * position straight back through ProceedCallback. When both pass, showInterstitial builds
 * interstitialAd and a listener that later resumes the caller with the stored pendingPosition.
 * showInterstitialThen depends on that object already existing. Banner and native views are built
 * from com.facebook.ads types and placed into containers the caller supplies.
 */
package zalnetec.pixelatecameraeffect.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.j;
import com.facebook.ads.m;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.i;

import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    Context context;

    LinearLayout nativeAdView;
    boolean adsAvailable = false;
    /**
     * Null until showInterstitial runs; showInterstitialThen treats null the same as the not-ready
     * case and proceeds at once.
     */
    private h interstitialAd = null;
    m nativeAd;
    private com.google.android.gms.ads.h adMobInterstitial = null;
    ProceedCallback callback;
    /**
     * Written by showInterstitialThen before anything else, so the listener's e callback always
     * reports the most recent position.
     */
    int pendingPosition;

    public AdManager(Context context, ProceedCallback callback) {
        this.callback = callback;
        this.context = context;
        adsAvailable = isFacebookInstalled();

    }

    /**
     * Checks for a package named com.facebook.katana: getPackageInfo throws NameNotFoundException
     * when it is absent, which leaves result false.
     */
    private boolean isFacebookInstalled() {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }



    /**
     * Has no effect unless both ad checks pass. Each call builds a new interstitialAd and
     * listener, replacing any earlier ones.
     */
    public void showInterstitial() {
        AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(context);
        if (AdUtils.isInstalledFromPlayStore(context) && prefs.isRevenueAdEnabled()) {

            interstitialAd = new h(context, context.getResources().getString(R.string.fb_interstitial_id));
            interstitialAd.a();
            try {
                interstitialAd.a(new j() {
                    @Override
                    public void a(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void b(com.facebook.ads.a_2 ad) {


                    }

                    @Override
                    public void c(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void d(com.facebook.ads.a_2 ad) {

                    }

                    @Override
                    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c adError) {

                    }

                    // This callback resumes the caller with pendingPosition, then calls a() on the
                    // same object again.
                    @Override
                    public void e(com.facebook.ads.a_2 ad) {
                        callback.onProceed(pendingPosition);
                        interstitialAd.a();
                    }


                });
            } catch (Exception e) {
                Log.e("Ads", e.getMessage());
            }

        }

    }

    /**
     * The caller's action always continues through onProceed: either immediately, or later from
     * the listener's e callback.
     */
    public void showInterstitialThen(int position) {
        this.pendingPosition = position;
        AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(context);
        if (AdUtils.isInstalledFromPlayStore(context) && prefs.isRevenueAdEnabled()) {
            // Only the path that calls c() hands the onProceed call to the listener. A null object
            // or a false b() proceeds immediately, for example when showInterstitial was never
            // called.
            if (interstitialAd != null && interstitialAd.b()) {
                interstitialAd.c();

            } else {
                callback.onProceed(position);
            }
        } else {
            callback.onProceed(position);
        }


    }

    /**
     * When ads are allowed, a new g view built from fb_banner_id and f.a is appended to adView and
     * a() is called on it. Otherwise adView is set to GONE so it takes no layout space.
     */
    public void showBanner(e_2 adSize, RelativeLayout adView) {
        AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(context);
        if (AdUtils.isInstalledFromPlayStore(context)  && prefs.isRevenueAdEnabled()) {
            g fbBanner = new g(context, context.getResources().getString(R.string.fb_banner_id), f.a);
            adView.addView(fbBanner);

            fbBanner.a();
        }
        else{
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Same gate as showBanner; the native content is added later, inside loadNativeAd's listener.
     */
    public void showNativeAd(i adSize ,LinearLayout adView) {
        AdRevenuePrefs prefs = AdRevenuePrefs.getInstance(context);
        if (AdUtils.isInstalledFromPlayStore(context)  && prefs.isRevenueAdEnabled()) {

            loadNativeAd(adView);

        }
        else{
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * Registers the listener before calling b(). All view building happens in the listener's a(ad)
     * callback; the other three callbacks do nothing.
     */
    private void loadNativeAd(LinearLayout container) {
        nativeAd = new m(context,context.getResources().getString(R.string.fb_native_id));
        nativeAd.a(new com.facebook.ads.d() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                if (nativeAd.c()) nativeAd.s();
                // Inflate the ad view and add it to the container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Passing container with attachToRoot false gives the inflated view the
                // container's layout params without attaching it; addView attaches it. Each time
                // this callback runs, another ad_unit is appended, and nativeAdView keeps only the
                // newest.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, container, false);
                container.addView(nativeAdView);

                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Fill the views from the loaded native ad.
                nativeAdTitle.setText(nativeAd.f());
                nativeAdSocialContext.setText(nativeAd.i());
                nativeAdBody.setText(nativeAd.g());
                nativeAdCallToAction.setText(nativeAd.h());

                m.a(nativeAd.d(), nativeAdIcon);

                nativeAdMedia.setNativeAd(nativeAd);

                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                // The AdChoices view is built from the same nativeAd and placed in its own
                // container inside ad_unit.
                com.facebook.ads.b adChoicesView = new com.facebook.ads.b(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // The title and call-to-action views are passed as the clickable views.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.a(container,clickableViews);
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }
        });

        nativeAd.b();
    }

    /**
     * Receives the position given to showInterstitialThen, either directly or after the
     * interstitial's e callback.
     */
    public interface ProceedCallback {
        void onProceed(int position);
    }


}
