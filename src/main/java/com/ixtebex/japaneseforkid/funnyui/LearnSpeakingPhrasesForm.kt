/*
 * Shows one topic's speaking phrases, read from a pipe-separated asset file, and streams a
 * phrase's audio when its row is tapped. onCreate reads the topic id and title from the intent
 * extras, wires the back controls, fills the list through PhraseAdapter, shows the score and loads
 * a banner ad unless ads are hidden. A tap hands the row's SpeakingPhrase to playPhrase, which
 * builds a fresh MediaPlayer, marks that row as playing and prepares the remote file
 * asynchronously. The completion listener, the error listener or a catch block resets the busy
 * flag and the row mark, so only one phrase loads at a time.
 */
package com.ixtebex.japaneseforkid.funnyui

import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.ixtebex.japaneseforkid.App

import androidx.appcompat.app.AppCompatActivity

import java.io.BufferedReader
import java.io.InputStreamReader

class LearnSpeakingPhrasesForm : AppCompatActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the "topic_id" extra; it names both the asset file and the prefix
     * of every audio file name.
     */
    private var topicId: String = ""
    /**
     * True from the start of a load until it completes, fails or throws; while it is true, further
     * taps return at once.
     */
    private var busy: Boolean = false
    /**
     * The adapter is built on this same list instance, so changing a phrase's playing flag here
     * changes what the list draws after notifyDataSetChanged.
     */
    private var phrases = ArrayList<SpeakingPhrase>()
    private lateinit var adapter: PhraseAdapter
    private lateinit var phraseList: ListView
    private lateinit var txtLoading: TextView
    /**
     * Assigned only on a tap that gets past the network check, so it may still be unset when
     * onDestroy runs.
     */
    private lateinit var player: MediaPlayer
    private val boldFont: Typeface by lazy { FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this) }
    private val regularFont: Typeface by lazy { FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this) }
    private var playing: Boolean = false
    private var adView: AdView? = null

    /**
     * One line of the asset file. An empty phraseID marks a section heading drawn as a plain
     * label; position stays -1 until the adapter draws the row and then holds its list index.
     */
    class SpeakingPhrase(
        val phraseEn: String,
        val phraseFo: String,
        val phraseID: String,
        var playing: Boolean,
        var position: Int,
        private val transliteration: String
    )

    private class PhraseViewHolder {
        lateinit var txtPhrase: TextView
        lateinit var relPhrase: LinearLayout
        lateinit var txtLabel: TextView
    }

    /**
     * Every phrase row shares this listener and finds its phrase through the tag that getView
     * sets. For topic "greet" and phrase id "3", the requested file is "greet.3.mp3".
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { view ->
        val phrase = view.tag as SpeakingPhrase
        val fileName = "$topicId.${phrase.phraseID}.mp3"
        playPhrase(fileName, phrase.position)
    }

    /**
     * Builds the banner at runtime inside the ad container; its listener hides it on load failure
     * and shows it once loaded. NoClassDefFoundError is caught separately because it is an Error,
     * not an Exception, and would pass the second catch.
     */
    private fun loadAd() {
        try {
            val group = findViewById<LinearLayout>(DrawableIds.adContainer)
            val ad = AdView(this)
            adView = ad
            ad.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            ad.adListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView?.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView?.visibility = View.VISIBLE
                }
            }
            ad.visibility = View.VISIBLE
            group.addView(ad)
            val request = AdRequest.Builder().build()
            // The ad size is set before loadAd, since AdView needs a size before it can load.
            ad.adSize = AppUtils.getAdSize(this)
            ad.loadAd(request)
        } catch (err: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (err: Exception) {
            adView?.visibility = View.GONE
        }
    }

    private fun loadPhrases() {
        try {
            // The !! turns a failed read (null) into an exception, which is swallowed, leaving the
            // list with no adapter and the screen empty.
            phrases = readPhrases(this, "data/speaking/$topicId.txt")!!
            adapter = PhraseAdapter(this, LayoutIds.speakingPhraseItem, phrases)
            phraseList.adapter = adapter
        } catch (err: Exception) {
            // ignored
        }
    }

    private fun showPoints() {
        val txtPoints = findViewById<TextView>(DrawableIds.txtPoints)
        // Shows the score saved in preferences; it is read once, when the screen is created.
        txtPoints.text = UserPreferences.getScore(this).toString()
    }

    private fun startPlayback() {
        player.start()
    }

    private fun configureAudioAttributes() {
        val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        player.setAudioAttributes(attrs)
    }

    /**
     * Sets busy first, so a second tap while a phrase is loading or playing is dropped rather than
     * starting another player.
     */
    private fun playPhrase(fileName: String, position: Int) {
        if (busy) {
            return
        }
        busy = true
        val online = AppUtils.isNetworkAvailable(this)
        // Going offline must clear busy again, or no later tap would ever play.
        if (!online) {
            busy = false
            txtLoading.text = ""
            AppUtils.showMessage(this, "Internet unavailable!", 120)
            return
        }
        try {
            playing = true
            player = MediaPlayer()
            configureAudioAttributes()
            // The row is marked and redrawn before loading starts, so it stays highlighted while
            // the stream buffers.
            phrases[position].playing = true
            adapter.notifyDataSetChanged()
            txtLoading.text = "Loading..."
            // Releases the finished player and clears the row mark and the loading text; the catch
            // branch resets the same state if release throws, so busy is never left stuck.
            player.setOnCompletionListener { mediaPlayer ->
                try {
                    busy = false
                    mediaPlayer.release()
                    phrases[position].playing = false
                    adapter.notifyDataSetChanged()
                    txtLoading.text = ""
                } catch (err: Exception) {
                    busy = false
                    phrases[position].playing = false
                    adapter.notifyDataSetChanged()
                    txtLoading.text = ""
                }
            }

            // this uri points to your media source
            val uri = Uri.parse(App.getInstance()!!.serverUrl("https://media.example/japanese_speaking/$fileName"))
            // setDataSource with request headers, called through reflection
            val setDataSourceMethod = player.javaClass.getMethod("setDataSource", Context::class.java, Uri::class.java, MutableMap::class.java)
            // The stream is requested with this User-Agent header.
            val headers = HashMap<String, String>()
            headers["User-Agent"] = "Mozilla/5.0"
            setDataSourceMethod.invoke(player, this, uri, headers)
            // Playback starts only after prepareAsync finishes, so buffering the network file does
            // not block the UI thread.
            player.setOnPreparedListener {
                startPlayback()
            }
            player.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    try {
                        player.release()
                    } catch (e: Exception) {
                        // ignore
                    }
                    busy = false
                    phrases[position].playing = false
                    adapter.notifyDataSetChanged()
                    txtLoading.text = ""
                    // Returning false makes MediaPlayer also call the completion listener after
                    // this one.
                    return false
                }

            })
            player.prepareAsync()
        } catch (err: Exception) {
            // Any setup failure, including one from the reflected setDataSource call, resets the
            // same state as the listeners do.
            busy = false
            phrases[position].playing = false
            adapter.notifyDataSetChanged()
            txtLoading.text = ""
        }
    }

    private fun exitForm() {
        this.finish()
    }

    override fun onBackPressed() {
        exitForm()
    }

    /**
     * Only the back button and its surrounding layout are handled; both close the screen.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.btnBack || id == DrawableIds.relBack) {
            exitForm()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.learnSpeakingPhrasesForm)
        // Both !! require the starting intent to carry extras with "topic_id"; without them
        // onCreate throws.
        topicId = intent.extras!!.getString("topic_id")!!

        // set my custom fonts
        var txt = findViewById<TextView>(DrawableIds.txtTitle)
        txt.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        val view: View = findViewById(DrawableIds.txtPoints)
        // The points view is checked to be a TextView before its font is set.
        if (view is TextView) {
            view.typeface = boldFont
        }

        txt = findViewById(DrawableIds.txtTitle)
        txt.text = intent.extras!!.getString("title")

        // button actions
        var btn: ImageButton = findViewById(DrawableIds.btnBack)
        btn.setOnClickListener(this)
        val relBack = findViewById<RelativeLayout>(DrawableIds.relBack)
        relBack.setOnClickListener(this)
        phraseList = findViewById(DrawableIds.lstPhrases)
        txtLoading = findViewById(DrawableIds.txtLoading)
        txtLoading.text = ""
        loadPhrases()
        showPoints()
        val hideAds = UserPreferences.getHideAds(this)
        // A stored value of 0 means ads are shown.
        if (hideAds == 0) {
            loadAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If no phrase was ever tapped, the lateinit player is unset, and a player already
            // released by its completion throws on isPlaying. Either exception is caught below. A
            // player still preparing is released too.
            if (player.isPlaying) {
                player.stop()
            }
            player.release()
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Recycles rows through PhraseViewHolder so that findViewById runs only when a row is first
     * inflated.
     */
    private inner class PhraseAdapter(context: Context, layoutResourceId: Int, data: ArrayList<SpeakingPhrase>) : ArrayAdapter<SpeakingPhrase>(context, layoutResourceId, data) {
        private val items = data
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val phraseViewHolder: PhraseViewHolder

            if (convertView == null) {
                // inflate the layout
                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(LayoutIds.speakingPhraseItem, null)
                // build holder
                phraseViewHolder = PhraseViewHolder()
                phraseViewHolder.txtPhrase = view.findViewById<TextView>(DrawableIds.txtPhrase)
                phraseViewHolder.relPhrase = view.findViewById<LinearLayout>(DrawableIds.relPhrase)
                // The click listener is attached once per inflated row; the phrase it acts on
                // comes from the tag, which is reset on every bind.
                phraseViewHolder.relPhrase.setOnClickListener(itemClickListener)
                phraseViewHolder.txtLabel = view.findViewById<TextView>(DrawableIds.txtLabel)
                view.tag = phraseViewHolder
            } else {
                view = convertView
                phraseViewHolder = convertView.tag as PhraseViewHolder
            }

            val phrase = items[position]
            // Records the row's index so the click handler can reach the same entry in phrases.
            phrase.position = position
            // A phrase row shows the foreign text and hides the label; a heading row does the
            // opposite.
            if (phrase.phraseID != "") {
                phraseViewHolder.relPhrase.tag = phrase
                phraseViewHolder.relPhrase.visibility = View.VISIBLE
                phraseViewHolder.txtLabel.visibility = View.INVISIBLE
                phraseViewHolder.txtPhrase.text = phrase.phraseFo
                // The default color is set on every bind because a recycled row may still carry
                // the playing color of another phrase.
                phraseViewHolder.relPhrase.setBackgroundColor(Color.parseColor("#757577"))
                if (phrase.playing) {
                    phraseViewHolder.relPhrase.setBackgroundColor(Color.parseColor("#CD7EE0"))
                }
            } else {
                phraseViewHolder.relPhrase.visibility = View.INVISIBLE
                phraseViewHolder.txtLabel.visibility = View.VISIBLE
                phraseViewHolder.txtLabel.text = phrase.phraseEn
            }
            return view
        }
    }

    /**
     * Parses the asset line by line into phrases in file order, or returns null if opening or
     * reading fails.
     */
    private fun readPhrases(context: Context, fileName: String): ArrayList<SpeakingPhrase>? {
        try {
            val phrases = ArrayList<SpeakingPhrase>()
            val inStream = context.assets.open(fileName)
            val reader = BufferedReader(InputStreamReader(inStream))
            var line: String?
            line = reader.readLine()
            while (line != null) {
                val trimmed = line.trim()
                // Lines starting with "//" are comments and blank lines are skipped; both checks
                // use the trimmed line.
                if (!trimmed.startsWith("//")) {
                    if (trimmed.isNotEmpty()) {
                        // fields are split from the untrimmed line
                        val fields = line.split('|').toTypedArray()
                        // A line with at least one pipe is a phrase: "7|Hello|foreign
                        // text|reading" gives id "7", English "Hello", foreign "foreign text" and
                        // transliteration "reading". A line with no pipe becomes a heading
                        // labelled with its trimmed text.
                        if (fields.size > 1) {
                            val phraseId = fields[0]
                            val phraseEn = fields[1]
                            val phraseFo = fields[2]
                            val transliteration = fields[3]
                            phrases.add(SpeakingPhrase(
                                phraseEn,
                                phraseFo,
                                phraseID = phraseId,
                                playing = false,
                                position = -1,
                                transliteration
                            ))
                        } else {
                            phrases.add(SpeakingPhrase(
                                trimmed,
                                phraseFo = "",
                                phraseID = "",
                                playing = false,
                                position = -1,
                                ""
                            ))
                        }
                    }
                }
                line = reader.readLine()
            }
            // The reader and stream are closed only on this path, after the whole file has been
            // read.
            reader.close()
            inStream.close()
            return phrases
        } catch (err: Exception) {
            // Any failure turns into null, which loadPhrases turns into an empty list on screen.
            return null
        }
    }
}
