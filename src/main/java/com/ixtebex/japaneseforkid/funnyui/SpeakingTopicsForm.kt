/*
 * onCreate reads the topic file once into a list of split lines and hands only the titles to the
 * adapter. The click listener uses that same list by position, so row i of the list and topics[i]
 * describe the same topic. Each tap passes the trimmed id and title as the "topic_id" and "title"
 * extras.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import com.ixtebex.japaneseforkid.R

/**
 * The home screen's Sentences: the speaking topics of assets data/speaking_topics.txt
 * (`topic_id|title` per line), each opening its phrases in LearnSpeakingPhrasesForm.
 */
class SpeakingTopicsForm : EdgeToEdgeActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.speaking_topics_form)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(R.id.txtTitle).typeface = font
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        // Blank lines, '#' comments and lines without a title are skipped.
        val topics = assets.open("data/speaking_topics.txt").bufferedReader().readLines()
            .filter { !it.startsWith("#") && it.contains("|") }
            .map { it.split("|") }
        val list = findViewById<ListView>(R.id.lstTopics)
        // it[1] is the text between the first and second '|'. For "3|At school" the row shows "At
        // school"; anything after a second '|' is not shown.
        list.adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, topics.map { it[1].trim() }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // simple_list_item_1 has a TextView as its root, so the cast holds. The font is
                // set on every row, recycled ones included.
                val view = super.getView(position, convertView, parent) as TextView
                view.typeface = font
                return view
            }
        }
        // position indexes topics directly, because the adapter list was built from topics in the
        // same order.
        list.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, LearnSpeakingPhrasesForm::class.java)
            intent.putExtra("topic_id", topics[position][0].trim())
            intent.putExtra("title", topics[position][1].trim())
            // Started without NO_HISTORY, so Back from the phrases returns to this list.
            startActivity(intent)
        }
    }
}
