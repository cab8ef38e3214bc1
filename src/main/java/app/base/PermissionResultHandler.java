package app.base;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.obbetro.ibnekathir.english.R;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the result map of a multi-permission request and also logs the outcome of task c under
 * the tag MyRatingTag.
 */
public final class PermissionResultHandler implements ActivityResultCallback, t6.a_2 {
    public final BaseActivity activity;

    @Override
    public void c(t6.j_2 task) {
        Log.i("MyRatingTag", "showInAppRating: result -> " + task.f() + ", " + this.activity);
        Log.i("MyRatingTag", "showInAppRating: exception -> " + task.e());
        Log.i("MyRatingTag", "showInAppRating: success -> " + task.g());
        boolean complete;
        // Reads c while holding the monitor of task.a, so writes made under that same lock are
        // visible here.
        synchronized (task.a) {
            complete = task.c;
        }
        Log.i("MyRatingTag", "showInAppRating: complete -> " + complete);
    }

    /**
     * The int argument is ignored.
     */
    public PermissionResultHandler(BaseActivity activity, int i) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object obj) {
        Activity activity = this.activity;
        // An empty map returns at once, with no toast.
        Map<String, Boolean> map = (Map) obj;
        Iterator<Map.Entry<String, Boolean>> it = map.entrySet().iterator();
        // Keeps the "granted" toast to at most one, however many entries are granted.
        boolean toastShown = false;
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            boolean booleanValue = ((Boolean) ((Map.Entry) it.next()).getValue()).booleanValue();
            // A denial never shows a toast. It is skipped when j0.a_2.c() is false (the TextUtils
            // check compares two identical literals) or the SDK is below 23. Otherwise
            // POST_NOTIFICATIONS is passed, whichever permission was denied.
            if (!booleanValue) {
                // Rationale check for the notification permission; its result is not used
                if ((!j0.a_2.c() && TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                        "android.permission.POST_NOTIFICATIONS")) || Build.VERSION.SDK_INT < 23) {
                    continue;
                }
                b0.b_2.b_3.c(activity, "android.permission.POST_NOTIFICATIONS");
            } else if (!toastShown) {
                toastShown = true;
                Toast.makeText(activity, activity.getString(R.string.permission_granted), 0).show();
            }
        }
    }
}
