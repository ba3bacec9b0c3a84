/*
 * Starts the app the way a launcher does. It takes the launch Intent from the package manager,
 * runs that activity, and then builds the activity it starts next. It also prints the visible
 * texts of that screen to the test output. The test launches twice. On a fresh install the second
 * screen is the language picker. After "show_intro" is set in the "MyApp" preferences, it is the
 * start screen. A local server runs for the whole test, and the finally block stops it and clears
 * the SERVER_BASE system property.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtebex.japaneseforkid.funnyui.ChooseLanguageForm
import com.ixtebex.japaneseforkid.funnyui.StartScreenForm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Starts the app as a launcher does: the activity of the manifest's MAIN/LAUNCHER filter. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the launcher and returns the screen it opens, printing what that screen shows. */
    private fun launch(): Activity {
        // The home screen's animations restart each other without end: no frames, so that setup() returns.
        ShadowChoreographer.setPaused(true)
        // Fails with a NullPointerException if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        // The launcher's own screen is not returned. If it starts no activity, started is null and
        // the next line fails.
        val started = shadowOf(Robolectric.buildActivity(launcher, intent).setup().get()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started)
            .setup().get()
        println("First screen: " + screen.javaClass.simpleName)
        printTexts(screen.window.decorView)
        return screen
    }

    /**
     * Walks the view tree depth-first and prints the non-blank text of each TextView (buttons
     * included). A view that is not VISIBLE is skipped together with all its children.
     */
    private fun printTexts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println("  " + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }

    @Test
    fun firstRunOpensTheLanguagePickerAndLaterRunsGoHome() {
        val server = startLocalServer()
        try {
            assertEquals(ChooseLanguageForm::class.java, launch().javaClass)
            // commit() writes synchronously, so the second launch reads the new value.
            app.getSharedPreferences("MyApp", 0).edit().putBoolean("show_intro", true).commit()
            assertEquals(StartScreenForm::class.java, launch().javaClass)
        } finally {
            server.stop()
            System.clearProperty(App.SERVER_BASE)
        }
    }
}
