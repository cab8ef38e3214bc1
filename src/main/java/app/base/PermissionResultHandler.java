package app.base;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obbetro.ibnekathir.english.R;

import java.util.Iterator;
import java.util.Map;

/**
 * Handles the result map of a multi-permission request and also logs the outcome of the review
 * flow's task under the tag MyRatingTag.
 */
public final class PermissionResultHandler implements ActivityResultCallback<Map<String, Boolean>>, OnCompleteListener {
    public final BaseActivity activity;

    @Override
    public void onComplete(Task task) {
        Log.i("MyRatingTag", "showInAppRating: result -> " + task.getResult() + ", " + this.activity);
        Log.i("MyRatingTag", "showInAppRating: exception -> " + task.getException());
        Log.i("MyRatingTag", "showInAppRating: success -> " + task.isSuccessful());
        boolean complete;
        complete = task.isComplete();
        Log.i("MyRatingTag", "showInAppRating: complete -> " + complete);
    }

    /**
     * The int argument is ignored.
     */
    public PermissionResultHandler(BaseActivity activity, int i) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> obj) {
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
            // A denial never shows a toast. It is skipped below SDK 33 (the TextUtils check
            // compares two identical literals). Otherwise POST_NOTIFICATIONS is passed, whichever
            // permission was denied.
            if (!booleanValue) {
                // Rationale check for the notification permission; its result is not used
                if ((!(Build.VERSION.SDK_INT >= 33) && TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                        "android.permission.POST_NOTIFICATIONS")) || Build.VERSION.SDK_INT < 23) {
                    continue;
                }
                activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
            } else if (!toastShown) {
                toastShown = true;
                Toast.makeText(activity, activity.getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
