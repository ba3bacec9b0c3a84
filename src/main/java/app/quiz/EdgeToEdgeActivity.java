/*
 * Base activity that enables edge-to-edge drawing and keeps the layout's root view clear of the
 * system bars. onCreate turns edge-to-edge on, and each setContentView with a layout id finds the
 * view under DrawableIds.root and installs an insets listener that pads it.
 */
package app.quiz;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public abstract class EdgeToEdgeActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Registers a listener instead of padding once, so the padding is recomputed on every insets
     * dispatch, such as after a rotation.
     */
    private final void applyInsetsListener(View v) {
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(v, (view, insets) -> applySystemBarPadding(view, insets));
    }

    // Pads the view by the system bar insets so its content is not covered.
    private static final WindowInsetsCompat applySystemBarPadding(View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Draw edge to edge with the default system bar styles.
        EdgeToEdge.enable(this);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Only layouts set by resource id reach this lookup; a layout with no view under that id
        // gets no listener and no padding.
        View viewById = findViewById(DrawableIds.root);
        if (viewById != null) applyInsetsListener(viewById);
    }

}
