package zalnetec.pixelatecameraeffect.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.moreapps.model.AppInfo;

import java.util.ArrayList;

public class AdUtils {

    public static ArrayList<AppInfo> filterOtherApps(Context context, ArrayList<AppInfo> apps) {
        ArrayList<AppInfo> result = new ArrayList<>();
        String ignore = context.getPackageName();
        for (AppInfo rowItem : apps
                ) {
            if (!rowItem.getPackageName().equals(ignore))
                result.add(rowItem);
        }
        return result;
    }

    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String installerPackageName = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            Log.e("installer: ",installerPackageName + "");
            // The installer is only logged; the result is true either way.
            if (TextUtils.isEmpty(installerPackageName)
                    || !installerPackageName.contains("com.android.vending")) {
            }
        } catch (Throwable e) {
        }
        return true;
    }
}
