/*
 * Static helpers for the ads package: one removes this app from a list of AdItem entries, the
 * other checks whether the Play Store installed the app.
 */
package zalnetec.pixelatecameraeffect.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sollalor.model.AdItem;

import java.util.ArrayList;

public class AdUtils {

    /**
     * Builds a new list in the original order, keeping every item whose getPackage() differs from
     * this app's package name. The input list is left unchanged.
     */
    public static ArrayList<AdItem> filterOtherApps(Context context, ArrayList<AdItem> apps) {
        ArrayList<AdItem> result = new ArrayList<>();
        String ignore = context.getPackageName();
        for (AdItem rowItem : apps
                ) {
            if (!rowItem.getPackage().equals(ignore))
                result.add(rowItem);
        }
        return result;
    }

    /**
     * Returns false when the installer name is null or empty, or lacks com.android.vending.
     * Otherwise it returns true, including when the lookup throws, because the Throwable is
     * swallowed.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String installerPackageName = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            Log.e("installer: ",installerPackageName + "");
            if (TextUtils.isEmpty(installerPackageName)
                    || !installerPackageName.contains("com.android.vending")) {
                return false;
            }
        } catch (Throwable e) {
        }
        return true;
    }
}
