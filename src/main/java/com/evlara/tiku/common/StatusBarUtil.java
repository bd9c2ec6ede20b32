/*
 * Switches the status bar icon colour by setting or clearing the light-status-bar flag on the
 * decor view, and can make the bar transparent with the layout drawn beneath it.
 */
package com.evlara.tiku.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: light mode = dark icons on a light bar, dark mode = light icons.
 */
public class StatusBarUtil {

    public static void StatusBarLightMode(Activity activity) {
        setLightBar(activity, true);
    }

    public static void StatusBarDarkMode(Activity activity) {
        setLightBar(activity, false);
    }

    private static void setLightBar(Activity activity, boolean light) {
        // The light flag exists only from API 23, so on older devices the icons stay unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Transparent status bar with the content drawn below it. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces every visibility flag, which drops a light flag set earlier, so call
        // StatusBarLightMode after this.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The colour takes effect only with the bar-background flag added and translucency cleared
        // above.
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
