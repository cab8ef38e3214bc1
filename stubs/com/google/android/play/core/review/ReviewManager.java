// Stand-in for Play In-App Review's ReviewManager: no review service or UI here.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    /** There is no review UI here: the flow completes at once. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, null);
    }
}
