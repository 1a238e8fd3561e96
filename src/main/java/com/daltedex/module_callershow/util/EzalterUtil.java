package com.daltedex.module_callershow.util;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.Controller;

/**
 * The A/B experiments ("Ezalter") of the caller-show module, read from the app's settings.
 */
public class EzalterUtil {

    private static final String KEY_SPECIFIC_VIDEO_DRAW_COUNT = "ezalter_specific_video_draw_count";

    /** Records that the user reached the video-draw-count experiment. */
    public static void triggerSpecificVideoDrawCount() {
        // Logs the experiment's current value as "true" or "false".
        StatRecorder.record("path_matrix_wallpaper", "ezalter_trigger_" + KEY_SPECIFIC_VIDEO_DRAW_COUNT,
                String.valueOf(isSpecificVideoDrawCount()));
    }

    /** Whether the video chance is the server's "used" flag instead of a counted limit. */
    public static boolean isSpecificVideoDrawCount() {
        // Only "true", in any case, counts as true; any other value or null gives false.
        return Boolean.parseBoolean(Controller.getInst().getResult(KEY_SPECIFIC_VIDEO_DRAW_COUNT));
    }
}
