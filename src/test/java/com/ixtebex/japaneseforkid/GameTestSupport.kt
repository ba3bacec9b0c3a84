package com.ixtebex.japaneseforkid

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.widget.ListView
import app.quiz.AppUtils
import app.quiz.Topic
import app.quiz.UserPreferences
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The games of FunController's list, in its order. */
internal object Game {
    const val WORDS = 0
    const val LISTEN_AND_PICK = 1
    const val PICK_A_PICTURE = 2
    const val WORD_AND_PICTURE = 3
    const val DICTATION = 4
    const val MATCHING_GAME = 5
    const val PICTURE_MATCH = 6
    const val PICTURE_MEMORY = 7
    const val WORD_MATCHING = 8
    const val ODD_ONE_OUT = 9
}

internal val testApp: Application get() = RuntimeEnvironment.getApplication()

internal fun openMenu(bookmarked: Boolean): FunController =
    Robolectric.buildActivity(FunController::class.java, Intent().putExtra("bookmarked", bookmarked)).setup().get()

/** Opens the topics menu as home Start does, taps the topic, then the game; returns the intent the menu sent. */
internal fun openGame(topic: Topic, game: Int): Intent {
    allowSound()
    val menu = openMenu(false)
    val list = menu.findViewById<ListView>(R.id.lstItems)
    list.performItemClick(null, topic.ordinal, 0L)
    list.performItemClick(null, game, 0L)
    return shadowOf(menu).nextStartedActivity
}

internal fun <T : Activity> launchGame(cls: Class<T>, intent: Intent): T {
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

internal fun runFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

internal fun storedScore() = UserPreferences.getScore(testApp)

/** The words the game recorded for the topic under its key, read back through the app's store. */
internal fun recordedWords(topic: Topic, key: String) = AppUtils.getWordStore()!!.getWords(topic.name.lowercase(), key).map { it.word }

/** Robolectric's MediaPlayer takes no sound it has no media info for: every sound gets some. */
internal fun allowSound() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }

/** The MediaPlayers made from now on. */
internal fun playersMade(): List<MediaPlayer> {
    val players = ArrayList<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    return players
}

internal fun List<MediaPlayer>.anyStarted() = any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }

/**
 * Some games hand their next step to a worker thread that sleeps in real time before posting it to
 * the main thread; this runs the main looper until the step has happened (10 s at most).
 */
internal fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "the game's worker thread never posted its step" }
        Thread.sleep(20)
        runFor(50)
    }
}
