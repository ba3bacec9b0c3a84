/*
 * Checks under Robolectric that MathsForm pads its root view by the system-bar insets dispatched
 * to it, side by side.
 */
package app.quiz

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixtebex.japaneseforkid.funnyui.MathsForm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EdgeToEdgeActivityTest {
    @Test
    fun rootIsPaddedBySystemBarInsets() {
        val activity = Robolectric.buildActivity(MathsForm::class.java).setup().get()
        val root = activity.findViewById<android.view.View>(DrawableIds.root)
        // Left 5, top 40, right 7 and bottom 30 all differ, so padding put on the wrong side, or
        // on only some sides, fails the list comparison below.
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(5, 40, 7, 30)).build()
        ViewCompat.dispatchApplyWindowInsets(root, insets)
        assertEquals(listOf(5, 40, 7, 30), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
    }
}
