package com.qualerex.sinesmarterplayer.ijkplayer.widget.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The reference time of the series player's check: the time the app was first installed.
 */
public class ClockUtil {

    public static long getTimestamp(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ClockUtil", "package not found: " + e.getMessage());
            return 0L;
        }
    }
}
