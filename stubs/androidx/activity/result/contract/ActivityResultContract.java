// Stand-in for AndroidX Activity's ActivityResultContract: AndroidX AARs unusable here.
package androidx.activity.result.contract;

import android.app.Activity;

public abstract class ActivityResultContract<I, O> {
    public abstract void request(Activity activity, I input, int requestCode);

    public abstract O parseResult(String[] permissions, int[] grantResults);
}
