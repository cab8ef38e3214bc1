// Stand-in for AndroidX Activity's ActivityResultContracts: AndroidX AARs unusable here.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.pm.PackageManager;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
    private ActivityResultContracts() {}

    public static final class RequestMultiplePermissions
            extends ActivityResultContract<String[], Map<String, Boolean>> {
        public RequestMultiplePermissions() {}

        @Override
        public void request(Activity activity, String[] input, int requestCode) {
            // Calls Activity.requestPermissions directly, unlike AndroidX, whose contract builds a
            // permission-request intent instead.
            activity.requestPermissions(input, requestCode);
        }

        @Override
        public Map<String, Boolean> parseResult(String[] permissions, int[] grantResults) {
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            return result;
        }
    }
}
