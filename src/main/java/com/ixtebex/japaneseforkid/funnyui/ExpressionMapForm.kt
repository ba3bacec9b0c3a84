/*
 * Lists the expression lessons and gates them with one stored progress count. updateInfo names the
 * current lesson, the adapter colours each row against the count, and openLesson both checks the
 * gate and raises the count. Lesson numbers in openLesson start at 1, while row positions and
 * progress start at 0, so row p is lesson p+1 and the current lesson is row progress. onResume
 * refreshes the colours and the text, because opening a lesson can change progress before the user
 * comes back.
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
 * The expressions course: the lessons of assets data/expressions.txt (`topic_id|title`) in order.
 * Progress (getExpressionCourse) is the number of lessons taken; lessons up to one past it open,
 * each in LearnSpeakingPhrasesForm. That screen reports no end, so opening the next lesson counts
 * it as taken.
 */
class ExpressionMapForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Each entry holds one line's trimmed fields: [0] is the topic id and [1] is the title.
     */
    private lateinit var lessons: List<List<String>>
    private lateinit var adapter: ArrayAdapter<String>

    private fun updateInfo() {
        val progress = UserPreferences.getExpressionCourse(this)
        // Once progress reaches lessons.size every lesson is taken; otherwise lessons[progress] is
        // the current lesson, so progress 0 names the first one.
        findViewById<TextView>(R.id.txtInfo).text = if (progress >= lessons.size) "Amazing!\nYou have completed all lessons."
            else "Your current lesson is \"" + lessons[progress][1] + "\"."
    }

    private fun openLesson(number: Int) {
        val progress = UserPreferences.getExpressionCourse(this)
        // With progress 2, lessons 1 to 3 open; lesson 4 is refused, and the message names
        // lessons[2], which is lesson 3.
        if (number > progress + 1) {
            AppUtils.showMessage(this, "Please choose lesson '" + lessons[progress][1] + "' to continue.", 105)
            return
        }
        // Only a step to progress+1 raises the count; reopening an earlier lesson leaves it
        // unchanged.
        if (number > progress) UserPreferences.setExpressionCourse(this, number)
        val intent = Intent(this, LearnSpeakingPhrasesForm::class.java)
        intent.putExtra("topic_id", lessons[number - 1][0])
        intent.putExtra("title", lessons[number - 1][1])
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
        setContentView(R.layout.expression_map_form)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.typeface = font
        txtTitle.text = "Expressions"
        findViewById<TextView>(R.id.txtInfo).typeface = font
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        // Lines that start with # or contain no | are skipped.
        lessons = assets.open("data/expressions.txt").bufferedReader().readLines()
            .filter { !it.startsWith("#") && it.contains("|") }
            .map { line -> line.split("|").map { it.trim() } }
        adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
            lessons.mapIndexed { i, lesson -> (i + 1).toString() + ". " + lesson[1] }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.typeface = font
                // Lessons taken green, the current one black, the locked ones grey.
                val progress = UserPreferences.getExpressionCourse(this@ExpressionMapForm)
                view.setTextColor(if (position < progress) Color.rgb(46, 160, 70) else if (position == progress) Color.BLACK else Color.GRAY)
                return view
            }
        }
        val list = findViewById<ListView>(R.id.lstItems)
        list.adapter = adapter
        // position + 1 turns the 0-based row into the 1-based lesson number that openLesson
        // expects.
        list.setOnItemClickListener { _, _, position, _ -> openLesson(position + 1) }
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
        updateInfo()
    }
}
