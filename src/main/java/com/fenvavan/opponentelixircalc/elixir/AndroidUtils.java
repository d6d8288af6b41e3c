/*
 * Static display and system helpers: converting dp to pixels with the screen density, and checking
 * whether a service class is among the running services.
 */
package com.fenvavan.opponentelixircalc.elixir;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AndroidUtils {
    public static int dpToPx(int dp, Resources r) {
        final float scale = r.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 25 dp at density 1.5
        // gives 37.5 + 0.5 = 38.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }
    public static int get25dpInPx(Context context) {

        Resources r = context.getResources();

        DisplayMetrics metrics = r.getDisplayMetrics();

        // pixels = dps * (metrics.densityDpi / 160f)
        float pixels = 25 * metrics.density;

        // Rounds up instead, so at density 1.5 the 37.5 pixels are returned as 38.
        return (int) Math.ceil(pixels);

    }
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names with each running service and returns false when
        // none match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
