// Stand-in for AndroidX Core's ActivityOptionsCompat: AndroidX AARs unusable here.
package androidx.core.app;

public class ActivityOptionsCompat {
}
