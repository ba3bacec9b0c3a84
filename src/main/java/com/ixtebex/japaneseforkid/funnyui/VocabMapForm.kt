/*
 * onCreate reads level from the intent and the course list from assets. finished() picks the
 * stored finished-course count for that level, and getView, updateInfo and openCourse all compare
 * course ids with it. openCourse picks the screen from the level's chain by the saved scene index
 * and starts it with the course extras. onResume recolours the rows and refreshes the info line
 * when a course screen returns.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.R

/**
 * Course map of the vocabulary course ("level" 2) or the preschool course ("level" 1), with the
 * courses of assets data/courses.txt (`course_id|title`). Courses up to one past the finished
 * count open; the current course resumes after its saved scene, a finished one starts again.
 * Each course screen starts the next one itself and saves the scene it reached.
 */
class VocabMapForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * 1 selects the preschool counters and chain; any other value selects the vocabulary ones. The
     * extra defaults to 2.
     */
    private var level = 2
    /**
     * The trimmed parts of each line: [0] is the course id, [1] its title.
     */
    private lateinit var courses: List<List<String>>
    private lateinit var adapter: ArrayAdapter<String>

    // The screen to open after each saved scene (index = scene).
    private val vocabChain = listOf(
        PicturePickForm::class.java, GameMediumForm::class.java, WordGameNewForm::class.java,
        ShuffledWordForm::class.java, MatchGameNewForm::class.java, PictureMemoryForm::class.java,
        MatchTheHalvesForm::class.java
    )
    /**
     * Preschool screens by saved scene, on the same index rule as the vocabulary chain above.
     */
    private val preschoolChain = listOf(
        GameMediumForm::class.java, MatchGameNewForm::class.java, PictureMemoryForm::class.java,
        PuzzleGameForm::class.java
    )

    private fun finished(): Int =
        if (level == 1) UserPreferences.getVocabCoursePre(this) else UserPreferences.getVocabCourse(this)

    /**
     * Returns "" for an id missing from the file. updateInfo reads "" as every course done: with
     * 12 courses all finished, it looks for 13 and finds none.
     */
    private fun titleOf(courseId: Int): String = courses.firstOrNull { it[0].toInt() == courseId }?.get(1) ?: ""

    private fun updateInfo() {
        val next = titleOf(finished() + 1)
        findViewById<TextView>(R.id.txtInfo).text =
            if (next == "") "Amazing!\nYou have completed all courses." else "Your current course is \"$next\"."
    }

    private fun openCourse(courseId: Int, title: String) {
        val done = finished()
        // A course more than one past the finished count is locked. With 2 finished, course 3
        // opens, while course 5 shows a message naming course 3.
        if (courseId > done + 1) {
            AppUtils.showMessage(this, "Please choose course '${titleOf(done + 1)}' to continue.", 105)
            return
        }
        // Scenes are saved only for the current course.
        val scene = if (courseId != done + 1) 0
            else if (level == 1) UserPreferences.getVocabCourseScenePre(this)
            else UserPreferences.getVocabCourseScene(this)
        // scene indexes the chain directly, so a saved scene must stay below the chain size (7 for
        // vocabulary, 4 for preschool). Vocabulary scene 3 opens ShuffledWordForm.
        val intent = Intent(this, if (level == 1) preschoolChain[scene] else vocabChain[scene])
        // NO_HISTORY: leaving a course screen returns to this map rather than to earlier course
        // steps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("called_from_course", true)
        intent.putExtra("course_id", courseId)
        intent.putExtra("course_title", title)
        intent.putExtra("level", level)
        intent.putExtra("words_count", 6)
        startActivity(intent)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vocab_map_form)
        level = intent.getIntExtra("level", 2)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.typeface = font
        txtTitle.text = if (level == 1) "Preschool course" else "Vocabulary course"
        findViewById<TextView>(R.id.txtInfo).typeface = font
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        courses = assets.open("data/courses.txt").bufferedReader().readLines()
            .filter { !it.startsWith("#") && it.contains("|") }
            .map { line -> line.split("|").map { it.trim() } }
        // Each row reads "id. title", in file order, matching the positions in courses.
        adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, courses.map { it[0] + ". " + it[1] }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.typeface = font
                // Finished courses green, the current one black, the locked ones grey.
                val courseId = courses[position][0].toInt()
                // finished() is read on every getView, so notifyDataSetChanged alone is enough to
                // recolour the rows after progress changes.
                val done = finished()
                // With 2 finished, courses 1 and 2 are green, course 3 is black and courses 4 and
                // up are grey.
                view.setTextColor(if (courseId <= done) Color.rgb(46, 160, 70) else if (courseId == done + 1) Color.BLACK else Color.GRAY)
                return view
            }
        }
        val list = findViewById<ListView>(R.id.lstItems)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            openCourse(courses[position][0].toInt(), courses[position][1])
        }
    }

    // Progress may have changed in the course screens.
    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, by which point adapter is already set.
        adapter.notifyDataSetChanged()
        updateInfo()
    }
}
