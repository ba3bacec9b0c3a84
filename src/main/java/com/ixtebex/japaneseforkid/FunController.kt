/*
 * Runs a two-level menu on one ListView: first the topics, then the games of the chosen topic. The
 * `selected` field tells which level is showing. showTopics and showGames each reset the title,
 * the info text and the bookmark button, then rebuild the rows through showItems. goBack goes up
 * one level or closes the screen. The item listener reads `selected` to decide whether a row index
 * points into `topics` or into `games`. Bookmarks are not cached; they are read again from
 * preferences each time they are needed.
 */
package com.ixtebex.japaneseforkid

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.Topic
import app.quiz.TopicItem
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.funnyui.DictationForm
import com.ixtebex.japaneseforkid.funnyui.GameEasyForm
import com.ixtebex.japaneseforkid.funnyui.MatchGameForm
import com.ixtebex.japaneseforkid.funnyui.MatchGameNewForm
import com.ixtebex.japaneseforkid.funnyui.ObjectListForm
import com.ixtebex.japaneseforkid.funnyui.OddOneOutForm
import com.ixtebex.japaneseforkid.funnyui.PictureMemoryForm
import com.ixtebex.japaneseforkid.funnyui.PicturePickForm
import com.ixtebex.japaneseforkid.funnyui.WordGameNewForm
import com.ixtebex.japaneseforkid.funnyui.WordMatchingForm

/**
 * The topics menu. It lists the topics (only the bookmarked ones when the "bookmarked" extra is
 * true); a topic opens the list of its games, each started with the topic name as "Topic". The
 * keys of the bookmarked topics are kept as a string set in the "bookmarks" preferences.
 */
class FunController : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var list: ListView
    private lateinit var txtTitle: TextView
    private lateinit var btnBookmark: Button
    private lateinit var language: String
    private var bookmarked = false
    /**
     * Rebuilt by showTopics in Topic.values() order after the bookmark filter; at the topic level
     * a row position is an index into this list.
     */
    private var topics = ArrayList<TopicItem>()
    /**
     * Null while the topics show and the chosen topic while its games show; goBack, onClick and
     * the item listener all branch on it.
     */
    private var selected: TopicItem? = null

    // The games that take a "Topic" extra; GameEasyForm leads on to GameMediumForm and GameHardForm.
    private val games = listOf(
        "Words" to ObjectListForm::class.java,
        "Listen and pick" to GameEasyForm::class.java,
        "Pick a picture" to PicturePickForm::class.java,
        "Word and picture" to WordGameNewForm::class.java,
        "Dictation" to DictationForm::class.java,
        "Matching game" to MatchGameForm::class.java,
        "Picture match" to MatchGameNewForm::class.java,
        "Picture memory" to PictureMemoryForm::class.java,
        "Word matching" to WordMatchingForm::class.java,
        "Odd one out" to OddOneOutForm::class.java
    )

    /**
     * Copies the stored set into a new HashSet, since the set returned by getStringSet must not be
     * modified; toggleBookmark edits this copy and writes it back.
     */
    private fun bookmarks(): MutableSet<String> =
        HashSet(getSharedPreferences("bookmarks", MODE_PRIVATE).getStringSet("topics", emptySet())!!)

    /**
     * Each call builds a new adapter, so the list shows exactly these items; getView restyles
     * every row, recycled or new, with the bold font and black text.
     */
    private fun showItems(items: List<String>) {
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        list.adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.typeface = font
                view.setTextColor(Color.BLACK)
                return view
            }
        }
    }

    private fun showTopics() {
        // Clearing selected makes the next tap pick a topic and the next back close the screen.
        selected = null
        btnBookmark.visibility = View.INVISIBLE
        txtTitle.text = if (bookmarked) "Bookmarks" else "Topics"
        val marks = bookmarks()
        // With bookmarked false every topic passes the filter; with it true only topics whose key
        // is in the stored set do, so two marked keys give a two-row list.
        topics = ArrayList(Topic.values().map { TopicItem(it) }.filter { !bookmarked || marks.contains(it.key) })
        findViewById<TextView>(R.id.txtInfo).text = if (topics.isEmpty()) "No bookmarked topics yet." else ""
        showItems(topics.map { AppUtils.getTopicTitle(it.topic, language) })
    }

    private fun showGames(item: TopicItem) {
        selected = item
        txtTitle.text = AppUtils.getTopicTitle(item.topic, language)
        findViewById<TextView>(R.id.txtInfo).text = ""
        btnBookmark.visibility = View.VISIBLE
        // The label is based on the stored set read here, so it matches any change made on an
        // earlier visit.
        btnBookmark.text = if (bookmarks().contains(item.key)) "Remove bookmark" else "Bookmark"
        showItems(games.map { it.first })
    }

    private fun toggleBookmark(item: TopicItem) {
        val marks = bookmarks()
        // remove returns false when the key was absent, so this one line removes a present key or
        // adds a missing one.
        if (!marks.remove(item.key)) marks.add(item.key)
        getSharedPreferences("bookmarks", MODE_PRIVATE).edit().putStringSet("topics", marks).apply()
        btnBookmark.text = if (marks.contains(item.key)) "Remove bookmark" else "Bookmark"
    }

    private fun goBack() {
        if (selected != null) showTopics() else finish()
    }

    /**
     * Back first leaves the games list, and only closes the screen from the topic level.
     */
    override fun onBackPressed() {
        goBack()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            goBack()
        } else if (id == R.id.btnBookmark) {
            // The bookmark button is made visible only by showGames, which also sets selected.
            toggleBookmark(selected!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fun_controller)
        bookmarked = intent.getBooleanExtra("bookmarked", false)
        language = UserPreferences.getLanguage(this)
        txtTitle = findViewById(R.id.txtTitle)
        txtTitle.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnBookmark = findViewById(R.id.btnBookmark)
        btnBookmark.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        list = findViewById(R.id.lstItems)
        // position indexes `topics` while selected is null and `games` otherwise, matching the
        // items last passed to showItems.
        list.setOnItemClickListener { _, _, position, _ ->
            val item = selected
            if (item == null) {
                showGames(topics[position])
            } else {
                // MatchGameNewForm, PictureMemoryForm and WordMatchingForm read "words_count";
                // the other games ignore it.
                val intent = Intent(this, games[position].second)
                // Passes the enum constant's name, not the translated title shown in the list.
                intent.putExtra("Topic", item.topic.name)
                intent.putExtra("words_count", 6)
                startActivity(intent)
            }
        }
        // The screen always opens at the topic level.
        showTopics()
    }
}
