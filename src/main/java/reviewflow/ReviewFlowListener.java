/*
 * Receives the result of the request for a review flow. Only when the request succeeds does it
 * launch the review on the activity with the returned ReviewInfo, and it hands the launch's
 * completion to PermissionResultHandler with 0. When the request fails, nothing is launched.
 */
package reviewflow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.base.BaseActivity;
import app.base.PermissionResultHandler;

/**
 * Launches the in-app review once its flow is granted; PermissionResultHandler logs the outcome.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager manager;
    public final BaseActivity activity;

    public ReviewFlowListener(ReviewManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, task.getResult())
                    .addOnCompleteListener(new PermissionResultHandler(activity, 0));
        }
    }
}
