/*
 * Shows a grid of vocabulary cards for one topic named in the launching intent, each card showing
 * the Japanese word, optionally a translation in the user's chosen language, and a picture from
 * app assets. onCreate reads the topic and language, loads the topic banner image, builds
 * ObjectListAdapter over the topic's cards, then calls updateLanguageLabel, which sets textHeight
 * and the language label and re-binds the adapter. The adapter reads the shared fields language,
 * textHeight and imageHeight on every getView, so changes to them appear only after the grid is
 * re-bound. Tapping a card plays its word with a rubber-band animation, tapping the topic image
 * plays the topic sound, and the back button and two header views close the screen.
 */
package com.ixtebex.japaneseforkid.funnyui

import com.bumptech.glide.request.RequestOptions
import app.languagedialog.LanguageDialog
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.Locale

class ObjectListForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Created only by loadBannerAd, so it stays null when ads are hidden; this is why the catch
     * blocks there use a safe call.
     */
    private var adView: AdView? = null
    /**
     * Assigned in onCreate before updateLanguageLabel first runs, because that method dereferences
     * it with !!.
     */
    private var gridView: GridView? = null
    /**
     * Must match a Topic enum constant name, since onCreate passes it to Topic.valueOf, which
     * throws IllegalArgumentException for any other string.
     */
    private lateinit var topicStr: String

    /**
     * Language code read from UserPreferences; it picks the WordCard field in localizedWord and
     * decides in getView whether the translation row is shown. Empty until onCreate reads it.
     */
    private var language: String = ""
    /**
     * Built once in onCreate; updateLanguageLabel re-attaches this same instance rather than
     * creating a new one.
     */
    private var adapter: ObjectListAdapter? = null

    // Heights (dp) applied to the grid item rows
    private var textHeight = 0
    /**
     * Set to 220 dp in onCreate and applied to each card's bottom row; no shown code changes it
     * later.
     */
    private var imageHeight = 0
    /**
     * Clickable banner for the topic; a tap plays the topic sound through onClick.
     */
    private var topicImage: ImageView? = null
    /**
     * Parent of the topic image, hidden entirely when the topic has no image name.
     */
    private var imageContainer: RelativeLayout? = null

    private val typeface by lazy { FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this) }
    /**
     * Replaced with a new MediaPlayer for each sound, both in playAudio and in onItemClick;
     * reading it before the first sound would throw because it is lateinit.
     */
    private lateinit var player: MediaPlayer
    /**
     * Every close path goes through here: the back button and the views g and f5.
     */
    private fun closeScreen() {
        finish()
    }

    /**
     * Maps the current language code to the matching WordCard field, e.g. "de" returns
     * word.german. Some codes are not ISO 639-1 ("cns"/"cnt" split the two Chinese scripts, "gr",
     * "po"), so the same codes must be used here, in updateLanguageLabel and in what
     * UserPreferences stores.
     */
    private fun localizedWord(word: WordCard): String {
        when (language) {
            "cns" -> return word.chineseSimplified
            "cnt" -> return word.chineseTraditional
            "de" -> return word.german
            "da" -> return word.danish
            "en" -> return word.english
            "es" -> return word.spanish
            "fr" -> return word.french
            "it" -> return word.italian
            "gr" -> return word.greek
            "hi" -> return word.hindi
            "id" -> return word.indonesian
            "ja" -> return word.japanese
            "ko" -> return word.korean
            "po" -> return word.polish
            "pt" -> return word.portuguese
            "ru" -> return word.russian
            "sv" -> return word.swedish
            "tr" -> return word.turkish
            "hu" -> return word.hungarian
            "vi" -> return word.vietnamese
            "ar" -> return word.arabic
            "nl" -> return word.dutch
            "ro" -> return word.romanian
            "ms" -> return word.malay
            "bn" -> return word.bengali
            "uk" -> return word.ukrainian
            "fi" -> return word.finnish
            "th" -> return word.thai
            "cs" -> return word.czech
            "he" -> return word.hebrew
            "nb" -> return word.norwegian
        }
        // Any unlisted code, including the empty value before onCreate reads the preference,
        // yields an empty translation.
        return ""
    }

    /**
     * GONE rather than INVISIBLE, so a hidden banner takes no space and the grid moves up. Both
     * branches return quietly when the container is absent from the layout.
     */
    private fun setImageHidden(hidden: Boolean) {
        if (hidden) {
            if (imageContainer == null) return
            imageContainer!!.setVisibility(View.GONE)
        } else {
            if (imageContainer == null) return
            imageContainer!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The label refresh is tied to the dialog's dismissal, so whatever language the dialog leaves
     * in UserPreferences is applied as soon as it closes, however it is closed.
     */
    private fun showLanguageDialog() {
        val languageDialog: LanguageDialog = LanguageDialog(this).also { languageDialog ->
            languageDialog.setOnDismissListener {
                updateLanguageLabel()
            }
        }
        languageDialog.show()
    }

    /**
     * Re-reads the language preference, sets textHeight (60 dp for Japanese, 80 dp for every other
     * listed code) and the label's colour and English name, then re-binds the grid so visible
     * cells run getView again with the new values. An unlisted code leaves the height and label as
     * they were. Any exception is caught and discarded here.
     */
    private fun updateLanguageLabel() {
        try {
            language = UserPreferences.getLanguage(this)
            when (language) {
                "cns" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.g1)
                    findViewById<TextView>(DrawableIds.y8).setText("Chinese (Simplified)")
                }
                "cnt" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.g1)
                    findViewById<TextView>(DrawableIds.y8).setText("Chinese (Traditional)")
                }
                "de" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.Y0)
                    findViewById<TextView>(DrawableIds.y8).setText("German")
                }
                "da" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Danish")
                }
                "en" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.W0)
                    findViewById<TextView>(DrawableIds.y8).setText("English")
                }
                "es" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.f1)
                    findViewById<TextView>(DrawableIds.y8).setText("Spanish")
                }
                "fr" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("French")
                }
                "it" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.U0)
                    findViewById<TextView>(DrawableIds.y8).setText("Italian")
                }
                "gr" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Greek")
                }
                "hi" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.U0)
                    findViewById<TextView>(DrawableIds.y8).setText("Hindi")
                }
                "id" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.Z0)
                    findViewById<TextView>(DrawableIds.y8).setText("Indonesian")
                }
                "ja" -> {
                    // Japanese gets a shorter text row because getView hides the translation for
                    // it, so only one line of text is shown.
                    textHeight = 60
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.a1)
                    findViewById<TextView>(DrawableIds.y8).setText("Japanese")
                }
                "ko" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.b1)
                    findViewById<TextView>(DrawableIds.y8).setText("Korean")
                }
                "po" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.c1)
                    findViewById<TextView>(DrawableIds.y8).setText("Polish")
                }
                "pt" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.c1)
                    findViewById<TextView>(DrawableIds.y8).setText("Portuguese")
                }
                "ru" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.d1)
                    findViewById<TextView>(DrawableIds.y8).setText("Russian")
                }
                "sv" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Swedish")
                }
                "tr" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.Y0)
                    findViewById<TextView>(DrawableIds.y8).setText("Turkish")
                }
                "hu" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Hungarian")
                }
                "vi" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.g1)
                    findViewById<TextView>(DrawableIds.y8).setText("Vietnamese")
                }
                "ar" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.U0)
                    findViewById<TextView>(DrawableIds.y8).setText("Arabic")
                }
                "nl" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.b1)
                    findViewById<TextView>(DrawableIds.y8).setText("Dutch")
                }
                "ro" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.Z0)
                    findViewById<TextView>(DrawableIds.y8).setText("Romanian")
                }
                "fi" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Finnish")
                }
                "ms" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.f1)
                    findViewById<TextView>(DrawableIds.y8).setText("Malay")
                }
                "uk" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Ukrainian")
                }
                "bn" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Bengali")
                }
                "th" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Thai")
                }
                "cs" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.g1)
                    findViewById<TextView>(DrawableIds.y8).setText("Czech")
                }
                "he" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Hebrew")
                }
                "nb" -> {
                    textHeight = 80
                    findViewById<TextView>(DrawableIds.y8).setBackgroundResource(ColorRes.X0)
                    findViewById<TextView>(DrawableIds.y8).setText("Norwegian")
                }
            }
            // Notifying and then re-setting the adapter makes the GridView rebuild its cells, so
            // both the translation text and the row heights are recomputed.
            adapter?.notifyDataSetChanged()
            gridView!!.setAdapter(adapter)
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the stored score from UserPreferences, converted to text, in the R6 view.
     */
    private fun showCount() {
        val txtCount: TextView = findViewById(DrawableIds.R6)
        txtCount.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        txtCount.setText(UserPreferences.getScore(this).toString())
    }

    /**
     * A fresh player is created for each call and handed to AppUtils.playAudio with the sound
     * name.
     */
    private fun playAudio(word: String) {
        player = MediaPlayer()
        AppUtils.playAudio(this, word, player)
    }

    /**
     * Uppercases with the default locale, so the result follows the device's casing rules.
     */
    private fun setTitle(topic: String) {
        val lblTitle: TextView = findViewById(DrawableIds.s2)
        lblTitle.setText(topic.uppercase(Locale.getDefault()))
    }

    /**
     * The order of steps matters: the language must be read before the height defaults are
     * adjusted, gridView must be found before updateLanguageLabel re-binds it, and the adapter
     * must exist before that re-bind.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All findViewById calls below depend on this layout having been inflated first.
        setContentView(LayoutIds.O)

        // Set custom font for title
        val lblTitle: TextView = findViewById(DrawableIds.s2)
        lblTitle.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))

        // Setup event handlers
        findViewById<ImageButton>(DrawableIds.g).setOnClickListener(this)
        // The g button and the f5 layout both close the screen in onClick.
        findViewById<RelativeLayout>(DrawableIds.f5).setOnClickListener(this)

        // Get topic from intent
        topicStr = getIntent().getExtras()!!.getString("Topic")!!
        // Read here so the Japanese height adjustment below can use it before the first bind.
        language = UserPreferences.getLanguage(this)

        // Landmark and flag topics are not treated differently
        val lowerTopic = topicStr.lowercase(Locale.ROOT)
        if (lowerTopic == "landmarks" || lowerTopic == "flags") {
        }

        // Initialize height defaults
        textHeight = 80
        // Row heights in dp; getView converts them to pixels with AppUtils.dpToPx on every bind.
        imageHeight = 220

        // Adjust Japanese text height
        if (language == "ja") {
            // updateLanguageLabel later sets the same value, so this only matters if that method
            // fails before reaching its when branch.
            textHeight = 60
        }

        // Initialize image container and image views
        imageContainer = findViewById(DrawableIds.z5)
        // The container is looked up before the image is loaded, because setImageHidden needs it.
        topicImage = findViewById<ImageView?>(DrawableIds.f3)
        topicImage?.setOnClickListener(this)

        // Load topic image
        val imageName: String = AppUtils.getTopicImage(topicStr)
        // An empty name from AppUtils.getTopicImage means the topic has no banner, so the
        // container is collapsed. Otherwise Glide loads the file from the app's assets, decoded to
        // at most 360 by 200 pixels.
        if (imageName.length > 0) {
            setImageHidden(false)
            Glide.with(this)
                .load(Uri.parse("file:///android_asset/images/large_images/" + imageName))
                .apply(RequestOptions().override(360, 200))
                .into(topicImage!!)
        } else {
            setImageHidden(true)
        }

        // Must be found before updateLanguageLabel runs, which uses gridView!!.
        gridView = findViewById(DrawableIds.w2)
        // The title comes from the Topic constant's english property, not from the raw intent
        // string.
        setTitle(Topic.valueOf(topicStr).english)
        showCount()

        // Create adapter for the grid view
        val cardLayout: Int = LayoutIds.r0
        // The word list for the topic; the adapter keeps this list and indexes it by grid
        // position.
        val cards: ArrayList<WordCard> = AppUtils.loadWords(this, topicStr)
        adapter = ObjectListAdapter(this, cardLayout, cards)
        gridView!!.setAdapter(adapter)

        // Configure grid view item click event
        gridView!!.setOnItemClickListener(this.onItemClick)

        // Update language button label
        updateLanguageLabel()

        // Show Google admob banner ads
        if (UserPreferences.getHideAds(this) == 0) {
            // Ads load only when the hide-ads preference is exactly 0; any other value skips the
            // banner.
            loadBannerAd()
        }
    }

    /**
     * Creates the AdView, adds it to layout c and requests an ad sized by AppUtils.getAdSize. The
     * listener shows the view when an ad loads and collapses it when loading fails.
     * NoClassDefFoundError is caught separately because it is an Error, not an Exception, so the
     * second catch would not catch it.
     */
    private fun loadBannerAd() {
        try {
            val adLayout: LinearLayout = findViewById(DrawableIds.c)
            adView = AdView(this)
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    adView!!.setVisibility(View.VISIBLE)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.setVisibility(View.GONE)
                }
            })

            // The view is visible as soon as it is added; only a failed load collapses it again.
            adView!!.setVisibility(View.VISIBLE)
            adLayout.addView(adView)

            // Create an ad request
            val adRequest: AdRequest = AdRequest.Builder().build()

            // Get the ad size and request the ad
            adView!!.setAdSize(AppUtils.getAdSize(this))
            // Loading is asynchronous; the outcome arrives later through the listener set above.
            adView!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            // adView may still be null if the failure happened before it was created.
            adView?.setVisibility(View.GONE)
        } catch (e: Exception) {
            adView?.setVisibility(View.GONE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Finishes directly through closeScreen rather than calling the super implementation.
     */
    override fun onBackPressed() {
        closeScreen()
    }

    /**
     * Dispatches by view id: g and f5 close the screen, f3 (the topic image) plays the topic
     * sound, and y8 (the language label) opens the language dialog.
     */
    override fun onClick(v: View) {
        if (v.getId() == DrawableIds.g) {
            closeScreen()
        } else if (v.getId() == DrawableIds.f5) {
            closeScreen()
        } else if (v.getId() == DrawableIds.f3) {
            playAudio(AppUtils.getTopicSound(topicStr))
        } else if (v.getId() == DrawableIds.y8) {
            showLanguageDialog()
        }
    }

    /**
     * The grid position indexes the adapter, so it always refers to the card that was tapped. The
     * word is played before the animation starts, so a failure in the animation, which is caught
     * and ignored, does not stop the sound.
     */
    private val onItemClick: OnItemClickListener = OnItemClickListener { parent, view, position, id ->
        player = MediaPlayer()
        val card: WordCard = adapter!!.getItem(position)!!
        AppUtils.playWord(this@ObjectListForm, card, null, player)
        try {
            // A single 600 ms rubber-band effect on the tapped cell, with no delay and no repeat.
            YoYo.with(Techniques.RubberBand)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(600)
                .repeat(0)
                .withListener(ObjectListFormAnimatorListener())
                .playOn(view)
        } catch (e: Exception) {
        }
    }

    /**
     * Grid adapter for the vocabulary cards of a topic.
     */
    inner class ObjectListAdapter(context: Context?, private val layoutResourceId: Int, cardList: ArrayList<WordCard>?) :
        ArrayAdapter<WordCard>(context!!, layoutResourceId, cardList!!) {

        /**
         * Holds the same list passed to ArrayAdapter; getView indexes this field while getItem in
         * onItemClick reads through ArrayAdapter, so both see the same cards. The constructor's !!
         * makes a null context or list throw at construction.
         */
        private val cardList: ArrayList<WordCard>?

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            // Uses the view-holder pattern: child views are looked up once per inflated cell and
            // cached in its tag, then reused when the GridView recycles the cell.
            var view: View? = view
            val holder: ViewHolder
            if (view == null) {
                // The cast works only because the adapter is always built with this activity as
                // its context.
                view = (getContext() as Activity).getLayoutInflater().inflate(layoutResourceId, parent, false)
                holder = ViewHolder()
                holder.primaryText = view!!.findViewById(DrawableIds.X6)
                holder.secondaryText = view.findViewById(DrawableIds.H7)
                holder.imageView = view.findViewById(DrawableIds.A2)
                holder.topRow = view.findViewById(DrawableIds.x6)
                holder.bottomRow = view.findViewById(DrawableIds.j5)
                // The limits are in pixels and take effect only when the ImageView adjusts its
                // view bounds.
                holder.imageView!!.setMaxHeight(120)
                holder.imageView!!.setMaxWidth(120)
                view.setTag(holder)
            } else {
                holder = view.getTag() as ViewHolder
            }
            val wordCard: WordCard = cardList!![position]
            // The first line always shows the Japanese word; the second shows the translation for
            // the current language.
            holder.primaryText!!.setText(wordCard.japanese)
            holder.secondaryText!!.setText(localizedWord(wordCard))
            // Apply dynamic heights
            val topLayoutParams: ViewGroup.LayoutParams? = holder.topRow?.getLayoutParams()
            if (topLayoutParams != null) {
                // Heights are set on every bind, not only on inflation, because a recycled cell
                // keeps the heights from its previous use. For example, with textHeight 80 the top
                // row gets dpToPx(80) pixels.
                topLayoutParams.height = AppUtils.dpToPx(this@ObjectListForm, textHeight)
            }
            val bottomLayoutParams: ViewGroup.LayoutParams? = holder.bottomRow?.getLayoutParams()
            if (bottomLayoutParams != null) {
                bottomLayoutParams.height = AppUtils.dpToPx(this@ObjectListForm, imageHeight)
            }

            // Apply auto-size text to primary text
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.primaryText!!, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP)

            // Handle secondary text visibility
            holder.secondaryText!!.setVisibility(View.GONE)

            // Apply adjusted height to primary text layout params
            val primaryTextLayoutParams: ViewGroup.LayoutParams? = holder.primaryText!!.getLayoutParams()
            // The primary text starts at the full text-row height; for non-Japanese languages it
            // is reduced again below.
            if (primaryTextLayoutParams != null) {
                primaryTextLayoutParams.height = AppUtils.dpToPx(this@ObjectListForm, textHeight)
            }

            // If the language is not Japanese, show secondary text and adjust heights
            if (language != "ja") {
                // For any language except Japanese the translation is shown and the Japanese text
                // is shrunk to 40 dp, while the top row stays at textHeight. For "en", for
                // example, the top row is 80 dp and the Japanese text 40 dp.
                holder.secondaryText!!.setVisibility(View.VISIBLE)

                // Apply auto-size text to secondary text
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.secondaryText!!, 8, 17, 1, TypedValue.COMPLEX_UNIT_SP)

                // Adjust primary text layout height
                val primaryTextParams: ViewGroup.LayoutParams? = holder.primaryText!!.getLayoutParams()
                if (primaryTextParams != null) {
                    primaryTextParams.height = AppUtils.dpToPx(this@ObjectListForm, 40)
                }
            }
            // Loads the card picture from the vocab assets as imageName plus ".png", decoded at
            // 170 by 170 pixels. The same colour resource serves as placeholder and as error
            // image, so a missing file shows that colour.
            Glide.with(this@ObjectListForm)
                .load(Uri.parse("file:///android_asset/images/vocab/" + wordCard.imageName + ".png"))
                .apply(
                    RequestOptions().placeholder(ColorRes.o1)
                        .error(ColorRes.o1)
                        .override(170, 170)
                )
                .into(holder.imageView!!)
            // Not null here: it was either inflated above or passed in by the GridView.
            return view
        }

        /**
         * Copies the constructor parameter into the field that getView indexes.
         */
        init {
            this.cardList = cardList
        }
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity. Its fields are filled
     * once when a cell is inflated and read back on every later bind of that cell.
     */
    class ViewHolder {
        var primaryText: TextView? = null
        var secondaryText: TextView? = null
        var imageView: ImageView? = null
        var topRow: RelativeLayout? = null
        var bottomRow: RelativeLayout? = null
    }
}
