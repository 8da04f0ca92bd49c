// Stand-in for the rating prompt library: counts launches and, once the caller's conditions are
// met, asks to rate the app until the user answers Rate or No.
package a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class a_2 {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static a_2 prompt;

    private final SharedPreferences prefs;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindDays = 1;
    private boolean showLater = true;
    private c callback;

    private a_2(Context context) {
        prefs = context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    public static a_2 a(Context context) {
        prompt = new a_2(context);
        return prompt;
    }

    public a_2 b(int days) {
        installDays = days;
        return this;
    }

    public a_2 a(int launches) {
        launchTimes = launches;
        return this;
    }

    public a_2 c(int days) {
        remindDays = days;
        return this;
    }

    public a_2 a(boolean showLaterButton) {
        showLater = showLaterButton;
        return this;
    }

    public a_2 a(c callback) {
        this.callback = callback;
        return this;
    }

    /** Counts this launch; the first one also marks the install date. */
    public void a() {
        long now = System.currentTimeMillis();
        prefs.edit().putLong("install", prefs.getLong("install", now))
                .putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    private boolean due() {
        long now = System.currentTimeMillis();
        return !prefs.getBoolean("answered", false)
                && prefs.getInt("launches", 0) >= launchTimes
                && now - prefs.getLong("install", now) >= installDays * DAY
                && now - prefs.getLong("remind", 0) >= remindDays * DAY;
    }

    public static void a(Activity activity) {
        if (prompt == null || !prompt.due()) {
            return;
        }
        final a_2 current = prompt;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    current.prefs.edit().putLong("remind", System.currentTimeMillis()).apply();
                } else {
                    current.prefs.edit().putBoolean("answered", true).apply();
                }
                if (current.callback != null) {
                    current.callback.a(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy it, please take a moment to rate it.")
                .setPositiveButton("Rate", listener)
                .setNegativeButton("No, thanks", listener);
        if (current.showLater) {
            builder.setNeutralButton("Later", listener);
        }
        builder.show();
    }
}
