/*
 * Bookmarks Fruits in the full topic menu and checks that it is the only topic in the bookmarks
 * menu. It then picks the topic and the odd-one-out game, and checks that OddOneOutForm starts
 * with "Fruits" as its "Topic" extra. Tapping the bookmark again empties the bookmarks menu and
 * shows its empty-list text.
 */
package com.ixtebex.japaneseforkid

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.Topic
import com.ixtebex.japaneseforkid.funnyui.OddOneOutForm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicMenuTest {

    @Test
    fun aTopicBookmarkedInTheMenuIsTheOneListedUnderBookmarks() {
        val menu = openMenu(false)
        val list = menu.findViewById<ListView>(R.id.lstItems)
        // The full menu has one row per Topic value in declaration order, so Fruits.ordinal is the
        // row of Fruits.
        assertEquals(Topic.values().size, list.adapter.count)
        list.performItemClick(null, Topic.Fruits.ordinal, 0L)
        menu.findViewById<Button>(R.id.btnBookmark).performClick()

        val marks = openMenu(true)
        val marked = marks.findViewById<ListView>(R.id.lstItems)
        assertEquals(listOf(AppUtils.getTopicTitle(Topic.Fruits, "en")), (0 until marked.adapter.count).map { marked.adapter.getItem(it) })
        // The same list is clicked twice: first position 0, the only bookmarked topic, then
        // position Game.ODD_ONE_OUT, which picks the game to start.
        marked.performItemClick(null, 0, 0L)
        marked.performItemClick(null, Game.ODD_ONE_OUT, 0L)
        val started = shadowOf(marks).nextStartedActivity
        assertEquals(OddOneOutForm::class.java.name, started.component!!.className)
        assertEquals("Fruits", started.getStringExtra("Topic"))

        // Tapping the bookmark again takes the topic off the list.
        marks.findViewById<Button>(R.id.btnBookmark).performClick()
        val empty = openMenu(true)
        assertEquals(0, empty.findViewById<ListView>(R.id.lstItems).adapter.count)
        assertEquals("No bookmarked topics yet.", empty.findViewById<TextView>(R.id.txtInfo).text.toString())
    }
}
