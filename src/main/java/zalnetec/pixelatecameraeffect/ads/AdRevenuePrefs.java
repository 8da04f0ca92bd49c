/*
 * Holds a single instance that stores a boolean revenue-ad flag in the default SharedPreferences;
 * AdManager reads it before showing any ad.
 */
package zalnetec.pixelatecameraeffect.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdRevenuePrefs {
    private String revenueAdKey = "is_revenew_ad";

    private static AdRevenuePrefs instance;
    private SharedPreferences prefs;

    private AdRevenuePrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Created lazily from the first caller's context; later calls ignore their argument.
     */
    public static AdRevenuePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AdRevenuePrefs(context);
        }
        return instance;
    }

    public void setRevenueAdEnabled(boolean enabled) {
        prefs.edit().putBoolean(revenueAdKey, enabled).commit();
    }

    public boolean isRevenueAdEnabled() {
        // Defaults to true, so ads stay on until false is stored.
        return prefs.getBoolean(revenueAdKey, true);
    }
}
