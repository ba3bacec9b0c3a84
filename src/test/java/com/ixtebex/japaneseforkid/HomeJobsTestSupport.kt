package com.ixtebex.japaneseforkid

import android.app.Activity
import android.os.Looper
import android.view.View
import com.ixtebex.japaneseforkid.funnyui.StartScreenForm
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

// Shared by the tests of the jobs the home screen starts.

/** Starts the local server replacement on 127.0.0.1 and points the app's hosts at it. */
fun startLocalServer(): LocalServer {
    val server = LocalServer.start(0, "1.0")
    System.setProperty(App.SERVER_BASE, "http://127.0.0.1:" + server.port())
    return server
}

/** Opens [from], taps its view [id] and opens the activity that tap starts, which must be [cls]. */
fun <T : Activity> openFrom(from: Activity, id: Int, cls: Class<T>): T {
    from.findViewById<View>(id).performClick()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** As [openFrom] on the home screen; its animations restart each other for ever, so frames run only as the clock moves. */
fun <T : Activity> openFromHome(id: Int, cls: Class<T>): T {
    ShadowChoreographer.setPaused(true)
    return openFrom(Robolectric.buildActivity(StartScreenForm::class.java).setup().get(), id, cls)
}

/**
 * Runs the main looper until [done] holds (answers of Volley's threads arrive there), for up to 10 s.
 * The clock moves on a little each time, as the messages wait behind the next frame.
 */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
    assertTrue("no answer within 10 s", done())
}
