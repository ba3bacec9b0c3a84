/*
 * Runs the Play Core in-app review in two asynchronous steps. First a review request is started,
 * and its Task reports back through a completion listener. Only if that request succeeded is the
 * returned ReviewInfo used to launch the review UI over the given activity; otherwise the flow
 * ends with nothing shown.
 */
package app.quiz;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ReviewPrompt {

    // Requests a review flow and launches it once the request succeeds.
    public static final void requestReview(Activity activity) {
        Intrinsics.checkNotNull(activity);
        // The manager is built from the application context, but the launch step needs the
        // activity itself, which the lambda captures along with the manager.
        ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(manager, "create(...)");
        Task<ReviewInfo> requestFlow = manager.requestReviewFlow();
        Intrinsics.checkNotNullExpressionValue(requestFlow, "requestReviewFlow(...)");
        requestFlow.addOnCompleteListener(task -> launchReview(manager, activity, task));
    }

    private static final void launchReview(ReviewManager manager, Activity activity, Task<ReviewInfo> task) {
        Intrinsics.checkNotNullParameter(manager, "$manager");
        Intrinsics.checkNotNullParameter(task, "task");

        // A failed request is dropped here with no retry and no error report.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Intrinsics.checkNotNull(activity);
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            Intrinsics.checkNotNullExpressionValue(flow, "launchReviewFlow(...)");
            flow.addOnCompleteListener(task1 -> onReviewFinished(task1));
        }
    }

    /**
     * The outcome of the launched flow is ignored, whether or not a review was shown.
     */
    private static final void onReviewFinished(Task<Void> task) {
        Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
    }
}
