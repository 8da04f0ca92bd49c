/*
 * Full-screen exit dialog that lets the user leave, stay or rate the app, and can show a grid of
 * other apps. The constructor builds every view through initViews, so showDialog only needs to
 * call show(). Grid cells come from the inner ExitAdAdapter, which reads the dialog's apps list
 * directly. Tapping a cell passes that app's id to MainActivity.adManager.reportAdHit and then
 * opens its store page.
 */
package zalnetec.pixelatecameraeffect.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalor.model.AppInfo;

import zalnetec.pixelatecameraeffect.activity.MainActivity;
import zalnetec.pixelatecameraeffect.pixeleffect.photoeditor.photoeffect.R;

import java.util.ArrayList;

public class ExitAdDialog extends Dialog {
    ArrayList<AppInfo> apps;
    Activity activity;

    public ExitAdDialog(Activity activity, Context context, ArrayList<AppInfo> apps) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.apps = apps;
        initViews();
    }

    private void initViews() {
        // requestFeature must come before setContentView; Android rejects window features
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.zalnetec_dialog_exit);

        // Runs after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Window window = getWindow();

        final ImageView btn_yes = window.findViewById(R.id.txt_ok);
        ImageView btn_no = window.findViewById(R.id.txt_no);
        ImageView rate = window.findViewById(R.id.txt_rate);

        rate.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Tries the market: scheme first; if no activity can handle it, the catch
                    // opens the same package's Play Store web page instead.
                    getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });

        btn_yes.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                // Dismisses the dialog first, then finishes the activity given to the constructor,
                // which closes the screen behind it.
                activity.finish();
            }
        });

        btn_no.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        GridView lv_apps = window.findViewById(R.id.lv_app);
        // Only a non-empty list makes ll_ad_list visible and attaches the adapter. With a null or
        // empty list, the layout's default visibility for that section stays in effect.
        if (apps != null && apps.size() > 0) {
            window.findViewById(R.id.ll_ad_list).setVisibility(View.VISIBLE);
            lv_apps.setAdapter(new ExitAdAdapter(getContext()));
        }
    }

    public void showDialog() {
        show();
    }

    /**
     * Count and items come straight from the enclosing dialog's apps list, so positions index
     * directly into it.
     */
    public class ExitAdAdapter extends BaseAdapter {
        Context context;

        ExitAdAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        public AppInfo getApp(int i) {
            return apps.get(i);
        }

        @Override
        public Object getItem(int position) {
            return getApp(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            View v;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.zalnetec_dialog_exit_grid_item, null);
            AppInfo rowItem = getApp(pos);
            LinearLayout ll_app_item = v.findViewById(R.id.ll_app_item);
            ImageView img_banner = v.findViewById(R.id.img_banner);
            // The banner address is built from the item's getIcon() value with Type=Exit, then
            // passed to BitmapSaver.loadScaledBitmap with the activity, the target ImageView and
            // 1080.
            String bannerPath = "http://www.appvendor.example/APICall/GetImageData.aspx?ImageName=" + rowItem.getIcon() + "&Type=Exit";
            zalnetec.pixelatecameraeffect.util.BitmapSaver.loadScaledBitmap(activity, bannerPath, img_banner, 1080);

            TextView txtTitle = v.findViewById(R.id.txt_name);
            txtTitle.setText(rowItem.getName());
            // The tag carries the position so the click handler can read it back with
            // Integer.parseInt and look up the app in apps.
            ll_app_item.setTag(pos);
            ll_app_item.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    String id = apps.get(position).getAppId();
                    // The hit is reported with the las_app_id string and the placement name "Exit"
                    // before the store is opened; the store opens with a market: link, falling
                    // back to the web page as the rate button does.
                    MainActivity.adManager.reportAdHit(getContext().getResources().getString(R.string.las_app_id), id, "Exit");
                    String packageName = apps.get(position).getPackage();
                    try {
                        getContext().startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("market://details?id=" + packageName)));

                    } catch (android.content.ActivityNotFoundException e) {
                        getContext().startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            return v;
        }
    }
}
