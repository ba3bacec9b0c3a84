package app.quiz;

import android.os.Bundle;
import android.view.View;

import androidx.activity.r_2;
import androidx.core.view.a0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base activity that sets up edge-to-edge drawing. It pads the layout view with id
 * DrawableIds.root so the system bars do not cover the content.
 */
public abstract class EdgeToEdgeActivity extends androidx.appcompat.app.c_2 {

    private final void applyInsetsListener(View v) {
        androidx.core.view.M_2.d0(v, (view, insets) -> applySystemBarPadding(view, insets));
    }

    // Pads the view by the system bar insets so its content is not covered.
    private static final a0_2 applySystemBarPadding(View v, a0_2 insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        androidx.core.graphics.f_2 f = insets.f(a0_2.m_2.b());
        Intrinsics.checkNotNullExpressionValue(f, "getInsets(...)");
        // This replaces any padding declared on the view in the layout.
        v.setPadding(f.a, f.b, f.c, f.d);
        // The insets are returned unchanged.
        return insets;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Draw edge to edge with the default system bar styles.
        r_2.b(this, null, null, 3, null);
    }

    /**
     * Only the layout-resource overload installs the padding listener.
     */
    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        View viewById = findViewById(DrawableIds.root);
        // A layout that has no view with this id gets no inset padding.
        if (viewById != null) applyInsetsListener(viewById);
    }

}
