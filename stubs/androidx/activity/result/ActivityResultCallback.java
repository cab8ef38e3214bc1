// Stand-in for AndroidX Activity's ActivityResultCallback: AndroidX AARs unusable here.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
