/*
 * Runs one lesson for a single character, taken with its audio id from the launching intent, as a
 * chain of screens in one ViewFlipper. The intro lifts the character out of a magic box. Continue
 * buttons then lead through a tap game, a chest game, a grid search, frog hops across leaves and a
 * gift award, and a picture quiz scene is also built here. Each scene's setup resets the shared
 * answered flag and score counter that its tap handlers read, and onClick routes every registered
 * button to its handler. Sounds go through the one player field, timed steps through main-looper
 * handlers, and the complete button records progress and opens CongratCompletionForm.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnPreDrawListener
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.MiscResourceIds
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import nl.dionsegijn.konfetti.KonfettiView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.Locale

class ABCScenesForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Child indices used here: 0 tap game, 1 chest game, 2 picture quiz, 3 grid search, 4 gift
     * award, 5 intro, 7 frog hops. displayedChild is set by number, so the layout's child order
     * must match these values.
     */
    private lateinit var viewFlipper: ViewFlipper

    /**
     * Reassigned to a fresh or created MediaPlayer for each sound, so it always refers to the
     * sound started most recently.
     */
    private lateinit var player: MediaPlayer
    /**
     * Target scene for the ad callback in showInterstitial: 2, 3 or 4 pick showScene2, showScene3
     * or showScene4. Callers must set it before calling showInterstitial. playMonkeyAnimation
     * takes its own nextScene parameter and does not read this field.
     */
    private var lessonMode = 1

    /**
     * Holds "Letter '…'" or "Number '…'" from onCreate, and is switched to the complete label when
     * the award screen opens.
     */
    private lateinit var textFormTitle: TextView
    private lateinit var textInfo1: TextView
    private lateinit var textExample1: TextView
    private lateinit var textExample2: TextView
    private lateinit var textInfo2: TextView
    private lateinit var textInfo3: TextView
    private lateinit var textInfo4: TextView

    /**
     * Created on first read, which first happens in onCreate after the activity has a context.
     * Every view that uses it then shares one Typeface instance.
     */
    private val boldFont: Typeface by lazy { FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this) }

    // Intro
    private lateinit var magicBoxImage: ImageView
    /**
     * The large character shown in the intro and bounced again by the replay button.
     */
    private lateinit var reviewText: TextView
    /**
     * The lesson's character from the required "character" extra. Every game checks answers
     * against it, mostly ignoring case or after AppUtils.normalizeLetter.
     */
    private lateinit var character: String
    /**
     * Set only from the optional "number_learning" extra. It swaps every distractor pool from the
     * kana array to the digit array and changes the title and scene 4 prompt wording.
     */
    private var numberLearning = false

    // Scene 1
    private val japaneseCharArr = arrayOf(
        "あ",
        "い",
        "う",
        "え",
        "お",
        "か",
        "き",
        "く",
        "け",
        "こ",
        "さ",
        "し",
        "す",
        "せ",
        "そ",
        "た",
        "ち",
        "つ",
        "て",
        "と",
        "な",
        "に",
        "ぬ",
        "ね",
        "の",
        "は",
        "ひ",
        "ふ",
        "へ"
    )
    /**
     * Distractor pool for number lessons, while the 29 kana above serve letter lessons. The chest
     * game, the grid search and the frog levels each copy and shuffle whichever pool
     * numberLearning selects.
     */
    private val numberCharArr = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
    /**
     * Position in scene1Buttons of the button now shown. It grows by one as each tap animation
     * ends, and reaching scene1Buttons.size reveals the continue and play-again buttons.
     */
    private var selectedIndex = 0
    private lateinit var continueButton1: Button
    /**
     * The six tap-game buttons. Their list order is reshuffled every round and decides the order
     * in which they appear.
     */
    private lateinit var scene1Buttons: ArrayList<Button>
    /**
     * Six background resources paired by position with scene1Buttons in shuffleScene1. The two
     * lists must keep the same length or the pairing reads past the end.
     */
    private lateinit var scene1Colors: ArrayList<Int>

    // Scene 2
    private lateinit var scene2Boxes: ArrayList<SceneBox>
    /**
     * Labels for the four chests of the current round: the normalized target first, then three
     * other characters, shuffled before display.
     */
    private lateinit var scene2Chars: ArrayList<String>

    // Scene 3
    private var vocabIndex = 0
    /**
     * Banner that bounces in after each picture tap, with a green or red background and the result
     * text.
     */
    private lateinit var resultLayout: RelativeLayout
    private lateinit var resultText: TextView
    /**
     * Two picture and sound button pairs. Pair 0 always shows vocabList[0] of the current question
     * and pair 1 shows vocabList[1].
     */
    private lateinit var scene3Pictures: ArrayList<PictureButtons>
    /**
     * Six two-card questions built by prepareScene3Data and indexed by vocabIndex.
     */
    private lateinit var scene3VocabList: ArrayList<VocabItem>

    // Scene 4
    private lateinit var scene4Grid: GridView
    /**
     * Adapter over scene4Data. Rebuilt on each showScene4 so a replay starts from fresh tiles.
     */
    private lateinit var scene4GridAdapter: CharGridAdapter
    /**
     * Thirty-five tiles: seven copies of the target and 28 others. A tile's grid position equals
     * its index here, and state 0 means not yet found and 1 means found.
     */
    private lateinit var scene4Data: ArrayList<CharTile>
    /**
     * Seven gem images filled left to right as targets are found. The count matches the seven
     * target tiles, and reaching it ends the search.
     */
    private lateinit var scene4Gems: ArrayList<ImageView>

    // Extras
    private var listeningIndex = 0
    /**
     * Each entry serves twice: as the audio id played for the question and as the text the tapped
     * button must match.
     */
    private lateinit var listeningQuestions: ArrayList<String>
    /**
     * Distractors for the listening answers. Its first entry after shuffling also pads the answer
     * pool when there are too few.
     */
    private lateinit var listeningLetters: ArrayList<String>
    /**
     * The three gift buttons. showAwardScreen tags them 0, 1 and 2, and onClick passes that tag to
     * claimAward.
     */
    private lateinit var awardGiftBoxes: ArrayList<ImageButton>
    private lateinit var awardStickers: ArrayList<ImageView>
    /**
     * One "+N Points" label under each gift, hidden until that gift's sticker has landed.
     */
    private lateinit var awardBonusPoints: ArrayList<TextView>

    // Listening Answers
    private lateinit var listeningButton1: Button
    private lateinit var listeningButton2: Button
    private lateinit var listeningButton3: Button
    private lateinit var listeningButton4: Button

    // Frog Scene
    private lateinit var frogJumpLevel1: ArrayList<Button>
    private lateinit var frogJumpLevel2: ArrayList<Button>
    private lateinit var frogJumpLevel3: ArrayList<Button>
    private lateinit var frogJumpLevel4: ArrayList<Button>
    /**
     * The frog that moves from leaf to leaf. Its layout margins are rewritten after every jump.
     */
    private lateinit var frogJump: ImageView
    private lateinit var frog1: ImageView
    /**
     * Frog shown at the finish in place of frogJump once the last jump ends.
     */
    private lateinit var frog2: ImageView
    /**
     * Marker drawn over the leaf that was tapped correctly.
     */
    private lateinit var correctLeaf: ImageView
    /**
     * Row being played, counting down 4, 3, 2, 1. It is set to -1 for the final jump so jumpFrog
     * knows to swap in the finishing frog.
     */
    private var frogLevel = 4

    // Global
    private var answered = false
    /**
     * Per-scene counter: correct rounds in the chest game, found tiles in the grid search. Each
     * scene's setup or restart sets it back to 0.
     */
    private var score = 0
    /**
     * Audio id of the lesson character from the required "audio_id" extra. It is replayed in the
     * intro, the tap game, the chest game, the grid search and on frog jumps.
     */
    private lateinit var audioId: String
    /**
     * Number of the sticker last drawn by randomStickerResource. It is overwritten on every draw,
     * so it must be read straight after the draw it belongs to.
     */
    private var stickerIndex = 0

    // Language and Parameter
    private var language = "en"
    /**
     * Labels filled by loadLocalization. They must be loaded before onCreate assigns them to
     * buttons.
     */
    private var playAgainLabel = ""
    private var completeLabel = ""
    private var openGiftLabel = ""
    private var congratLabel = ""
    private var completeInfoLabel = ""

    // Banner Ad
    private var adView: AdView? = null

    // Interstitial Ad
    private var interstitialAd: InterstitialAd? = null

    // Gems click listener
    private val clickListener = View.OnClickListener { view ->
        val textView = view as TextView
        // Position stored on the label by CharGridAdapter.getView, used below to reach the
        // matching scene4Data tile.
        val position = textView.tag as Int

        // The rubber-band bounce runs on every tap, even after the search is over or on a wrong
        // tile.
        YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(500).repeat(
                0
            ).playOn(view)

        // Once all seven targets are found, taps still bounce but change nothing until showScene4
        // resets the flag.
        if (answered) return@OnClickListener

        // Tiles hold the target in lowercase, so the ignore-case comparison below still matches
        // when character is uppercase.
        val selected = textView.text.toString()

        // A tile that was already found counts as a wrong tap
        if (selected.equals(character, ignoreCase = true) && scene4Data[position].state == 0) {
            // Score doubles as the count of gems filled. After the first find score is 1 and gem
            // index 0 lights, and the seventh find lights gem 6.
            score++
            textView.setTextColor(Color.YELLOW)
            scene4Data[position].state = 1
            AppUtils.loadImage(this, scene4Gems[score - 1], ColorRes.gem_full, 100, 100)
            YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(700).repeat(
                    0
                ).playOn(scene4Gems[score - 1])

            // With seven gems, the seventh correct tap ends the game. answered is set at once so
            // further taps are ignored during the delayed reveal.
            if (score >= scene4Gems.size) {

                answered = true

                // Continue and play-again slide in from both sides 3000 ms later, after the
                // confetti and the completion sound have started.
                Handler(Looper.getMainLooper()).postDelayed({

                    YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000)
                        .repeat(0).onStart { findViewById<View>(DrawableIds.btnContinue4).visibility = View.VISIBLE }
                        .playOn(findViewById(DrawableIds.btnContinue4))

                    YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000)
                        .repeat(0).onStart { findViewById<View>(DrawableIds.btnPlayAgain4).visibility = View.VISIBLE }
                        .playOn(findViewById(DrawableIds.btnPlayAgain4))

                }, 3000)

                // The prompt text is replaced by the localized complete label.
                textInfo4.text = completeLabel

                player = MediaPlayer.create(this, MiscResourceIds.complete)
                AppUtils.startPlayer(player)

                AppUtils.startConfetti(findViewById(DrawableIds.konfettiScene4))

                YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(800)
                    .repeat(0).playOn(findViewById(DrawableIds.imgScene4Mascot))

                // Index 3 selects the third congratulation image, which showCongratImage animates
                // only if it is currently hidden.
                showCongratImage(3)

            } else {
                // A correct find that does not finish the game replays the character's audio.
                player = MediaPlayer()
                AppUtils.playAudio(this, audioId, player)
            }

        } else {

            // Wrong characters and targets already found both play the wrong sound, and no state
            // changes.
            player = MediaPlayer.create(this, MiscResourceIds.wrong)
            AppUtils.startPlayer(player)

        }

    }

    /**
     * Pairs a scene 2 chest button with the text label laid over it.
     */
    class SceneBox(val button: ImageButton, val label: TextView)

    /**
     * One scene 3 picture with the button that plays that picture's word.
     */
    class PictureButtons(val pictureButton: ImageButton, val soundButton: ImageButton)

    /**
     * One scene 3 question. prepareScene3Data always puts exactly two cards in it, which onClick
     * reads as indices 0 and 1.
     */
    class VocabItem(val vocabList: ArrayList<WordCard>)

    /**
     * One grid tile: its displayed value and its found state, 0 or 1, which clickListener changes
     * and getView reads.
     */
    inner class CharTile(val value: String, var state: Int)

    /**
     * Grid adapter for scene 4. As an inner class it can hand each label the activity's
     * clickListener and boldFont.
     */
    inner class CharGridAdapter(
        context: Context,
        private val layoutResourceId: Int,
        private val items: ArrayList<CharTile>
    ) : ArrayAdapter<CharTile>(context, layoutResourceId, items) {

        /**
         * A new row gets a ViewHolder and the click listener once, and a recycled row reuses both.
         * Every bind rewrites text, position tag, typeface and colour, so a recycled row shows the
         * tile for this position and not the one it held before.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row: View
            val holder: ViewHolder

            if (convertView == null) {
                val inflater = (context as Activity).layoutInflater
                row = inflater.inflate(layoutResourceId, parent, false)

                holder = ViewHolder().apply {
                    label = row.findViewById(DrawableIds.textGridChar)
                    label?.setOnClickListener(clickListener)
                }
                row.tag = holder
            } else {
                row = convertView
                holder = convertView.tag as ViewHolder
            }

            val item = items[position]
            holder.label?.text = item.value
            // clickListener reads this tag to index scene4Data, so it must be reset on every bind,
            // recycled rows included.
            holder.label?.tag = position
            holder.label?.typeface = boldFont

            // State 1 keeps a found tile yellow after scrolling recycles its row. No other state
            // values are set in this class.
            if (item.state == 0) {
                holder.label?.setTextColor(Color.WHITE)
            } else if (item.state == 1) {
                holder.label?.setTextColor(Color.YELLOW)
            }

            return row
        }
    }

    /**
     * Kept in the row's tag so a recycled row finds its label without another findViewById.
     */
    private class ViewHolder {
        var label: TextView? = null
    }

    /**
     * Reads the five labels for the current language and passes English defaults alongside. The
     * results are used by position, so keys, defaults and the assignments below must stay in the
     * same order.
     */
    private fun loadLocalization() {
        val keys = arrayListOf(
            "play_again",
            "complete",
            "open_gift",
            "congrat",
            "complete_info"
        )
        val values = AppUtils.loadLocalization(
            this,
            "localization/abc_scenes_form.txt",
            language,
            keys,
            arrayListOf(
                "Play again",
                "Complete",
                "Open a gift to get a sticker",
                "Congratulations",
                "You have completed the lesson"
            )
        )
        playAgainLabel = values[0]
        completeLabel = values[1]
        openGiftLabel = values[2]
        congratLabel = values[3]
        completeInfoLabel = values[4]
    }

    /**
     * Starts an asynchronous load. interstitialAd stays null until onAdLoaded runs, so a continue
     * tap before that goes straight to the next scene. NoClassDefFoundError gets its own catch
     * because it is an Error and not an Exception. Both catches do nothing, leaving the field
     * unchanged.
     */
    private fun loadInterstitialAd() {
        try {
            val req = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                req,
                object : InterstitialAdLoadCallback() {
                    // A failed load leaves no ad, so later continue taps skip showInterstitial.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }

                    override fun onAdLoaded(loaded: InterstitialAd) {
                        onInterstitialLoaded(loaded)
                    }

                    fun onInterstitialLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }
                })
        } catch (e: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing when no ad is held. The dismiss callback below moves on to a scene, and so does
     * a failed show; the shown callback only clears the field.
     */
    private fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    interstitialAd = null
                    // Each shown ad is followed by a new load request, so a later continue tap can
                    // show another.
                    loadInterstitialAd()
                    // Values other than 2, 3 or 4 close the ad without changing scene.
                    when (lessonMode) {
                        2 -> showScene2()
                        3 -> showScene3()
                        4 -> showScene4()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    onAdDismissedFullScreenContent()
                }

                override fun onAdShowedFullScreenContent() {
                    // Clearing the field as soon as the ad is visible means a second continue tap
                    // meanwhile goes straight to a scene instead of showing the same ad again.
                    interstitialAd = null
                }

            })
            interstitialAd?.show(this@ABCScenesForm)
        }
    }

    /**
     * Order matters: localization must load before labels are set, and every view field used by
     * click handlers, such as the congratulation images and the monkey, is bound before
     * showMagicBoxScene starts the intro.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_abc_scenes)

        AppUtils.setupWindow(this)
        language = UserPreferences.getLanguage(this)
        loadLocalization()

        // Both extras are required. The !! operators throw NullPointerException if the extras
        // bundle or either value is missing.
        character = intent.extras!!.getString("character")!!
        audioId = intent.extras!!.getString("audio_id")!!

        // Optional. Without this extra the lesson runs as a letter lesson.
        if (intent.hasExtra("number_learning")) {
            numberLearning = intent.extras!!.getBoolean("number_learning")
        }

        textFormTitle = findViewById(DrawableIds.textFormTitle)
        // Letters are lowercased in the title, so a character "K" gives "Letter 'k'". Numbers stay
        // as given, such as "Number '5'".
        textFormTitle.text =
            "${if (!numberLearning) "Letter '" else "Number '"}${if (!numberLearning) character.lowercase(Locale.getDefault()) else character}'"
        textFormTitle.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        (findViewById<View>(DrawableIds.textScore) as? TextView)?.typeface = boldFont

        continueButton1 = findViewById(DrawableIds.btnContinue1)
        continueButton1.typeface = boldFont
        continueButton1.setOnClickListener(this)

        // All of these buttons route through onClick, which picks the action by view id.
        findViewById<Button>(DrawableIds.btnContinue2).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnContinue3).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnContinue4).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnComplete).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnContinueFrog).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPlayAgainFrog).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.btnBack).setOnClickListener(this)
        // Both the back button and its surrounding layout close the activity.
        findViewById<RelativeLayout>(DrawableIds.relBack).setOnClickListener(this)

        viewFlipper = findViewById(DrawableIds.viewFlipper)

        textInfo1 = findViewById(DrawableIds.textInfo1)
        textInfo1.typeface = boldFont
        textExample1 = findViewById(DrawableIds.textExample1)
        textExample1.typeface = boldFont
        textExample2 = findViewById(DrawableIds.textExample2)
        textExample2.typeface = boldFont
        textInfo2 = findViewById(DrawableIds.textInfo2)
        textInfo2.typeface = boldFont
        textInfo3 = findViewById(DrawableIds.textInfo3)
        textInfo3.typeface = boldFont
        textInfo4 = findViewById(DrawableIds.textInfo4)
        textInfo4.typeface = boldFont
        findViewById<TextView>(DrawableIds.textScene3Result).typeface = boldFont

        findViewById<Button>(DrawableIds.btnContinueListening).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.btnListeningReplay).setOnClickListener(this)

        findViewById<Button>(DrawableIds.btnContinueListening).typeface = boldFont
        findViewById<TextView>(DrawableIds.textListeningInfo).typeface = boldFont

        // The four answer buttons for the listening questions. checkListeningAnswer reads their
        // text.
        listeningButton1 = findViewById(DrawableIds.btnListeningLetter1)
        listeningButton2 = findViewById(DrawableIds.btnListeningLetter2)
        listeningButton3 = findViewById(DrawableIds.btnListeningLetter3)
        listeningButton4 = findViewById(DrawableIds.btnListeningLetter4)
        listeningButton1.setOnClickListener(this)
        listeningButton2.setOnClickListener(this)
        listeningButton3.setOnClickListener(this)
        listeningButton4.setOnClickListener(this)

        listeningButton1.typeface = boldFont
        listeningButton2.typeface = boldFont
        listeningButton3.typeface = boldFont
        listeningButton4.typeface = boldFont

        // The order in which the six buttons are added here does not matter, because showScene1
        // and restartScene1 shuffle the list before use.
        scene1Buttons = ArrayList()
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char1))
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char2))
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char3))
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char4))
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char5))
        scene1Buttons.add(findViewById(DrawableIds.btnScene1Char6))

        // Must run before shuffleScene1 first reads scene1Colors.
        setupScene1Colors()

        findViewById<Button>(DrawableIds.btnPlayAgain4).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPlayAgain3).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPlayAgain2).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPlayAgain1).setOnClickListener(this)

        // Every continue-style button shows the same language-dependent label from AppUtils.
        findViewById<Button>(DrawableIds.btnContinue1).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinue2).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinue3).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinue4).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnComplete).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinueIntro).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinueListening).text = AppUtils.getNextLabel(language)
        findViewById<Button>(DrawableIds.btnContinueFrog).text = AppUtils.getNextLabel(language)
        // Uses playAgainLabel, which is empty until loadLocalization has run above.
        findViewById<Button>(DrawableIds.btnPlayAgain1).text = playAgainLabel
        findViewById<Button>(DrawableIds.btnPlayAgain2).text = playAgainLabel
        findViewById<Button>(DrawableIds.btnPlayAgain3).text = playAgainLabel
        findViewById<Button>(DrawableIds.btnPlayAgain4).text = playAgainLabel
        findViewById<Button>(DrawableIds.btnPlayAgainFrog).text = playAgainLabel

        // Each button's text shrinks from 22 sp down to 12 sp in 1 sp steps to fit its label.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinue1), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinue2), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinue3), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinue4), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnComplete), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinueIntro), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinueListening), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnPlayAgain1), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnPlayAgain2), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnPlayAgain3), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnPlayAgain4), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnPlayAgainFrog), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(DrawableIds.btnContinueFrog), 12, 22, 1,
            TypedValue.COMPLEX_UNIT_SP
        )

        // Font padding is turned off so the single large character is centred in its button.
        for (i in scene1Buttons.indices) {
            scene1Buttons[i].setOnClickListener(this)
            scene1Buttons[i].typeface = boldFont
            scene1Buttons[i].setIncludeFontPadding(false)
        }

        // All three start hidden, because showCongratImage only animates an image while it is
        // INVISIBLE.
        imgCongrat1 = findViewById(DrawableIds.imgCongrat1)
        imgCongrat2 = findViewById(DrawableIds.imgCongrat2)
        imgCongrat3 = findViewById(DrawableIds.imgCongrat3)
        imgCongrat1.visibility = View.INVISIBLE
        imgCongrat2.visibility = View.INVISIBLE
        imgCongrat3.visibility = View.INVISIBLE

        // Hidden until playMonkeyAnimation slides it in.
        imgMonkeyRight = findViewById(DrawableIds.imgMonkeyRight)
        imgMonkeyRight.visibility = View.INVISIBLE

        // Starts the intro sequence and the lesson audio. Every later scene is opened from button
        // taps.
        showMagicBoxScene()

        updateScoreDisplay()

        // Ads are requested only when the stored hide-ads preference is 0. Otherwise
        // interstitialAd stays null and continue taps go straight to scenes.
        if (UserPreferences.getHideAds(this) == 0) {
            loadBannerAd()
            loadInterstitialAd()
        }
    }

    private fun updateScoreDisplay() {
        // Shows the stored lifetime total, not the per-scene score field.
        val totalScore = UserPreferences.getScore(this)
        findViewById<TextView>(DrawableIds.textScore).text = totalScore.toString()
    }

    /**
     * Sets up the intro on child 5 and runs a timed reveal. The mascot starts swinging at 500 ms.
     * At 1000 ms the closed box drops in and bounces, then opens, and 300 ms later the character
     * rises. Only then do the continue and replay buttons appear.
     */
    private fun showMagicBoxScene() {
        viewFlipper.displayedChild = 5

        magicBoxImage = findViewById(DrawableIds.imgMagicBox)
        AppUtils.setImageResource(this, magicBoxImage, ColorRes.magic_box_closed)
        magicBoxImage.visibility = View.INVISIBLE

        reviewText = findViewById(DrawableIds.txtReviewText)
        reviewText.typeface = boldFont
        reviewText.text = character
        reviewText.visibility = View.INVISIBLE

        // Both buttons stay hidden until the reveal finishes, so continue cannot be tapped while
        // the box is still animating.
        findViewById<ImageButton>(DrawableIds.btnReplaySound).visibility = View.INVISIBLE
        findViewById<Button>(DrawableIds.btnContinueIntro).visibility = View.INVISIBLE
        findViewById<Button>(DrawableIds.btnContinueIntro).typeface = boldFont
        findViewById<ImageButton>(DrawableIds.btnReplaySound).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnContinueIntro).setOnClickListener(this)

        AppUtils.loadImage(this, findViewById(DrawableIds.imgIntroMascot), ColorRes.intro_mascot, 200, 200)
        // repeat(-1) is ValueAnimator.INFINITE, so the mascot keeps swinging while the intro is
        // shown.
        Handler(Looper.getMainLooper()).postDelayed({
            YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(2500).repeat(-1)
                .playOn(findViewById(DrawableIds.imgIntroMascot))
        }, 500)

        // The audio starts at once, before the box has appeared.
        player = MediaPlayer()
        AppUtils.playAudio(this, audioId, player)

        Handler(Looper.getMainLooper()).postDelayed({
            YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(400).repeat(0)
                .onStart { magicBoxImage.visibility = View.VISIBLE }.onEnd {
                YoYo.with(Techniques.Bounce).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(200).repeat(7).onEnd {
                    AppUtils.setImageResource(this, magicBoxImage, ColorRes.magic_box_open)

                    // The open-box image is set first, and the character rises 300 ms later.
                    Handler(Looper.getMainLooper()).postDelayed({
                        YoYo.with(Techniques.BounceInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator()).duration(500).repeat(0)
                            .onStart { reviewText.visibility = View.VISIBLE }.onEnd {
                            // Both branches show the same two buttons with the same animation.
                            // numberLearning changes nothing in this step.
                            if (!numberLearning) {
                                findViewById<View>(DrawableIds.btnContinueIntro).visibility = View.VISIBLE
                                YoYo.with(Techniques.BounceIn).pivot(
                                    Float.MAX_VALUE,
                                    Float.MAX_VALUE
                                ).interpolate(AccelerateDecelerateInterpolator()).delay(0)
                                    .duration(800).playOn(findViewById(DrawableIds.btnContinueIntro))
                                findViewById<ImageButton>(DrawableIds.btnReplaySound).visibility = View.VISIBLE
                                YoYo.with(Techniques.BounceIn)
                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                    .interpolate(AccelerateDecelerateInterpolator()).delay(0)
                                    .duration(800).playOn(findViewById(DrawableIds.btnReplaySound))
                            } else {
                                findViewById<View>(DrawableIds.btnContinueIntro).visibility = View.VISIBLE
                                YoYo.with(Techniques.BounceIn).pivot(
                                    Float.MAX_VALUE,
                                    Float.MAX_VALUE
                                ).interpolate(AccelerateDecelerateInterpolator()).delay(0)
                                    .duration(800).playOn(findViewById(DrawableIds.btnContinueIntro))
                                findViewById<ImageButton>(DrawableIds.btnReplaySound).visibility = View.VISIBLE
                                YoYo.with(Techniques.BounceIn)
                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                    .interpolate(AccelerateDecelerateInterpolator()).delay(0)
                                    .duration(800).playOn(findViewById(DrawableIds.btnReplaySound))
                            }
                        }.playOn(reviewText)
                    }, 300)
                }.playOn(magicBoxImage)
            }.playOn(magicBoxImage)
        }, 1000)
    }

    /**
     * Handles every view that registered this activity as its listener. Ids not listed below are
     * ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {

            DrawableIds.btnBack, DrawableIds.relBack -> exitScreen()

            DrawableIds.btnScene1Char1, DrawableIds.btnScene1Char2, DrawableIds.btnScene1Char3,
            DrawableIds.btnScene1Char4, DrawableIds.btnScene1Char5, DrawableIds.btnScene1Char6 ->
                onTextChoiceTapped(view as TextView)

            // lessonMode is set here, but playMonkeyAnimation uses its own argument and opens
            // scene 2.
            DrawableIds.btnContinue1 -> {
                lessonMode = 2
                playMonkeyAnimation(2)
            }
            // Continue from scenes 2 and 3 both lead to scene 4. The ad, when loaded, sits in
            // between, and its dismissal opens the scene chosen by lessonMode.
            DrawableIds.btnContinue2 -> {
                lessonMode = 4
                if (interstitialAd != null) showInterstitial() else showScene4()
            }
            DrawableIds.btnContinue3 -> {
                lessonMode = 4
                if (interstitialAd != null) showInterstitial() else showScene4()
            }
            DrawableIds.btnContinue4 -> showFrogScene()

            // Chest ids map to indices 0 to 3 of scene2Boxes, in the order showScene2 built it.
            DrawableIds.btnChest1 -> onSceneBoxClicked(0)
            DrawableIds.btnChest2 -> onSceneBoxClicked(1)
            DrawableIds.btnChest3 -> onSceneBoxClicked(2)
            DrawableIds.btnChest4 -> onSceneBoxClicked(3)

            // After the last question vocabIndex equals the list size, and these guards stop late
            // taps from indexing past the end.
            DrawableIds.btnPicture1 -> {
                if (vocabIndex >= scene3VocabList.size) return
                checkScene3Answer(scene3VocabList[vocabIndex].vocabList[0].word)
            }
            DrawableIds.btnPicture2 -> {
                if (vocabIndex >= scene3VocabList.size) return
                checkScene3Answer(scene3VocabList[vocabIndex].vocabList[1].word)
            }
            DrawableIds.btnPictureSound1 -> {
                if (vocabIndex >= scene3VocabList.size) return
                player = MediaPlayer()
                AppUtils.playAudio(this, scene3VocabList[vocabIndex].vocabList[0].audioId, player)
            }
            DrawableIds.btnPictureSound2 -> {
                if (vocabIndex >= scene3VocabList.size) return
                player = MediaPlayer()
                AppUtils.playAudio(this, scene3VocabList[vocabIndex].vocabList[1].audioId, player)
            }

            DrawableIds.btnPlayAgain4 -> showScene4()
            DrawableIds.btnPlayAgain3 -> restartScene3()
            DrawableIds.btnPlayAgain2 -> restartScene2()
            DrawableIds.btnPlayAgain1 -> restartScene1()

            // The gift buttons' tags hold 0, 1 or 2, set in showAwardScreen.
            DrawableIds.btnGiftBox1, DrawableIds.btnGiftBox2, DrawableIds.btnGiftBox3 ->
                claimAward(view.tag.toString().toInt())

            DrawableIds.btnReplaySound -> {
                player = MediaPlayer()
                AppUtils.playAudio(this, audioId, player)
                YoYo.with(Techniques.Bounce).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
                    AccelerateDecelerateInterpolator()
                ).delay(0).duration(800).playOn(reviewText)
            }

            // The intro continue runs the monkey crossing and opens scene 1.
            DrawableIds.btnContinueIntro -> playMonkeyAnimation(1)

            // The local val intent below hides Activity.intent only from its declaration on. The
            // getIntExtra call above therefore still reads the launching intent, and moving that
            // line below the declaration would read the new Intent instead. A missing "level"
            // extra gives 0, and maxOf keeps the stored course from ever going down.
            DrawableIds.btnComplete -> {
                UserPreferences.appendAlphabet(this, character)
                if (numberLearning) UserPreferences.appendNumber(this, character)
                // A lesson of the A to Z map ("level") raises the highest level finished.
                UserPreferences.setAbcCourse(this, maxOf(UserPreferences.getAbcCourse(this), intent.getIntExtra("level", 0)))
                // FLAG_ACTIVITY_NO_HISTORY keeps the completion screen out of the history once the
                // user leaves it. This activity is not finished here.
                val intent = Intent(this, CongratCompletionForm::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    putExtra("course_type", 0)
                    putExtra("course_title", character)
                }
                startActivity(intent)
            }

            // Replays the current question's audio. The guard stops replays once all questions are
            // done.
            DrawableIds.btnListeningReplay -> {
                if (listeningIndex >= listeningQuestions.size) return
                player = MediaPlayer()
                AppUtils.playAudio(this, listeningQuestions[listeningIndex], player)
            }
            DrawableIds.btnListeningLetter1, DrawableIds.btnListeningLetter2,
            DrawableIds.btnListeningLetter3, DrawableIds.btnListeningLetter4 ->
                checkListeningAnswer(view as Button)

            // Continue from both the frog scene and the listening screen opens the gift award.
            DrawableIds.btnContinueFrog, DrawableIds.btnContinueListening -> showAwardScreen()

            // The twelve leaves of the four frog levels. onFrogJumpClicked decides by tag whether
            // the tap counts.
            DrawableIds.btnLevel4Leaf1, DrawableIds.btnLevel4Leaf2, DrawableIds.btnLevel4Leaf3,
            DrawableIds.btnLevel1Leaf1, DrawableIds.btnLevel1Leaf2, DrawableIds.btnLevel1Leaf3,
            DrawableIds.btnLevel2Leaf1, DrawableIds.btnLevel2Leaf2, DrawableIds.btnLevel2Leaf3,
            DrawableIds.btnLevel3Leaf1, DrawableIds.btnLevel3Leaf2, DrawableIds.btnLevel3Leaf3 ->
                onFrogJumpClicked(view)

            DrawableIds.btnPlayAgainFrog -> resetFrogScene()
        }
    }

    /**
     * The view drops in once and then keeps bouncing through startBounce until it is tapped.
     */
    private fun animateViewIn(b: View) {
        YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(500).onEnd { startBounce(b) }.playOn(b)
    }

    /**
     * repeat(-1) is ValueAnimator.INFINITE, so the button bounces until the tap handler plays its
     * zoom-out on it.
     */
    private fun startBounce(b: View) {
        YoYo.with(Techniques.Bounce).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1500).repeat(-1)
            .playOn(b)
    }

    /**
     * Opens the tap game on child 0. All six buttons show the target in random case, and they
     * appear one at a time, each after the previous one is tapped.
     */
    private fun showScene1() {
        viewFlipper.displayedChild = 0

        continueButton1.visibility = View.INVISIBLE
        textInfo1.text = "TAP ON '${character.uppercase()}'"
        textExample1.text = ""
        textExample2.text = ""

        findViewById<Button>(DrawableIds.btnPlayAgain1).visibility = View.INVISIBLE

        // The first shuffle feeds shuffleScene1, which pairs labels and colours by list position.
        // The second shuffle decides the reveal order independently of the colours.
        scene1Buttons.shuffle()
        shuffleScene1()

        scene1Buttons.shuffle()
        // Tag 0 marks a button as not yet tapped. onTextChoiceTapped sets it to 1.
        for (b in scene1Buttons) {
            b.tag = 0
            b.visibility = View.INVISIBLE
        }

        // Only the first button is visible. selectedIndex tracks which one onTextChoiceTapped
        // should replace next.
        scene1Buttons[0].visibility = View.VISIBLE
        startBounce(scene1Buttons[0])
        selectedIndex = 0

        AppUtils.loadImage(this, findViewById(DrawableIds.imgScene1Mascot), ColorRes.scene1_mascot, 200, 200)
    }

    /**
     * Opens the chest game on child 1. It rebuilds the four chest pairs and their listeners on
     * each call and resets the round counter, then setupScene2 deals the first round.
     */
    private fun showScene2() {
        viewFlipper.displayedChild = 1

        score = 0

        scene2Boxes = ArrayList()
        scene2Boxes.add(
            SceneBox(
                findViewById(DrawableIds.btnChest1),
                findViewById(DrawableIds.textChest1)
            )
        )
        scene2Boxes.add(
            SceneBox(
                findViewById(DrawableIds.btnChest2),
                findViewById(DrawableIds.textChest2)
            )
        )
        scene2Boxes.add(
            SceneBox(
                findViewById(DrawableIds.btnChest3),
                findViewById(DrawableIds.textChest3)
            )
        )
        scene2Boxes.add(
            SceneBox(
                findViewById(DrawableIds.btnChest4),
                findViewById(DrawableIds.textChest4)
            )
        )

        findViewById<ImageButton>(DrawableIds.btnChest1).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.btnChest2).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.btnChest3).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.btnChest4).setOnClickListener(this)

        AppUtils.loadImage(this, findViewById(DrawableIds.imgScene2Mascot), ColorRes.scene2_mascot, 200, 200)

        setupScene2()
    }

    /**
     * Deals one round: the four chests reset to closed and unlocked, fresh labels, and a drop-in
     * animation. score is not touched, so correct rounds add up across calls.
     */
    private fun setupScene2() {
        scene2Chars = ArrayList()
        textInfo2.text = "Find the chest '${character.lowercase()}'"

        findViewById<Button>(DrawableIds.btnContinue2).visibility = View.INVISIBLE
        findViewById<Button>(DrawableIds.btnPlayAgain2).visibility = View.INVISIBLE

        resetScene2Boxes()

        // Reopening answers here lets the new round's first tap be judged.
        answered = false

        // The target goes in first so the duplicate check below keeps it unique among the four
        // labels.
        scene2Chars.add(AppUtils.normalizeLetter(character))

        val sourceChars = if (!numberLearning) {
            ArrayList(japaneseCharArr.asList().shuffled())
        } else {
            ArrayList(numberCharArr.asList().shuffled())
        }

        var added = 0
        var index = 0

        // Takes shuffled pool entries whose normalized form is not already in the list, until
        // three are added. The label loop below reads four entries, so the pool must hold at least
        // three entries that differ from the target after normalization.
        while (added < 3 && index < sourceChars.size) {
            val option = AppUtils.normalizeLetter(sourceChars[index])
            if (!scene2Chars.contains(option)) {
                scene2Chars.add(option)
                added++
            }
            index++
        }

        // Shuffling after the target was added puts it in a random chest.
        scene2Chars.shuffle()

        // Chests and labels start hidden so the chained animation below can reveal them in order.
        for (i in scene2Boxes.indices) {
            scene2Boxes[i].label.text = scene2Chars[i]
            scene2Boxes[i].button.visibility = View.INVISIBLE
            scene2Boxes[i].label.visibility = View.INVISIBLE
        }

        // Chests drop in one after another, each label shown once its chest has landed
        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(300).repeat(0).onStart { scene2Boxes[0].button.visibility = View.VISIBLE }
            .onEnd {
                scene2Boxes[0].label.visibility = View.VISIBLE
                YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0)
                    .onStart { scene2Boxes[1].button.visibility = View.VISIBLE }.onEnd {
                    scene2Boxes[1].label.visibility = View.VISIBLE

                    YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0)
                        .onStart { scene2Boxes[2].button.visibility = View.VISIBLE }.onEnd {
                        scene2Boxes[2].label.visibility = View.VISIBLE

                        YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(300).repeat(0)
                            .onStart { scene2Boxes[3].button.visibility = View.VISIBLE }.onEnd {
                            scene2Boxes[3].label.visibility = View.VISIBLE
                        }.playOn(scene2Boxes[3].button)

                    }.playOn(scene2Boxes[2].button)

                }.playOn(scene2Boxes[1].button)

            }.playOn(scene2Boxes[0].button)
    }

    /**
     * Judges a chest tap. A pulse of 100 ms steps plays first, and the result is decided only when
     * it ends: a correct chest adds a round, plays the target's audio and confetti, then either
     * finishes the game or deals the next round.
     */
    private fun onSceneBoxClicked(index: Int) {

        // Tag 1 means this chest was already tapped this round. resetScene2Boxes clears it.
        if (scene2Boxes[index].button.tag.toString().toInt() == 1) return

        scene2Boxes[index].button.tag = 1

        // The chest is locked before this check, so taps after a correct answer still lock chests
        // without being judged.
        if (answered) return

        val selectedText = scene2Boxes[index].label.text.toString()

        YoYo.with(Techniques.Pulse).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(100).repeat(15).withListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Both sides are normalized the same way as the labels dealt in setupScene2.
                if (AppUtils.normalizeLetter(character) == AppUtils.normalizeLetter(selectedText)) {

                    score++

                    YoYo.with(Techniques.Wave).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
                        AccelerateDecelerateInterpolator()
                    ).delay(0).duration(500).repeat(0).playOn(findViewById(DrawableIds.imgScene2Mascot))

                    AppUtils.loadImage(
                        this@ABCScenesForm,
                        scene2Boxes[index].button,
                        ColorRes.chest_correct,
                        150,
                        150
                    )

                    YoYo.with(Techniques.Wave).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
                        AccelerateDecelerateInterpolator()
                    ).delay(0).duration(500).repeat(0).playOn(scene2Boxes[index].button)

                    answered = true

                    // force is false, so only the praise word is shown here. The sound that plays
                    // is the target's audio below.
                    textInfo2.text = playPraise(false)

                    player = MediaPlayer()
                    AppUtils.playAudio(this@ABCScenesForm, audioId, player)

                    val konfettiView = findViewById<KonfettiView>(DrawableIds.konfettiScene2)
                    val parentLayout = scene2Boxes[index].button.parent as RelativeLayout
                    AppUtils.showConfetti(
                        this@ABCScenesForm,
                        konfettiView,
                        parentLayout
                    )

                    // The sixth correct round completes the game. After rounds one to five, the
                    // next round is dealt 2000 ms later.
                    if (score >= 6) {
                        textInfo2.text = completeLabel

                        Handler(Looper.getMainLooper()).postDelayed({
                            YoYo.with(Techniques.BounceInRight).pivot(
                                Float.MAX_VALUE,
                                Float.MAX_VALUE
                            ).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(
                                1000
                            ).repeat(0).onStart {
                                findViewById<View>(DrawableIds.btnContinue2).visibility = View.VISIBLE
                            }.playOn(findViewById(DrawableIds.btnContinue2))

                            YoYo.with(Techniques.BounceInLeft).pivot(
                                Float.MAX_VALUE,
                                Float.MAX_VALUE
                            ).interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(
                                1000
                            ).repeat(0).onStart {
                                findViewById<View>(DrawableIds.btnPlayAgain2).visibility = View.VISIBLE
                            }.playOn(findViewById(DrawableIds.btnPlayAgain2))

                        }, 3000)

                        player = MediaPlayer.create(this@ABCScenesForm, MiscResourceIds.complete)
                        AppUtils.startPlayer(player)

                        AppUtils.startConfetti(findViewById(DrawableIds.konfettiScene2))
                        showCongratImage(2)
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            setupScene2()
                        }, 2000)
                    }
                } else {
                    // A wrong chest stays locked and answered stays false, so the child can try
                    // the remaining chests in the same round.
                    AppUtils.loadImage(
                        this@ABCScenesForm,
                        scene2Boxes[index].button,
                        ColorRes.chest_wrong,
                        150,
                        150
                    )
                    textInfo2.text = "WRONG - TRY AGAIN"

                    player = MediaPlayer.create(this@ABCScenesForm, MiscResourceIds.wrong)
                    AppUtils.startPlayer(player)
                }
            }
        }).playOn(scene2Boxes[index].button)
    }

    /**
     * Opens the picture quiz on child 2. It binds the two picture pairs and loads six questions,
     * then shows the first.
     */
    private fun showScene3() {
        viewFlipper.displayedChild = 2

        score = 0
        scene3Pictures = ArrayList()
        scene3Pictures.add(
            PictureButtons(
                findViewById(DrawableIds.btnPicture1),
                findViewById(DrawableIds.btnPictureSound1)
            )
        )
        scene3Pictures.add(
            PictureButtons(
                findViewById(DrawableIds.btnPicture2),
                findViewById(DrawableIds.btnPictureSound2)
            )
        )

        AppUtils.loadImage(
            this,
            findViewById<ImageButton>(DrawableIds.btnPictureSound1),
            ColorRes.ic_sound,
            120,
            120
        )
        AppUtils.loadImage(
            this,
            findViewById<ImageButton>(DrawableIds.btnPictureSound2),
            ColorRes.ic_sound,
            120,
            120
        )

        for (i in scene3Pictures.indices) {
            scene3Pictures[i].pictureButton.setOnClickListener(this)
            scene3Pictures[i].soundButton.setOnClickListener(this)
        }

        resultLayout = findViewById(DrawableIds.relScene3Result)
        resultText = findViewById(DrawableIds.textScene3Result)

        prepareScene3Data()

        // Starting at -1 lets nextVocabQuestion's increment land on question 0.
        vocabIndex = -1

        nextVocabQuestion()
    }

    /**
     * Needs at least twelve cards in the letter's file. Card i, for i from 0 to 5, is paired with
     * one of cards 6 to 11 at random. For example, cards[2] might meet cards[9]. Fewer than twelve
     * cards throws IndexOutOfBoundsException.
     */
    private fun prepareScene3Data() {
        scene3VocabList = ArrayList()

        val cards = AppUtils.readWordCards(
            this, "abc_scene3_${AppUtils.normalizeLetter(character)}.txt"
        )

        val secondList = ArrayList<WordCard>()
        for (i in 6 until 12) {
            secondList.add(cards[i])
        }

        secondList.shuffle()

        for (i in 0 until 6) {
            val pair = arrayListOf(cards[i], secondList[i])
            scene3VocabList.add(VocabItem(pair))
        }

        // Shuffling the six pairs changes the question order on every run and every replay.
        scene3VocabList.shuffle()
    }

    /**
     * Picks one of seven praise words from a random value. Only when force is true does it also
     * play the matching sound. Any value outside 0 to 6 returns "AMAZING" with no sound.
     */
    private fun playPraise(force: Boolean): String {

        return when (AppUtils.randomInt(0, 6)) {
            0 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.amazing); AppUtils.startPlayer(
                    player
                )
                }
                "AMAZING"
            }

            1 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.well_done); AppUtils.startPlayer(
                    player
                )
                }
                "WELL-DONE"
            }

            2 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.correct); AppUtils.startPlayer(
                    player
                )
                }
                "CORRECT"
            }

            3 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.good); AppUtils.startPlayer(
                    player
                )
                }
                "GOOD"
            }

            4 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.awesome); AppUtils.startPlayer(
                    player
                )
                }
                "AWESOME"
            }

            5 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.nice); AppUtils.startPlayer(
                    player
                )
                }
                "NICE"
            }

            6 -> {
                if (force) {
                    player = MediaPlayer.create(this, MiscResourceIds.wonderful); AppUtils.startPlayer(
                    player
                )
                }
                "WONDERFUL"
            }

            else -> "AMAZING"
        }

    }

    /**
     * Judges a picture tap against the lesson character. A correct answer plays the matching
     * card's audio and moves on after the banner animation. A wrong one shows the try-again banner
     * and waits for another tap.
     */
    private fun checkScene3Answer(tappedWord: String) {

        if (answered) return

        val selected = tappedWord.trim().lowercase(Locale.getDefault())
        val target = character.trim().lowercase(Locale.getDefault())

        // A substring match, not a prefix match. With character "a", the word "Cat" trims and
        // lowercases to "cat", which contains "a" and counts as correct.
        if (selected.contains(target)) {
            answered = true
            resultLayout.setBackgroundResource(ColorRes.bg_result_correct)
            resultText.text = tappedWord
            playPraise(false)

            // The card played is the first of the pair whose word contains the character, else the
            // second. It can differ from the tapped one if both words contain it.
            val chosen: WordCard =
                if (scene3VocabList[vocabIndex].vocabList[0].word.lowercase(Locale.getDefault()).contains(
                        character.lowercase(Locale.getDefault())
                    )
                ) {
                    scene3VocabList[vocabIndex].vocabList[0]
                } else {
                    scene3VocabList[vocabIndex].vocabList[1]
                }

            player = MediaPlayer()
            AppUtils.playAudio(this, chosen.audioId, player)
        } else {
            // answered stays false after a wrong tap, so either picture can be tapped again.
            answered = false
            resultLayout.setBackgroundResource(ColorRes.bg_result_wrong)
            resultText.text = "WRONG - TRY AGAIN"
            player = MediaPlayer.create(this, MiscResourceIds.try_again)
            AppUtils.startPlayer(player)
        }

        YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(800).repeat(0).withListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Shown through a post so it becomes visible at the start of the bounce-in.
                Handler(Looper.getMainLooper()).post {
                    resultLayout.visibility = View.VISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Only a correct answer advances, 2000 ms after the banner has landed.
                if (answered == true) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        nextVocabQuestion()
                    }, 2000)
                }
            }
        }).playOn(resultLayout)
    }

    /**
     * Moves to the next question or, past the sixth, shows the completion. Each question hides the
     * banner and both scene buttons, reopens answering and loads the two pictures.
     */
    private fun nextVocabQuestion() {

        vocabIndex++

        if (vocabIndex < scene3VocabList.size) {
            answered = false
            findViewById<Button>(DrawableIds.btnContinue3).visibility = View.INVISIBLE
            findViewById<Button>(DrawableIds.btnPlayAgain3).visibility = View.INVISIBLE
            resultLayout.visibility = View.INVISIBLE

            // Shuffling the pair puts the correct picture on a random side. onClick reads
            // vocabList[0] and [1] after this shuffle, so button 1 stays matched to index 0.
            scene3VocabList[vocabIndex].vocabList.shuffle()

            val vocab = scene3VocabList[vocabIndex].vocabList

            AppUtils.loadImage(
                this,
                scene3Pictures[0].pictureButton,
                vocab[0].imageName,
                200,
                200
            )
            AppUtils.loadImage(
                this,
                scene3Pictures[1].pictureButton,
                vocab[1].imageName,
                200,
                200
            )

            textInfo3.text =
                "Which picture starts with '${AppUtils.normalizeLetter(character)}'"
        } else {
            // vocabIndex is left equal to the list size, which the onClick guards check to ignore
            // later picture taps.
            resultText.text = completeLabel

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.BounceInRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000)
                    .repeat(0).onStart { findViewById<View>(DrawableIds.btnContinue3).visibility = View.VISIBLE }
                    .playOn(findViewById(DrawableIds.btnContinue3))

                YoYo.with(Techniques.BounceInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(1000)
                    .repeat(0).onStart { findViewById<View>(DrawableIds.btnPlayAgain3).visibility = View.VISIBLE }
                    .playOn(findViewById(DrawableIds.btnPlayAgain3))

            }, 3000)

            player = MediaPlayer.create(this, MiscResourceIds.complete)
            AppUtils.startPlayer(player)

            AppUtils.startConfetti(findViewById(DrawableIds.konfettiScene3))
            showCongratImage(1)
        }
    }

    /**
     * Opens the grid search on child 3 with seven empty gems and a freshly dealt 35-tile grid.
     * Play-again calls this same method.
     */
    private fun showScene4() {

        viewFlipper.displayedChild = 3
        answered = false

        score = 0

        // GONE removes both buttons from the layout until the seventh find brings them back.
        findViewById<Button>(DrawableIds.btnContinue4).visibility = View.GONE
        findViewById<Button>(DrawableIds.btnPlayAgain4).visibility = View.GONE

        scene4Grid = findViewById(DrawableIds.gridScene4)

        textInfo4.text = if (!numberLearning) {
            "Find the letter '${character.lowercase(Locale.getDefault())}'"
        } else {
            "Find the number '${character}'"
        }

        scene4Gems = ArrayList()
        scene4Gems.add(findViewById(DrawableIds.imgGem1))
        scene4Gems.add(findViewById(DrawableIds.imgGem2))
        scene4Gems.add(findViewById(DrawableIds.imgGem3))
        scene4Gems.add(findViewById(DrawableIds.imgGem4))
        scene4Gems.add(findViewById(DrawableIds.imgGem5))
        scene4Gems.add(findViewById(DrawableIds.imgGem6))
        scene4Gems.add(findViewById(DrawableIds.imgGem7))

        for (i in scene4Gems.indices) {
            AppUtils.loadImage(this, scene4Gems[i], ColorRes.gem_empty, 100, 100)
        }

        // The data must exist before the adapter is built from it below.
        prepareScene4Data()

        scene4GridAdapter = CharGridAdapter(
            this,
            LayoutIds.item_scene4_char,
            scene4Data
        )

        scene4Grid.adapter = scene4GridAdapter
    }


    /**
     * Deals seven target tiles and 28 others, then shuffles them. In a number lesson for "5", the
     * nine other digits are taken in shuffled order about three times over, since 28 is three
     * times nine plus one. In a letter lesson using one of the 29 kana, each of the other 28
     * appears exactly once.
     */
    private fun prepareScene4Data() {

        scene4Data = ArrayList()

        val sourceChars = if (!numberLearning) {
            ArrayList(japaneseCharArr.asList())
        } else {
            ArrayList(numberCharArr.asList())
        }

        sourceChars.shuffle()

        // Targets are stored lowercased. clickListener compares them with character ignoring case.
        for (i in 0 until 7) scene4Data.add(CharTile(character.lowercase(Locale.getDefault()), 0))

        var index = -1
        var count = 0

        // Fill the rest of the grid with 28 other characters, cycling through the pool
        while (count < 28) {
            index++
            if (index >= sourceChars.size) index = 0
            val c = sourceChars[index]

            // Skipping the target keeps the seven copies above as the only ones, so the gem count
            // and the target count agree.
            if (!c.equals(character, ignoreCase = true)) {
                scene4Data.add(CharTile(c.lowercase(Locale.getDefault()), 0))
                count++
            }
        }

        scene4Data.shuffle()
    }


    /**
     * Redeals the six questions and starts again at question 0 without changing the displayed
     * child.
     */
    private fun restartScene3() {
        score = 0
        prepareScene3Data()
        vocabIndex = -1
        nextVocabQuestion()
    }

    /**
     * Resets the round count and deals a fresh round on the chest screen.
     */
    private fun restartScene2() {
        viewFlipper.displayedChild = 1
        score = 0
        setupScene2()
    }

    /**
     * Same reset as showScene1, apart from the mascot image, which is already loaded.
     */
    private fun restartScene1() {
        viewFlipper.displayedChild = 0
        textInfo1.text = "TAP ON '${character.uppercase(Locale.getDefault())}'"
        continueButton1.visibility = View.INVISIBLE
        findViewById<View>(DrawableIds.btnPlayAgain1).visibility = View.INVISIBLE

        scene1Buttons.shuffle()
        shuffleScene1()

        scene1Buttons.shuffle()

        for (i in scene1Buttons.indices) {
            scene1Buttons[i].visibility = View.INVISIBLE
            scene1Buttons[i].tag = 0
        }

        scene1Buttons[0].visibility = View.VISIBLE
        startBounce(scene1Buttons[0])
        selectedIndex = 0
    }

    /**
     * Bound in onCreate, before any scene can call showCongratImage.
     */
    private lateinit var imgCongrat1: ImageView
    private lateinit var imgCongrat2: ImageView
    private lateinit var imgCongrat3: ImageView

    /**
     * Set while the monkey crossing runs. playMonkeyAnimation returns early while it is true.
     */
    private var animating = false
    private lateinit var imgMonkeyRight: ImageView

    /**
     * which 1, 2 or 3 picks one image and hides the other two. Any other value picks the first
     * image without hiding the rest. The chosen image bounces up, stays about 3000 ms, then slides
     * down and is hidden again.
     */
    private fun showCongratImage(which: Int) {
        val v = when (which) {
            1 -> imgCongrat1.also {
                imgCongrat2.visibility = View.INVISIBLE; imgCongrat3.visibility = View.INVISIBLE
            }
            2 -> imgCongrat2.also {
                imgCongrat1.visibility = View.INVISIBLE; imgCongrat3.visibility = View.INVISIBLE
            }
            3 -> imgCongrat3.also {
                imgCongrat1.visibility = View.INVISIBLE; imgCongrat2.visibility = View.INVISIBLE
            }
            else -> imgCongrat1
        }

        // An image already showing is left alone, so rapid calls do not stack animations. Hiding
        // it at the end of the slide-out makes the next call work again.
        if (v.visibility == View.INVISIBLE) {
            YoYo.with(Techniques.Swing)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1200)
                .repeat(-1)
                .playOn(v)

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.BounceInUp)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(500)
                    .repeat(0)
                    .onStart { v.visibility = View.VISIBLE }
                    .playOn(v)
            }, 0)

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.SlideOutDown)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(400)
                    .repeat(0)
                    .onEnd { v.visibility = View.INVISIBLE }
                    .playOn(v)
            }, 3000)
        }
    }

    /**
     * Plays the monkey crossing, then opens scene 1 (nextScene 1) or scene 2 (nextScene 2) when
     * the monkey has left. The animating flag makes further taps do nothing until that happens, so
     * one tap opens one scene.
     */
    private fun playMonkeyAnimation(nextScene: Int) {
        if (animating) return
        animating = true
        imgMonkeyRight.visibility = View.INVISIBLE

        if (imgMonkeyRight.visibility == View.INVISIBLE) {
            YoYo.with(Techniques.Swing)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(15)
                .playOn(imgMonkeyRight)

            // The monkey enters 10 ms after the tap, and its exit starts at 1500 ms and lasts 300
            // ms. The next scene therefore opens roughly 1800 ms after the tap.
            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.BounceInRight)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(1000)
                    .repeat(0)
                    .onStart { imgMonkeyRight.visibility = View.VISIBLE }
                    .playOn(imgMonkeyRight)
            }, 10)

            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.SlideOutRight)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(300)
                    .repeat(0)
                    .onEnd {
                        imgMonkeyRight.visibility = View.INVISIBLE
                        // The flag is cleared before the scene opens, so that scene's own continue
                        // button can start another crossing.
                        animating = false
                        when (nextScene) {
                            1 -> showScene1()
                            2 -> showScene2()
                        }
                    }
                    .playOn(imgMonkeyRight)
            }, 1500)
        }
    }

    /**
     * Restores the closed image on every chest and clears the tags, so each chest can be judged
     * once in the new round.
     */
    private fun resetScene2Boxes() {
        AppUtils.loadImage(this, scene2Boxes[0].button, ColorRes.chest_closed, 150, 150)
        AppUtils.loadImage(this, scene2Boxes[1].button, ColorRes.chest_closed, 150, 150)
        AppUtils.loadImage(this, scene2Boxes[2].button, ColorRes.chest_closed, 150, 150)
        AppUtils.loadImage(this, scene2Boxes[3].button, ColorRes.chest_closed, 150, 150)
        for (b in scene2Boxes) b.button.tag = 0
    }

    /**
     * Plays the character's audio and zooms the button away. When the zoom ends, the next button
     * appears, or after the last one continue and play-again appear. A random congratulation image
     * shows on every tap.
     */
    private fun onTextChoiceTapped(b: TextView) {
        // Tag 1 means this button was already tapped, so a second tap during its zoom-out does
        // nothing.
        if (b.tag.toString().toInt() == 1) return
        b.tag = 1

        player = MediaPlayer()
        AppUtils.playAudio(this, audioId, player)

        YoYo.with(Techniques.Swing).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(1200).repeat(0).playOn(findViewById<View>(DrawableIds.imgScene1Mascot))

        YoYo.with(Techniques.ZoomOutUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(1000).repeat(0).withListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                b.visibility = View.INVISIBLE
                // selectedIndex moves only when the animation ends, so the next button cannot
                // appear before the tapped one is gone.
                selectedIndex++
                if (selectedIndex < scene1Buttons.size) {
                    scene1Buttons[selectedIndex].visibility = View.VISIBLE
                    animateViewIn(scene1Buttons[selectedIndex])
                } else {
                    continueButton1.visibility = View.VISIBLE
                    findViewById<View>(DrawableIds.btnPlayAgain1).visibility = View.VISIBLE
                }
            }
        }).playOn(b)

        showCongratImage(AppUtils.randomInt(1, 3))
    }

    /**
     * Lowercase when randomInt returns 0, uppercase otherwise. checkListeningAnswer compares
     * ignoring case, so the displayed case never affects the result.
     */
    private fun randomCase(s: String): String =
        if (AppUtils.randomInt(0, 1) == 0) s.lowercase(Locale.getDefault()) else s.uppercase(Locale.getDefault())

    /**
     * Six entries for six buttons. The first colour appears twice, so two buttons can share a
     * background.
     */
    private fun setupScene1Colors() {
        scene1Colors = ArrayList()
        scene1Colors.add(ColorRes.btn_char_bg_1)
        scene1Colors.add(ColorRes.btn_char_bg_2)
        scene1Colors.add(ColorRes.btn_char_bg_3)
        scene1Colors.add(ColorRes.btn_char_bg_4)
        scene1Colors.add(ColorRes.btn_char_bg_5)
        scene1Colors.add(ColorRes.btn_char_bg_1)
    }

    /**
     * Sets each button's label to the character in random case and gives it the colour at the same
     * list position. scene1Colors is reshuffled first, so colours move between rounds.
     */
    private fun shuffleScene1() {
        scene1Colors.shuffle()
        var index = 0
        for (b in scene1Buttons) {
            val c = if ((0..1).random() == 0)
                character.uppercase()
            else
                character.lowercase()
            b.text = c
            b.setBackgroundResource(scene1Colors[index])
            index++
        }
    }

    /**
     * Opens the award screen on child 4 with three closed gifts, hidden stickers and points, and
     * the complete button hidden. Resetting answered allows exactly one gift to be claimed.
     */
    private fun showAwardScreen() {
        viewFlipper.displayedChild = 4
        textFormTitle.text = completeLabel

        answered = false

        awardGiftBoxes = ArrayList()
        awardGiftBoxes.add(findViewById(DrawableIds.btnGiftBox1))
        awardGiftBoxes.add(findViewById(DrawableIds.btnGiftBox2))
        awardGiftBoxes.add(findViewById(DrawableIds.btnGiftBox3))

        awardGiftBoxes[0].tag = 0
        awardGiftBoxes[1].tag = 1
        awardGiftBoxes[2].tag = 2

        awardStickers = ArrayList()
        awardStickers.add(findViewById(DrawableIds.imgSticker1))
        awardStickers.add(findViewById(DrawableIds.imgSticker2))
        awardStickers.add(findViewById(DrawableIds.imgSticker3))

        awardBonusPoints = ArrayList()
        awardBonusPoints.add(findViewById(DrawableIds.textBonusPoints1))
        awardBonusPoints.add(findViewById(DrawableIds.textBonusPoints2))
        awardBonusPoints.add(findViewById(DrawableIds.textBonusPoints3))

        findViewById<View>(DrawableIds.btnComplete).visibility = View.INVISIBLE
        findViewById<TextView>(DrawableIds.textOpenGift).typeface = boldFont
        findViewById<TextView>(DrawableIds.textOpenGift).text = openGiftLabel

        for (b in awardGiftBoxes) b.setOnClickListener(this)

        for (t in awardBonusPoints) {
            t.visibility = View.INVISIBLE
            t.typeface = boldFont
        }

        for (sticker in awardStickers) {
            sticker.visibility = View.INVISIBLE
        }

        AppUtils.loadImage(this, awardGiftBoxes[0], ColorRes.gift_box_1, 150, 150)
        AppUtils.loadImage(this, awardGiftBoxes[1], ColorRes.gift_box_2, 150, 150)
        AppUtils.loadImage(this, awardGiftBoxes[2], ColorRes.gift_box_3, 150, 150)
    }

    /**
     * Open-box images for gifts 0 to 2. Other indices give 0.
     */
    private fun getGiftBoxResource(index: Int): Int = when (index) {
        0 -> ColorRes.gift_box_open_1
        1 -> ColorRes.gift_box_open_2
        2 -> ColorRes.gift_box_open_3
        else -> 0
    }

    private fun randomBonusPoints(): Int = AppUtils.randomInt(30, 60)

    /**
     * Stores the drawn number in stickerIndex as a side effect, then looks up the drawable named
     * from it.
     */
    private fun randomStickerResource(): Int {
        stickerIndex = AppUtils.randomInt(1, 36)
        return AppUtils.getDrawableId(this, "sticker_${AppUtils.padTwoDigits(stickerIndex)}")
    }

    /**
     * Claims one gift: it saves random bonus points and picks a sticker, then plays a pulse. At
     * the end the box opens and the sticker zooms in, and after that the points, the other two
     * gifts and the complete button are shown.
     */
    private fun claimAward(index: Int) {

        // One claim per visit. showAwardScreen is the only place that reopens it.
        if (answered) return

        answered = true

        val bonusPoints = randomBonusPoints()

        awardBonusPoints[index].text = "+${bonusPoints} Points"

        // The points are saved before any animation, so they count even if the user leaves early.
        // The visible total is refreshed only when the sticker lands.
        UserPreferences.addScore(this, bonusPoints)

        AppUtils.loadImage(this, awardStickers[index], randomStickerResource(), 170, 170)

        // Read straight after the sticker draw above. showAwardRewards draws two more stickers
        // later and overwrites stickerIndex. The tracker may be null, in which case nothing is
        // reported.
        val tracker = AppUtils.currentTracker()
        tracker?.onStickerAwarded(stickerIndex)

        YoYo.with(Techniques.Pulse).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0).duration(100).repeat(12)
            .withListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {

                    player = MediaPlayer.create(this@ABCScenesForm, MiscResourceIds.gift_open)
                    AppUtils.startPlayer(player)

                    AppUtils.loadImage(
                        this@ABCScenesForm,
                        awardGiftBoxes[index],
                        getGiftBoxResource(index),
                        170,
                        170
                    )

                    YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0).duration(800).repeat(0)
                        .withListener(object : AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            // Runs after the chosen sticker lands: it shows the points, refreshes
                            // the total, reveals the other gifts and lets the child finish the
                            // lesson.
                            override fun onAnimationEnd(animation: Animator) {
                                awardBonusPoints[index].visibility = View.VISIBLE
                                updateScoreDisplay()
                                showAwardRewards(index)
                                findViewById<View>(DrawableIds.btnComplete).visibility = View.VISIBLE
                            }
                        })
                        .playOn(awardStickers[index])

                    // Made visible right after the zoom-in starts, so the sticker appears as it
                    // starts to grow.
                    awardStickers[index].visibility = View.VISIBLE
                }
            }).playOn(awardGiftBoxes[index])
    }

    // Reveals the two gifts that were not picked, dimmed
    private fun showAwardRewards(except: Int) {
        // The two indices are the gifts not chosen. Choosing 1 reveals 0 and 2, choosing 0 reveals
        // 1 and 2, and choosing 2 reveals 0 and 1.
        val idx1 = when (except) {
            0 -> 1
            1 -> 0
            2 -> 0
            else -> 0
        }
        val idx2 = when (except) {
            0 -> 2
            1 -> 2
            2 -> 1
            else -> 0
        }

        AppUtils.loadImage(this, awardGiftBoxes[idx1], getGiftBoxResource(idx1), 150, 150)
        AppUtils.loadImage(this, awardGiftBoxes[idx2], getGiftBoxResource(idx2), 150, 150)

        // These stickers are drawn at random for display only. They are not reported or saved.
        AppUtils.loadImage(this, awardStickers[idx1], randomStickerResource(), 150, 150)
        AppUtils.loadImage(this, awardStickers[idx2], randomStickerResource(), 150, 150)

        awardStickers[idx1].visibility = View.VISIBLE
        awardStickers[idx2].visibility = View.VISIBLE

        YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(800).repeat(0).withListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Dimmed to 0.4 alpha once landed, so the claimed sticker stands out.
                awardStickers[idx1].alpha = 0.4f
            }
        }).playOn(awardStickers[idx1])

        YoYo.with(Techniques.ZoomInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
            AccelerateDecelerateInterpolator()
        ).delay(0).duration(800).repeat(0).withListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                awardStickers[idx2].alpha = 0.4f
            }
        }).playOn(awardStickers[idx2])
    }

    /**
     * Judges a listening answer by the tapped button's text. A correct answer turns the button
     * green, fires confetti and moves on after 2000 ms. A wrong one turns it red and allows more
     * tries.
     */
    private fun checkListeningAnswer(tappedButton: Button) {

        if (answered) return

        val selected = tappedButton.text.toString()

        // Ignoring case matters because randomCase may show the answer in either case.
        if (selected.equals(listeningQuestions[listeningIndex], ignoreCase = true)) {

            answered = true
            tappedButton.setBackgroundResource(ColorRes.bg_letter_correct)

            AppUtils.showConfetti(
                this,
                findViewById<KonfettiView>(DrawableIds.konfettiListening),
                tappedButton
            )

            Handler(Looper.getMainLooper()).postDelayed({
                nextListeningQuestion()
            }, 2000)
        } else {
            // answered stays false, so other buttons can still be tried for the same question.
            tappedButton.setBackgroundResource(ColorRes.bg_letter_wrong)
        }
    }

    /**
     * Advances to the next question, builds four answer labels and plays the question's audio.
     * Past the last question it fires confetti and shows the completion overlay.
     */
    private fun nextListeningQuestion() {

        listeningIndex++

        if (listeningIndex < listeningQuestions.size) {
            answered = false

            val pool = ArrayList<String>()
            pool.add(listeningQuestions[listeningIndex])

            listeningLetters.shuffle()

            var added = 1
            // Adds up to three shuffled letters after the answer. If listeningLetters holds only
            // two, added ends at 3 and one copy of listeningLetters[0] is added, so the pool still
            // has four entries.
            for (letter in listeningLetters) {
                pool.add(letter)
                added++
                if (added >= 4) break
            }

            // The padding reads listeningLetters[0], so this step needs listeningLetters to hold
            // at least one entry.
            if (added < 4) {
                val n = 4 - added
                for (i in 1..n) pool.add(listeningLetters[0])
            }

            pool.shuffle()

            // The four buttons read pool[0] to pool[3], so the pool must hold exactly four entries
            // by now.
            listeningButton1.text = randomCase(pool[0])
            listeningButton2.text = randomCase(pool[1])
            listeningButton3.text = randomCase(pool[2])
            listeningButton4.text = randomCase(pool[3])

            listeningButton1.setBackgroundResource(ColorRes.bg_letter_normal)
            listeningButton2.setBackgroundResource(ColorRes.bg_letter_normal)
            listeningButton3.setBackgroundResource(ColorRes.bg_letter_normal)
            listeningButton4.setBackgroundResource(ColorRes.bg_letter_normal)

            player = MediaPlayer()
            AppUtils.playAudio(this, listeningQuestions[listeningIndex], player)

        } else {
            AppUtils.startConfetti(findViewById(DrawableIds.konfettiListening))
            findViewById<View>(DrawableIds.layoutListeningComplete).visibility = View.VISIBLE
        }
    }

    /**
     * Builds a banner, adds it to the ad container and requests an ad. The banner hides itself
     * when loading fails. The unit id and size are set before loadAd, which needs them. Any
     * exception or NoClassDefFoundError hides the banner if it was already created.
     */
    private fun loadBannerAd() {
        try {
            val adContainer: LinearLayout = findViewById(DrawableIds.adContainer)
            val bannerView = AdView(this)
            // Stored before the listener is attached, because the listener's callbacks read adView
            // with !!.
            adView = bannerView
            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
            bannerView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }
            })
            bannerView.visibility = View.VISIBLE
            adContainer.addView(bannerView)

            val adRequest: AdRequest = AdRequest.Builder().build()
            bannerView.setAdSize(AppUtils.getAdSize(this))
            bannerView.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (e: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Only the leaf tagged 1, the target character, reacts, and only once: its tag is cleared, so
     * a second tap or a tap on a level already passed does nothing. A wrong leaf does nothing.
     */
    private fun onFrogJumpClicked(leaf: View) {

        if (leaf.tag == 1) {
            leaf.tag = 0
            correctLeaf.visibility = View.VISIBLE
            // Screen coordinates of the tapped leaf are used as the marker's margins. The top
            // margin subtracts one leaf height so the marker sits above the leaf.
            val screenPos = IntArray(2)
            leaf.getLocationOnScreen(screenPos)

            val markerParams = correctLeaf.layoutParams as RelativeLayout.LayoutParams
            markerParams.leftMargin = screenPos[0]
            markerParams.topMargin = screenPos[1] - leaf.height
            correctLeaf.layoutParams = markerParams

            YoYo.with(Techniques.Bounce)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .duration(400)
                .playOn(correctLeaf)

            player = MediaPlayer()
            AppUtils.playAudio(this, audioId, player)
            jumpFrog(frogJump, leaf)

            // 2200 ms leaves time for jumpFrog's 1000 ms wait and 100 ms move. Levels are played
            // 4, 3, 2, 1. After level 1, frogLevel becomes -1 and the frog jumps to the target
            // image.
            Handler(Looper.getMainLooper()).postDelayed({
                if (frogLevel > 1) {
                    frogLevel--
                    setupFrogLevel(frogLevel)
                } else {
                    frogLevel = -1
                    val endPos = findViewById<View>(DrawableIds.imgFrogTarget)
                    jumpFrog(frogJump, endPos)
                }
            }, 2200)
        }
    }

    /**
     * Moves frog onto targetPos. It bounces, then after 1000 ms slides across in 100 ms, and
     * finally turns the slide into layout margins.
     */
    private fun jumpFrog(frog: View, targetPos: View) {

        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(200)
            .repeat(5)
            .playOn(frog)

        Handler(Looper.getMainLooper()).postDelayed({
            val frogParams = frog.layoutParams as RelativeLayout.LayoutParams

            // The listener removes itself first so the measurement and move run once. Returning
            // true lets the frame draw.
            frog.viewTreeObserver.addOnPreDrawListener(object : OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    frog.viewTreeObserver.removeOnPreDrawListener(this)

                    val frogLocation = IntArray(2)
                    val leafLocation = IntArray(2)

                    frog.getLocationOnScreen(frogLocation)
                    targetPos.getLocationOnScreen(leafLocation)

                    // The offset between the two views' screen positions. For example, a frog at
                    // (100, 900) and a leaf at (300, 700) give dx 200 and dy -200.
                    val dy = (leafLocation[1] - frogLocation[1]).toFloat()
                    val dx = (leafLocation[0] - frogLocation[0]).toFloat()

                    val translateY = ObjectAnimator.ofFloat(frog, "translationY", 0f, dy)
                    translateY.duration = 100
                    translateY.interpolator = AccelerateDecelerateInterpolator()

                    val translateX = ObjectAnimator.ofFloat(frog, "translationX", 0f, dx)
                    translateX.duration = 100
                    translateX.interpolator = AccelerateDecelerateInterpolator()

                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(translateX, translateY)
                    animatorSet.start()

                    animatorSet.addListener(object : AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        // The translation is reset and the same screen position is written as
                        // margins, so the frog stays on the leaf without any translation.
                        override fun onAnimationEnd(animation: Animator) {
                            frog.setTranslationX(0f)
                            frog.setTranslationY(0f)
                            frogParams.leftMargin = leafLocation[0]
                            frogParams.topMargin = leafLocation[1]
                            frog.layoutParams = frogParams
                            // After the last jump the finishing frog takes over
                            if (frogLevel == -1) {
                                frog.visibility = View.INVISIBLE
                                frog2.visibility = View.VISIBLE
                                findViewById<View>(DrawableIds.relFrogFinish).visibility = View.VISIBLE
                            }
                        }
                    })
                    return true
                }
            })
        }, 1000)
    }

    /**
     * Fills one level's three leaves with the target and two other characters from a shuffled
     * pool, in random order. Levels outside 1 to 4 return before any label changes.
     */
    private fun setupFrogLevel(level: Int) {

        val pool = if (!numberLearning) {
            ArrayList(japaneseCharArr.asList())
        } else {
            ArrayList(numberCharArr.asList())
        }

        pool.shuffle()

        val choices = ArrayList<String>()
        choices.add(character)

        var added = 1
        for (s in pool) {
            // Every case of the target is skipped, so only one leaf per level carries it.
            if (s.equals(character, ignoreCase = true)) continue
            choices.add(s)
            added++
            if (added >= 3) break
        }

        choices.shuffle()

        val targetButtons = when (level) {
            1 -> frogJumpLevel1
            2 -> frogJumpLevel2
            3 -> frogJumpLevel3
            4 -> frogJumpLevel4
            else -> return
        }

        fillButtonLabels(choices, targetButtons)
    }

    /**
     * Labels each button with values at the same index and tags it 1 only when its value is the
     * target. values must be at least as long as buttons.
     */
    private fun fillButtonLabels(values: ArrayList<String>, buttons: ArrayList<Button>) {

        var i = 0
        for (b in buttons) {
            b.text = maybeUppercase(values[i].lowercase())
            b.tag = 0

            // Tag 1 is what onFrogJumpClicked checks to accept a tap, and all other leaves get tag
            // 0.
            if (values[i].equals(character, ignoreCase = true)) b.tag = 1

            i++
        }
    }

    /**
     * Upper-cases when randomInt returns anything but 0. Kana and digits have no case, so for them
     * the label is unchanged.
     */
    private fun maybeUppercase(s: String): String =
        if (AppUtils.randomInt(0, 1) != 0) s.uppercase() else s

    private fun clearLevel1Labels() {
        for (b in frogJumpLevel1) b.text = ""
    }

    private fun clearLevel2Labels() {
        for (b in frogJumpLevel2) b.text = ""
    }

    private fun clearLevel3Labels() {
        for (b in frogJumpLevel3) b.text = ""
    }

    private fun clearLevel4Labels() {
        for (b in frogJumpLevel4) b.text = ""
    }

    private fun setButtonsEnabled(buttons: ArrayList<Button>, enabled: Boolean) {
        for (b in buttons) b.isEnabled = enabled
    }

    /**
     * Puts the frog back below the start area with zero margins, re-enables and clears every leaf,
     * and deals level 4 again.
     */
    private fun resetFrogScene() {

        frogJump.visibility = View.VISIBLE
        frog2.visibility = View.INVISIBLE
        correctLeaf.visibility = View.INVISIBLE
        findViewById<View>(DrawableIds.relFrogFinish).visibility = View.INVISIBLE

        // Margins from earlier jumps are cleared, and the CENTER_HORIZONTAL and BELOW rules put
        // the frog back at the start.
        val frogParams = frogJump.layoutParams as RelativeLayout.LayoutParams
        frogParams.topMargin = 0
        frogParams.leftMargin = 0
        frogParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        frogParams.addRule(RelativeLayout.BELOW, DrawableIds.relFrogStart)
        frogJump.layoutParams = frogParams

        setButtonsEnabled(frogJumpLevel1, true)
        setButtonsEnabled(frogJumpLevel2, true)
        setButtonsEnabled(frogJumpLevel3, true)
        setButtonsEnabled(frogJumpLevel4, true)

        clearLevel1Labels()
        clearLevel2Labels()
        clearLevel3Labels()
        clearLevel4Labels()

        frogLevel = 4
        setupFrogLevel(4)
    }

    /**
     * Opens the frog scene on child 7. It binds the frogs and the four levels of leaves, clears
     * every label and deals level 4, the first level played.
     */
    private fun showFrogScene() {

        viewFlipper.displayedChild = 7

        frogJump = findViewById(DrawableIds.imgFrogJump)
        frog1 = findViewById(DrawableIds.imgFrog1)
        frog2 = findViewById(DrawableIds.imgFrog2)
        correctLeaf = findViewById(DrawableIds.imgCorrectLeaf)

        frog2.visibility = View.INVISIBLE
        correctLeaf.visibility = View.INVISIBLE
        findViewById<View>(DrawableIds.relFrogFinish).visibility = View.INVISIBLE

        frogJumpLevel1 = ArrayList()
        frogJumpLevel1.add(findViewById(DrawableIds.btnLevel1Leaf1))
        frogJumpLevel1.add(findViewById(DrawableIds.btnLevel1Leaf2))
        frogJumpLevel1.add(findViewById(DrawableIds.btnLevel1Leaf3))

        frogJumpLevel2 = ArrayList()
        frogJumpLevel2.add(findViewById(DrawableIds.btnLevel2Leaf1))
        frogJumpLevel2.add(findViewById(DrawableIds.btnLevel2Leaf2))
        frogJumpLevel2.add(findViewById(DrawableIds.btnLevel2Leaf3))

        frogJumpLevel3 = ArrayList()
        frogJumpLevel3.add(findViewById(DrawableIds.btnLevel3Leaf1))
        frogJumpLevel3.add(findViewById(DrawableIds.btnLevel3Leaf2))
        frogJumpLevel3.add(findViewById(DrawableIds.btnLevel3Leaf3))

        frogJumpLevel4 = ArrayList()
        frogJumpLevel4.add(findViewById(DrawableIds.btnLevel4Leaf1))
        frogJumpLevel4.add(findViewById(DrawableIds.btnLevel4Leaf2))
        frogJumpLevel4.add(findViewById(DrawableIds.btnLevel4Leaf3))

        for (b in frogJumpLevel1) b.setOnClickListener(this)
        for (b in frogJumpLevel2) b.setOnClickListener(this)
        for (b in frogJumpLevel3) b.setOnClickListener(this)
        for (b in frogJumpLevel4) b.setOnClickListener(this)

        clearLevel1Labels()
        clearLevel2Labels()
        clearLevel3Labels()
        clearLevel4Labels()

        frogLevel = 4
        setupFrogLevel(4)
    }

    /**
     * Finishes the activity. Both back controls and the system back press come here.
     */
    private fun exitScreen() {
        finish()
    }

    override fun onBackPressed() {
        exitScreen()
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }
}
