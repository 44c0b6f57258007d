// Stand-in for the PhotoPicker library (me.iwf.photopicker, not served): whether an image may
// still be loaded for a context, i.e. its activity (unwrapped from context wrappers) is neither
// finishing nor destroyed. A context with no activity behind it can always load.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AndroidLifecycleUtils {
    public static boolean canLoadImage(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return context != null;
    }
}
