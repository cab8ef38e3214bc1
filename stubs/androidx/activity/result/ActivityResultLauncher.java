// Stand-in for AndroidX Activity's ActivityResultLauncher: AndroidX AARs unusable here.
package androidx.activity.result;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input, ActivityOptionsCompat options);
}
