/*
 * Shows a searchable list of word cards loaded once in onCreate, each row giving the Japanese
 * text, its topic and a translation in the language code read from user preferences. Every change
 * to the search box rebuilds the adapter from the cards whose Japanese text contains the query,
 * ignoring case, and the clear button restores the full list. Row listeners are shared by all rows
 * and find their WordCard through the tapped view's tag, which getView sets on each bind. The play
 * button sends the card to AppUtils.playWord with a new MediaPlayer, and tapping the text opens a
 * dialog with the card's image. A banner ad is added below the list only when the hide-ads
 * preference is 0.
 */
package com.ixtebex.japaneseforkid.funnyui

import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard

import com.ixtebex.japaneseforkid.InfoDialog

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.util.Locale

class WordListActivity : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Replaced by a new WordAdapter on every refreshList call, never updated in place.
     */
    private lateinit var adapter: WordAdapter
    private lateinit var adView: AdView
    /**
     * Loaded in onCreate before the first refreshList; lateinit, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allWords: ArrayList<WordCard>
    /**
     * Stays empty until onCreate reads the preference, and both lookup functions return "" for an
     * empty code.
     */
    private var language: String = ""
    private lateinit var messageView: TextView
    /**
     * Reassigned to a new MediaPlayer on each play tap.
     */
    private lateinit var player: MediaPlayer
    private lateinit var searchInput: EditText
    private lateinit var wordList: ListView
    /**
     * Built once and shared by every row, so each listener reads the word from view.tag instead of
     * capturing a row position.
     */
    private val menuListener: View.OnClickListener = View.OnClickListener { onMenuClicked(this@WordListActivity, it) }
    private val detailListener: View.OnClickListener = View.OnClickListener { onDetailClicked(this@WordListActivity, it) }
    private val playListener: View.OnClickListener = View.OnClickListener { onPlayClicked(this@WordListActivity, it) }

    /**
     * Stored in each row view's tag so that a recycled row reaches its two clickable children
     * without calling findViewById again.
     */
    private class ContentViewHolder {
        lateinit var playButton: ImageButton
        lateinit var wordView: TextView
    }

    private inner class WordAdapter internal constructor(context: Context, resource: Int, private val words: ArrayList<WordCard>) :
        ArrayAdapter<WordCard>(context, resource, words) {

        /**
         * Inflates a row only when ListView offers no recycled view. Otherwise it reuses the
         * holder kept in the view's tag, then rebinds every field for the current position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v: View
            val holder: ContentViewHolder
            if (convertView == null) {
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                v = inflater.inflate(LayoutIds.item_word, null)
                holder = ContentViewHolder().apply {
                    playButton = v.findViewById(DrawableIds.btn_play)
                    this.playButton.setOnClickListener(playListener)
                    wordView = v.findViewById(DrawableIds.txt_detail)
                    wordView.setOnClickListener(detailListener)
                }
                v.tag = holder
            } else {
                v = convertView
                holder = convertView.tag as ContentViewHolder
            }
            // The tags must be reset on every bind. A row first built for position 0 and later
            // reused for position 12 would otherwise play or show card 0.
            val word = this.words[position]
            holder.playButton.tag = word
            holder.wordView.tag = word

            // The lookup allows null, so if the layout has no such view the ?. calls skip it. The
            // typeface is loaded again on every bind.
            val wordText = v.findViewById<TextView?>(DrawableIds.txt_word)
            wordText?.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this@WordListActivity)
            wordText?.text = word.japanese

            val topicText = v.findViewById<TextView?>(DrawableIds.txt_topic)
            // Topic.valueOf throws IllegalArgumentException when word.topic is not the exact name
            // of a Topic constant.
            topicText?.text = getCategoryText(this@WordListActivity, Topic.valueOf(word.topic))

            v.findViewById<TextView?>(DrawableIds.txt_translation)?.text = getTranslation(this@WordListActivity, word)
            return v
        }
    }

    // Topic name in the language chosen by the user, empty for an unknown code.
    private fun getCategoryText(
        activity: WordListActivity,
        topic: Topic,
    ): String {
        return when (activity.language) {
            "ar" -> topic.arabic
            "bn" -> topic.bengali
            "cns" -> topic.chineseSimplified
            "cnt" -> topic.chineseTraditional
            "cs" -> topic.czech
            "da" -> topic.danish
            "nl" -> topic.dutch
            "fi" -> topic.finnish
            "fr" -> topic.french
            "de" -> topic.german
            "gr" -> topic.greek
            "he" -> topic.hebrew
            "hi" -> topic.hindi
            "hu" -> topic.hungarian
            "id" -> topic.indonesian
            "it" -> topic.italian
            "ja" -> topic.japanese
            "ko" -> topic.korean
            "ms" -> topic.malay
            "nb" -> topic.norwegian
            "po" -> topic.polish
            "pt" -> topic.portuguese
            "ro" -> topic.romanian
            "ru" -> topic.russian
            "es" -> topic.spanish
            "sv" -> topic.swedish
            "th" -> topic.thai
            "en" -> topic.english
            "tr" -> topic.turkish
            "uk" -> topic.ukrainian
            "vi" -> topic.vietnamese
            else -> ""
        }
    }

    // Word meaning in the language chosen by the user, empty for an unknown code.
    private fun getTranslation(activity: WordListActivity, card: WordCard): String {
        // Codes are matched exactly and with case, so "FR" falls to the else branch while "fr"
        // returns card.french.
        return when (activity.language) {
            "ar" -> card.arabic
            "bn" -> card.bengali
            "cns" -> card.chineseSimplified
            "cnt" -> card.chineseTraditional
            "cs" -> card.czech
            "da" -> card.danish
            "nl" -> card.dutch
            "fi" -> card.finnish
            "fr" -> card.french
            "de" -> card.german
            "gr" -> card.greek
            "he" -> card.hebrew
            "hi" -> card.hindi
            "hu" -> card.hungarian
            "id" -> card.indonesian
            "it" -> card.italian
            "ja" -> card.japanese
            "ko" -> card.korean
            "ms" -> card.malay
            "nb" -> card.norwegian
            "po" -> card.polish
            "pt" -> card.portuguese
            "ro" -> card.romanian
            "ru" -> card.russian
            "es" -> card.spanish
            "sv" -> card.swedish
            "th" -> card.thai
            "en" -> card.english
            "tr" -> card.turkish
            "uk" -> card.ukrainian
            "vi" -> card.vietnamese
            else -> ""
        }
    }

    /**
     * Builds the AdView, places it in ad_container, then sets its size and loads. The listener
     * sets visibility to 8 (View.GONE) on failure and 0 (View.VISIBLE) on success.
     */
    private fun loadAd() {
        try {
            val layoutBottom = findViewById<LinearLayout>(DrawableIds.ad_container)
            adView = AdView(this).apply {
                setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                adListener = object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        this@WordListActivity.adView.visibility = 8
                    }

                    override fun onAdLoaded() {
                        this@WordListActivity.adView.visibility = 0
                    }
                }
                visibility = 0
            }
            layoutBottom.addView(adView)
            val adRequest = AdRequest.Builder().build()
            // The size is set before loadAd, because an AdView must have a size before it can
            // load.
            adView.setAdSize(AppUtils.getAdSize(this))
            adView.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            // If the AdView constructor itself threw, adView was never assigned, and the
            // isInitialized check avoids an UninitializedPropertyAccessException here.
            if (::adView.isInitialized) adView.visibility = 8
        } catch (e2: Exception) {
            if (::adView.isInitialized) adView.visibility = 8
        }
    }

    /**
     * With isSearch false it shows allWords directly. With isSearch true it shows whatever
     * filterWords returns, which is also allWords for an empty query.
     */
    private fun refreshList(isSearch: Boolean, searchWord: String) {
        try {
            if (isSearch) {
                adapter = WordAdapter(this@WordListActivity, LayoutIds.item_word, filterWords(searchWord))
                wordList.adapter = adapter
            } else {
                adapter = WordAdapter(this@WordListActivity, LayoutIds.item_word, allWords)
                wordList.adapter = adapter
            }
        } catch (e: Exception) {
        } finally {
            // Runs even when building the adapter throws, so the loading text never stays on
            // screen after the first refresh.
            messageView.visibility = View.GONE
        }
    }

    /**
     * Does a linear scan over allWords, lowercasing both strings with the default locale. For
     * example, the query "KA" keeps a card whose japanese is "Kasa" and drops "Inu". An empty
     * query returns allWords itself, not a copy.
     */
    private fun filterWords(searchWord: String): ArrayList<WordCard> {
        if (searchWord.isEmpty()) {
            return allWords
        }
        val result = ArrayList<WordCard>()
        val cards: Iterator<WordCard> = allWords.iterator()
        while (cards.hasNext()) {
            val card = cards.next()
            if (card.japanese.lowercase(Locale.getDefault()).contains(searchWord.lowercase(Locale.getDefault()))) {
                result.add(card)
            }
        }
        return result
    }

    /**
     * The dialog's title is the card's Japanese text, its image is loaded by AppUtils.showImage
     * from card.imageName, and btn_close only dismisses the dialog.
     */
    private fun showWordDialog(card: WordCard) {
        val dialog = Dialog(this).apply {
            setContentView(LayoutIds.dialog_word)
            setTitle(card.japanese)
        }
        val imgWord = dialog.findViewById<ImageView>(DrawableIds.img_word)
        AppUtils.showImage(this@WordListActivity, imgWord, card.imageName)
        dialog.findViewById<Button>(DrawableIds.btn_close).setOnClickListener(
            View.OnClickListener { dialog.dismiss() }
        )
        dialog.show()
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * btn_back and layout_back both close the screen. Clear acts only on a non-empty box.
     * setText("") already fires afterTextChanged, which calls refreshList(true, ""), and then the
     * next line builds the full-list adapter a second time.
     */
    override fun onClick(view: View) {
        when (view.id) {
            DrawableIds.btn_back -> finish()
            DrawableIds.layout_back -> finish()
            DrawableIds.btn_clear -> if (searchInput.text.toString().length != 0) {
                searchInput.setText("")
                refreshList(false, "")
            }
        }
    }

    /**
     * The language is read before the first refreshList, so the first rows are bound with
     * translations. The views are looked up before any listener or refresh can touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_word_list)
        language = UserPreferences.getLanguage(this)
        wordList = findViewById(DrawableIds.list_words)
        messageView = findViewById(DrawableIds.txt_loading)
        searchInput = findViewById(DrawableIds.edit_search)
        messageView.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        // Stays visible only until refreshList hides it, which happens within this same onCreate
        // call.
        messageView.visibility = View.VISIBLE
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                refreshList(true, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<View>(DrawableIds.btn_back).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.layout_back).setOnClickListener(this)
        findViewById<View>(DrawableIds.btn_clear).setOnClickListener(this)
        // Must run before refreshList(false, ""), which hands allWords to the adapter.
        allWords = AppUtils.loadWords(this, "-")
        refreshList(false, "")
        // Touching the list hides the soft keyboard.
        wordList.setOnTouchListener{ _,_ ->
            try {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).
                hideSoftInputFromWindow(searchInput.windowToken, 0)
            } catch (e3: Exception) {
            }
            // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
            // still receive clicks.
            false
        }
        // Any value other than 0 skips the ad, and the ad container stays empty.
        if (UserPreferences.getHideAds(this) == 0) {
            loadAd()
        }
    }

    /**
     * The tag holds the WordCard set by getView. The new player is kept in the field and handed to
     * AppUtils.playWord together with a null third argument.
     */
    private fun onPlayClicked(activity: WordListActivity, view: View) {
        activity.player = MediaPlayer()
        AppUtils.playWord(activity, view.tag as WordCard, null, activity.player)
    }

    private fun onMenuClicked(activity: WordListActivity, view: View) {
        // Passes the string form of the view's tag to InfoDialog.
        InfoDialog(activity, view.tag.toString()).show()
    }

    private fun onDetailClicked(activity: WordListActivity, view: View) {
        // The cast succeeds only for views whose tag getView set to a WordCard.
        activity.showWordDialog(view.tag as WordCard)
    }
}
