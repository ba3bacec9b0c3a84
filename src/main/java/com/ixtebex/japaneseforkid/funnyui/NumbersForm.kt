/*
 * Shows the "Numbers" word cards in a grid where each cell shows the card's digit, its Japanese
 * caption and an icon that appears only when that digit is in the learned list read from
 * UserPreferences. onCreate reads that list, wires the back controls and builds the grid. Tapping
 * a cell opens ABCScenesForm in number-learning mode with the card's digit and audio id. onResume
 * rereads the list and refreshes the adapter, so the icons change after the user returns to this
 * screen.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences
import app.quiz.WordCard

class NumbersForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var numbers: ArrayList<WordCard>
    private var gridView: GridView? = null
    private var adapter: NumbersAdapter? = null
    private lateinit var customFont: Typeface
    /**
     * Learned digits as returned by UserPreferences.getNumbers, searched by getView for each cell;
     * refreshed in onCreate and onResume.
     */
    private var learned = ""

    private fun setupGrid() {
        gridView = findViewById<GridView>(DrawableIds.gridView)
        // The cards are loaded and the adapter attached before the click listener, which reads
        // cards back through the adapter by position.
        loadNumbers()
        gridView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val card = adapter!!.getItem(position)!!
            openLearningScene(wordToDigit(card.word), card.audioId)
        }
    }

    private fun loadNumbers() {
        try {
            // If loading or binding throws, the catch leaves the grid without an adapter, so it
            // shows nothing and onResume's null check skips the refresh.
            numbers = AppUtils.loadWords(this, "Numbers")
            adapter = NumbersAdapter(this, LayoutIds.numberItem, numbers)
            gridView!!.adapter = adapter
        } catch (e: Exception) {
        }
    }

    private inner class NumbersAdapter(
        context: Context,
        private val layoutResId: Int,
        private val items: ArrayList<WordCard>
    ) : ArrayAdapter<WordCard>(
        context,
        layoutResId,
        items
    ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // Rows are recycled: a row is inflated only when no convertView is offered, and its
            // holder is stored in the tag so reuse skips the findViewById lookups.
            if (convertView == null) {
                view = (context as Activity).layoutInflater.inflate(layoutResId, parent, false)
                holder = ViewHolder()
                holder.numeral = view.findViewById<TextView>(DrawableIds.numeralView)
                holder.caption = view.findViewById<TextView>(DrawableIds.captionView)
                holder.icon = view.findViewById<ImageView>(DrawableIds.iconView)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val card = items[position]
            holder.numeral?.text = wordToDigit(card.word)
            holder.caption?.text = card.japanese
            // The icon is reset on every bind because a recycled row may still show the previous
            // card's icon.
            holder.icon?.visibility = View.INVISIBLE
            // learned numbers are kept as a comma-separated list
            if (learned.contains("," + wordToDigit(card.word) + ",")) {
                holder.icon?.visibility = View.VISIBLE
            }
            // Caption auto-sizes between 8 and 20 sp in steps of 1; the item layout must contain
            // captionView or this throws.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.caption!!, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP)
            return view
        }
    }

    private fun openLearningScene(character: String, audioId: String) {
        val intent = Intent(this, ABCScenesForm::class.java)
        // NO_HISTORY keeps the learning screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("number_learning", true)
        intent.putExtra("character", character)
        intent.putExtra("audio_id", audioId)
        startActivity(intent)
    }

    /**
     * Maps an English number word to its digit string, e.g. "seven" gives "7" and "ten" gives
     * "10"; any word not listed, including other letter cases, falls back to "0".
     */
    private fun wordToDigit(word: String): String {
        var str = "0"
        when (word) {
            "one" -> str = "1"
            "two" -> str = "2"
            "three" -> str = "3"
            "four" -> str = "4"
            "five" -> str = "5"
            "six" -> str = "6"
            "seven" -> str = "7"
            "eight" -> str = "8"
            "nine" -> str = "9"
            "ten" -> str = "10"
            "zero" -> str = "0"
            else -> {}
        }
        return str
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.backButton || id == DrawableIds.backLayout) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.numbers)
        AppUtils.setupWindow(this)
        customFont = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)!!
        // Read before setupGrid so the first binding of the cells already knows which digits are
        // learned.
        learned = UserPreferences.getNumbers(this)
        val titleView = findViewById<TextView?>(DrawableIds.headerTitleView)
        if (titleView != null) {
            titleView.typeface = customFont
        }
        findViewById<ImageButton>(DrawableIds.backButton).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.backLayout).setOnClickListener(this)
        setupGrid()
    }

    public override fun onResume() {
        super.onResume()
        try {
            // Rereads the stored list on every return to the screen and rebinds the visible cells
            // so their icons match it.
            learned = UserPreferences.getNumbers(this)
            if (this.adapter != null) {
                this.adapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    class ViewHolder {
        var caption: TextView? = null
        var icon: ImageView? = null
        var numeral: TextView? = null
    }
}
