package app.quiz;

import a2.b_2;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Static helper for showing the in-app review prompt from any activity.
 */
public abstract class ReviewPrompt {

    // Requests a review flow and launches it once the request succeeds.
    public static final void requestReview(Activity activity) {
        Intrinsics.checkNotNull(activity);
        // The manager is built from the application context, but the flow itself is launched with
        // the activity that is passed in.
        a2.c_2 manager = a2.d_2.a(activity.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(manager, "create(...)");
        Z1.i_2 requestFlow = manager.a();
        Intrinsics.checkNotNullExpressionValue(requestFlow, "requestReviewFlow(...)");
        // Launching waits until the request task completes. requestReview returns at once, before
        // any prompt appears.
        requestFlow.b(task -> launchReview(manager, activity, task));
    }

    private static final void launchReview(a2.c_2 manager, Activity activity, Z1.i_2 task) {
        Intrinsics.checkNotNullParameter(manager, "$manager");
        Intrinsics.checkNotNullParameter(task, "task");

        // If the request did not succeed, nothing is launched and the caller is not told.
        if (task.m()) {
            b_2 reviewInfo = (b_2) task.j();
            Intrinsics.checkNotNull(activity);
            Z1.i_2 flow = manager.b(activity, reviewInfo);
            Intrinsics.checkNotNullExpressionValue(flow, "launchReviewFlow(...)");
            flow.b(task1 -> onReviewFinished(task1));
        }
    }

    /**
     * The outcome is ignored, so the caller gets no signal when the prompt closes.
     */
    private static final void onReviewFinished(Z1.i_2 task) {
        Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
    }
}
