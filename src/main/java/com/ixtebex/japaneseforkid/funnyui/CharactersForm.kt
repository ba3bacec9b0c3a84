/*
 * Shows the hiragana and katakana sets as two grids on separate pages of a ViewFlipper, switched
 * by two tab buttons that recolor to mark the active page. onCreate finds the views and reads the
 * favorites string, then bindGrids fills both grids and attaches click handlers, and switchPage(1)
 * opens the hiragana page. Tapping a cell replaces the held MediaPlayer and starts ABCScenesForm
 * with the character and an audio id prefixed by its script name. Both adapters read the shared
 * favoriteIds string, which onResume refreshes, to show a favorite marker on each cell.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import app.languagedialog.CharacterItem
import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences

/**
 * Activity displaying Japanese character alphabet (Hiragana / Katakana).
 */
class CharactersForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Assigned only inside the try in loadCharacterData, so if loading throws they stay
     * uninitialized.
     */
    private lateinit var hiraganaItems: ArrayList<CharacterItem>
    private lateinit var katakanaItems: ArrayList<CharacterItem>
    private var hiraganaGrid: GridView? = null
    private var hiraganaAdapter: CharacterGridAdapter? = null
    private var katakanaGrid: GridView? = null
    private var katakanaAdapter: KanaGridAdapter? = null


    private lateinit var customFont: Typeface
    private lateinit var btnHiragana: Button
    private lateinit var btnKatakana: Button

    private lateinit var viewFlipper: ViewFlipper
    private var mediaPlayer: MediaPlayer? = null

    /**
     * The adapters search this for ",<character>,", so a character is marked only when the string
     * holds it with a comma on each side, e.g. ",あ,い," marks あ and い.
     */
    private var favoriteIds: String = ""

    /**
     * The grids must be found before loadCharacterData, which sets their adapters through !!. The
     * as? casts turn a missing or non-GridView view into null, and the !! on the listener lines
     * then throws outside any try.
     */
    private fun bindGrids() {
        hiraganaGrid = findViewById<View>(DrawableIds.hiraganaGrid) as? GridView
        katakanaGrid = findViewById<View>(DrawableIds.katakanaGrid) as? GridView

        loadCharacterData()
        hiraganaGrid!!.setOnItemClickListener { parent, view, position, id ->
            playHiraganaItem(parent, view, position, id)
        }
        katakanaGrid!!.setOnItemClickListener { parent, view, position, id ->
            playKatakanaItem(parent, view, position, id)
        }
    }

    /**
     * Any exception is swallowed. If the hiragana load fails, the katakana load is skipped too,
     * and both adapters can stay null.
     */
    private fun loadCharacterData() {
        try {
            hiraganaItems = AppUtils.loadCharacters(this, "hiragana")
            hiraganaAdapter = (CharacterGridAdapter(
                this,
                LayoutIds.characterItemLayout,
                hiraganaItems))
            hiraganaGrid!!.adapter = hiraganaAdapter

            katakanaItems = AppUtils.loadCharacters(this, "katakana")
            katakanaAdapter = (KanaGridAdapter(
                this,
                LayoutIds.characterItemLayout,
                katakanaItems))
            katakanaGrid!!.adapter = katakanaAdapter
        } catch (_: Exception) {
        }
    }

    /**
     * pageIndex is 1-based and the flipper child is 0-based, so 1 shows child 0 (hiragana) and 2
     * shows child 1. The chosen button turns blue and the other turns pale.
     */
    private fun switchPage(pageIndex: Int) {
        viewFlipper.displayedChild = pageIndex - 1
        when (pageIndex) {
            1 -> {
                btnHiragana.setTextColor(Color.parseColor("#3A78FF"))
                btnKatakana.setTextColor(Color.parseColor("#ADC6E3"))
            }
            2 -> {
                btnKatakana.setTextColor(Color.parseColor("#3A78FF"))
                btnHiragana.setTextColor(Color.parseColor("#ADC6E3"))
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the scene out of the back stack once the user leaves it. The
     * character and audio id are passed under the keys "character" and "audio_id".
     */
    private fun openCharacterScene(character: String, audioId: String) {
        val intent = Intent(this, ABCScenesForm::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("character", character)
        intent.putExtra("audio_id", audioId)
        startActivity(intent)
    }

    /**
     * Both the back button and its surrounding layout close the screen, so either one works as a
     * back target.
     */
    override fun onClick(v: View) {
        val viewId = v.id

        if (viewId == DrawableIds.btnBack || viewId == DrawableIds.backLayout) {
            finish()
        } else if (viewId == DrawableIds.btnHiragana) {
            switchPage(1)
        } else if (viewId == DrawableIds.btnKatakana) {
            switchPage(2)
        }
    }

    /**
     * The buttons and flipper are assigned before bindGrids and switchPage because switchPage uses
     * the lateinit buttons and flipper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.charactersLayout)

        AppUtils.setupWindow(this)

        // The !! throws at startup if the font cannot be loaded.
        customFont = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)!!

        favoriteIds = UserPreferences.getAlphabet(this)

        (findViewById<View>(DrawableIds.titleText) as? TextView)?.setTypeface(customFont)

        findViewById<ImageButton>(DrawableIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.backLayout).setOnClickListener(this)

        btnHiragana = findViewById(DrawableIds.btnHiragana)
        btnKatakana = findViewById(DrawableIds.btnKatakana)
        viewFlipper = findViewById(DrawableIds.viewFlipper)

        btnHiragana.setOnClickListener(this)
        btnKatakana.setOnClickListener(this)

        bindGrids()

        switchPage(1)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Favorites are read again on every resume, and both adapters are notified so visible cells
     * redraw their markers. Errors here are ignored.
     */
    override fun onResume() {
        super.onResume()
        try {
            favoriteIds = UserPreferences.getAlphabet(this)
            hiraganaAdapter?.notifyDataSetChanged()
            katakanaAdapter?.notifyDataSetChanged()
        } catch (_: Exception) {
        }
    }

    /**
     * position indexes the adapter. An item whose audioId is "a" gives "hiragana.a". The previous
     * player is released before a new one replaces it, so at most one is held.
     */
    private fun playHiraganaItem(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val characterItem = hiraganaAdapter!!.getItem(position)
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        openCharacterScene(characterItem!!.character, "hiragana.${characterItem.audioId}")
    }

    private fun playKatakanaItem(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val characterItem = katakanaAdapter!!.getItem(position)
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        openCharacterScene(characterItem!!.character, "katakana.${characterItem.audioId}")
    }


    override fun onStop() {
        super.onStop()
    }



    /**
     * Rebuilds hiragana cells. A recycled convertView carries its ViewHolder in its tag, so
     * findViewById runs only when a cell is first inflated. The context must be an Activity for
     * the cast to the layout inflater to succeed.
     */
    private inner class CharacterGridAdapter(
        context: Context,
        private val itemLayout: Int,
        private val items: ArrayList<CharacterItem>,
    ) : ArrayAdapter<CharacterItem>(context, itemLayout, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (view == null) {
                val layoutInflater = (context as Activity).layoutInflater
                view = layoutInflater.inflate(itemLayout, parent, false)
                holder = ViewHolder()
                holder.characterView = view.findViewById(DrawableIds.characterText)
                holder.readingView = view.findViewById(DrawableIds.readingText)
                holder.favoriteIcon = view.findViewById(DrawableIds.favoriteIcon)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            val item = items[position]

            holder.characterView?.text = item.character
            holder.readingView?.text = item.reading
            // The marker is reset first because a recycled cell may still show VISIBLE from the
            // item it showed before.
            holder.favoriteIcon?.visibility = View.INVISIBLE
            if (favoriteIds.contains(("," + item.character + ","))) {
                holder.favoriteIcon?.visibility = View.VISIBLE
            }

            return view
        }
    }

    /**
     * Binds the katakana grid the same way CharacterGridAdapter binds hiragana cells, using the
     * same item layout and favorites test.
     */
    private inner class KanaGridAdapter(
        context: Context,
        private val itemLayout: Int,
        private val items: ArrayList<CharacterItem>,
    ) : ArrayAdapter<CharacterItem>(context, itemLayout, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (view == null) {
                val layoutInflater = (context as Activity).layoutInflater
                view = layoutInflater.inflate(itemLayout, parent, false)
                holder = ViewHolder()
                holder.characterView = view.findViewById(DrawableIds.characterText)
                holder.readingView = view.findViewById(DrawableIds.readingText)
                holder.favoriteIcon = view.findViewById(DrawableIds.favoriteIcon)

                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }

            val item = items[position]

            holder.characterView?.text = item.character
            holder.readingView?.text = item.reading
            holder.favoriteIcon?.visibility = View.INVISIBLE
            if (favoriteIds.contains(("," + item.character + ","))) {
                holder.favoriteIcon?.visibility = View.VISIBLE
            }

            return view
        }
    }

    /**
     * Holds the cell's views as nullable fields, so the ?. calls in getView skip any view the item
     * layout lacks.
     */
    class ViewHolder {
        var characterView: TextView? = null
        var readingView: TextView? = null
        var favoriteIcon: ImageView? = null
    }
}
