/*
 * Runs a spell-the-word picture game: each round shows a word's picture, plays its audio and lays
 * out a shuffled grid of the word's letters padded with random kana, which the child taps to build
 * the answer. The launch extras choose the words: either a topic (the local list, shuffled, then
 * merged with word-store words) or a course. Each round starts in resetQuestionLayout, which hides
 * the screen and runs a rocket cat animation whose end calls loadNextQuestion. Letter taps go
 * through onLetterPicked to checkAnswer, which on a match awards 5 points, saves progress and
 * shows the Next button. Next moves currentIndex forward and starts the cycle again, or in course
 * mode hands off to ShuffledWordForm after the last word.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FlyingStarAnimator
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import nl.dionsegijn.konfetti.KonfettiView
import org.apmem.tools.layouts.FlowLayout
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Random
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Serves as the click listener for every fixed control, and onClick dispatches on view id. Letter
 * buttons get their own lambdas in addLetterButton instead.
 */
class WordGameNewForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Holds the Topic enum name from the Topic extra. The special value "-" shows the title "Word
     * and picture" instead of a topic title.
     */
    private lateinit var topicStr: String
    /**
     * Session word list; its order is the play order and currentIndex indexes into it.
     */
    private lateinit var questions: ArrayList<WordCard>
    private lateinit var textAnswer: TextView
    private lateinit var buttonsContainer: FlowLayout
    private lateinit var txtScore: TextView
    private lateinit var textScoreReward: TextView
    private lateinit var btnNext: Button
    private lateinit var btnListen: ImageButton
    private var replayButton: ImageButton? = null
    private lateinit var btnHelp: ImageButton
    private lateinit var relHelp: RelativeLayout
    private lateinit var relInfo: RelativeLayout
    private lateinit var relReward: RelativeLayout
    private lateinit var courseTitle: String
    private lateinit var btnClearAnswer: ImageButton
    private lateinit var imgRocketCat: ImageView
    /**
     * Compared against UserPreferences.getVocabCourse: only a course above the stored value
     * resumes from, or saves, the word index.
     */
    private var courseId: Int = 0
    private var fromCourse: Boolean = false
    /**
     * Position in questions of the word on screen; it must be below questions.size for
     * loadNextQuestion to build a round.
     */
    private var currentIndex = 0

    /**
     * True while a word clip is playing, so replayWordAudio does not start a second player on top
     * of it.
     */
    private var isPlaying = false
    private var answered = false
    /**
     * Letter buttons in the order tapped, one per character appended by onLetterPicked;
     * deleteLastLetter pops from the end to re-enable the matching button.
     */
    private var selectedButtons = ArrayList<Button>()
    /**
     * On-screen score counter. The star animation in checkAnswer adds one to it per landed star,
     * and loadNextQuestion resets the label from stored preferences.
     */
    private var score = 0
    private var rewardPoints = 5
    private var adView: AdView? = null
    /**
     * Physical screen diagonal in inches, measured once in onCreate and used to size the letter
     * buttons.
     */
    private var screenDiagonal = 0.0
    private var uiLanguage = "en"

    /**
     * Answer text colour while the child is typing; correctColor replaces it on a match, and it is
     * restored for each new word.
     */
    private val defaultColor = Color.rgb(24, 61, 184)
    private val correctColor = Color.rgb(40, 174, 51)

    /**
     * Filler pool for the letter grid. loadNextQuestion draws from it at random, with repeats
     * allowed, to pad a word up to 16 buttons.
     */
    private val kanaLetters = arrayOf(
        "あ", "い", "く", "け",
        "し", "す", "せ", "そ",
        "た", "ち", "つ", "て",
        "と", "な", "に", "も",
        "や", "よ", "ら", "る"
    )

    /**
     * The extras bundle must be present: course mode needs course_title and topic mode needs
     * Topic, or the non-null assertions throw. After reading them, this method wires the controls,
     * picks the start index and word list, and starts the first round.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.wordGameNew)

        topicStr = ""
        // called_from_course is optional; without it the screen stays in topic mode.
        if (intent.extras!!.containsKey("called_from_course")) {
            fromCourse = intent.extras!!.getBoolean("called_from_course")
        }
        if (fromCourse) {
            courseId = intent.extras!!.getInt("course_id")
            courseTitle = intent.extras!!.getString("course_title")!!
        } else {
            topicStr = intent.extras!!.getString("Topic")!!
        }
        AppUtils.setupWindow(this)
        // Load language preference
        uiLanguage = UserPreferences.getLanguage(this)
        screenDiagonal = getScreenDiagonal()
        val customFont = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val caption = findViewById<TextView>(DrawableIds.txtTitle)!!

        caption.typeface = customFont
        if (!fromCourse) {
            // Topic.valueOf throws for a name that is not a Topic constant, so any topic value
            // other than "-" must match an enum name exactly.
            caption.text = if (!topicStr.equals("-", ignoreCase = true))
                AppUtils.getTopicTitle(Topic.valueOf(topicStr), uiLanguage)
            else
                "Word and picture"
        } else {
            caption.text = intent.extras!!.getString("course_title")
        }
        val homeButton = findViewById<ImageButton>(DrawableIds.btnBack)
        homeButton.setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.relBack).setOnClickListener(this)
        loadImageView(findViewById<ImageView>(DrawableIds.imgHeader), ColorRes.headerIcon, 60, 60)

        relReward = findViewById(DrawableIds.relReward)
        textScoreReward = findViewById(DrawableIds.txtScoreReward)
        textScoreReward.text = "+5"
        txtScore = findViewById(DrawableIds.txtScore)
        btnNext = findViewById(DrawableIds.btnNext)
        btnNext.text = AppUtils.getNextLabel(uiLanguage)
        btnListen = findViewById(DrawableIds.btnListen)
        btnClearAnswer = findViewById(DrawableIds.btnClearAnswer)
        textAnswer = findViewById(DrawableIds.textAnswer)
        buttonsContainer = findViewById(DrawableIds.buttonsContainer)
        relInfo = findViewById(DrawableIds.relInfo)
        val infoLabel = findViewById<TextView>(DrawableIds.txtInfo)
        infoLabel.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        relInfo.visibility = RelativeLayout.INVISIBLE
        score = UserPreferences.getScore(this)
        txtScore.text = score.toString()
        imgRocketCat = findViewById(DrawableIds.imgRocketCat)
        relHelp = findViewById(DrawableIds.relHelp)
        btnHelp = findViewById(DrawableIds.btnHelp)
        relHelp.setOnClickListener(this)
        btnHelp.setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnShowAnswer).setOnClickListener(this)
        btnNext.setOnClickListener(this)
        btnListen.setOnClickListener(this)
        btnClearAnswer.setOnClickListener(this)
        btnClearAnswer.visibility = ImageButton.INVISIBLE

        // Resumes from the saved word index only while this course is above the stored vocab
        // course; an earlier course starts from the first word.
        if (fromCourse) {
            if (courseId > UserPreferences.getVocabCourse(this)) {
                currentIndex = UserPreferences.getWordGame(this)
            } else {
                currentIndex = 0
            }
        } else {
            currentIndex = 0
        }
        replayButton = findViewById(DrawableIds.btnReplay)
        AppUtils.loadImage(this, replayButton!!, ColorRes.replayIcon, 150, 150)
        replayButton!!.setOnClickListener(this)

        // Load words
        if (!fromCourse) {
            // Local words are shuffled first, and mergeWords then combines them with store words
            // for the same topic. Any failure here keeps the shuffled local list, including a null
            // from getWordStore, which the non-null assertion turns into a caught exception.
            questions = AppUtils.loadWords(this, topicStr)
            Collections.shuffle(questions)

            try {
                val cloudWords = AppUtils.getWordStore()!!.getWords(
                    topicStr.trim().lowercase(),
                    "9"
                )
                questions = AppUtils.mergeWords(cloudWords, questions)
            } catch (_: Exception) {
                // continue with local words only
            }
        } else {
            questions = AppUtils.loadWordsByCourse(this, courseId)
        }
        // The first round goes through the rocket cat animation instead of building letters at
        // once.
        resetQuestionLayout()
        // Ads load only when the stored hide-ads flag is 0.
        if (UserPreferences.getHideAds(this) == 0)
            loadAdBanner()
    }

    /**
     * The back button and its surrounding layout both finish the activity.
     */
    override fun onClick(v: View) {
        if (v.id == DrawableIds.btnBack || v.id == DrawableIds.relBack) {
            finish()
        } else if (v.id == DrawableIds.btnNext) { // Next Button
            if (!fromCourse) {
                // Topic mode wraps: with 10 words, Next on index 9 returns to 0 instead of running
                // past the list.
                currentIndex = if (currentIndex < questions.size - 1) currentIndex + 1 else 0
            } else {
                // Course mode stops at the last word. It marks scene 3 when this course is above
                // the stored vocab course, then opens ShuffledWordForm and returns early, skipping
                // resetQuestionLayout.
                if (currentIndex >= questions.size - 1) {
                    if (courseId > UserPreferences.getVocabCourse(this)) UserPreferences.setVocabCourseScene(this, 3)
                    openShuffledWordForm()
                    return
                }
                currentIndex += 1
            }
            resetQuestionLayout()
        } else if (v.id == DrawableIds.btnListen || v.id == DrawableIds.btnReplay) { //listen button or replay button
            replayWordAudio()
        } else if (v.id == DrawableIds.btnClearAnswer) {   //clear answer
            deleteLastLetter()
        } else if (v.id == DrawableIds.relHelp || v.id == DrawableIds.btnHelp) {
            showFirstLetterHint()
        } else if (v.id == DrawableIds.btnShowAnswer) { //show answer
            revealAnswer()
        }
    }

    /**
     * Ignores taps while a clip is still playing; errors such as indexing an empty list are
     * swallowed.
     */
    private fun replayWordAudio() {
        try {
            if (!isPlaying) {
                playWordAudio(questions[currentIndex], false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Caps the answer at 35 characters and disables each tapped button, so every button is used
     * once. Checking after every tap catches a match as soon as the last needed letter lands.
     */
    private fun onLetterPicked(button: Button) {
        try {
            if (textAnswer.text.toString().length >= 35) return
            textAnswer.text = "${textAnswer.text}${button.text}"
            selectedButtons.add(button)
            btnClearAnswer.visibility = ImageButton.VISIBLE
            setLetterEnabled(button, false)
            checkAnswer()
        } catch (e: Exception) {
        }
    }

    private fun addLetterButton(label: String) {
        // larger letter buttons on bigger screens
        val extraSize = if (screenDiagonal <= 4.7f) 26 else 50

        val letterButton = Button(this).apply {
            // Labels are upper-cased, but checkAnswer compares ignoring case, so this does not
            // affect matching; kana are unchanged by it.
            text = label.uppercase(Locale.getDefault())
            // Text auto-sizes between 1 and 200 dp in 1 dp steps to fit the fixed square.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, 1, 200, 1, TypedValue.COMPLEX_UNIT_DIP
            )
            setTextColor(Color.rgb(52, 53, 54))
            setPadding(0, 0, 0, 0)
            setBackgroundResource(ColorRes.letterBackground)

            // The side length is AppUtils.dpToPx of 30 dp plus extraSize pixels; the 10 px top and
            // left margins space the grid.
            val buttonSizePx = AppUtils.dpToPx(30f, this@WordGameNewForm) + extraSize
            layoutParams = FlowLayout.LayoutParams(buttonSizePx, buttonSizePx).apply {
                setMargins(10, 10, 0, 0)
            }
            gravity = Gravity.CENTER
            setOnClickListener {
                onLetterPicked(it as Button)
            }
        }
        buttonsContainer.addView(letterButton)
    }

    /**
     * Compares the trimmed answer with the trimmed word, ignoring case. Until they match this does
     * nothing, so partial answers leave the round open.
     */
    private fun checkAnswer() {
        val userWord = textAnswer.text.toString().trim()

        if (userWord.equals(questions[currentIndex].getWord().trim(), ignoreCase = true)) {
            // Switches the info panel to its correct style and bounces it in. The visibility
            // change is posted from onAnimationStart, so the panel appears as the animation
            // begins.
            relInfo.setBackgroundResource(ColorRes.infoCorrectBackground)
            YoYo.with((Techniques.BounceInLeft)).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0.toLong())
                .duration(800.toLong())
                .repeat(0)
                .withListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            // The no-argument Handler binds to the calling thread's looper, so the
                            // runnable runs on the animation callback's thread after the callback
                            // returns.
                            val mainHandler = Handler()
                            val myRunnable = Runnable {
                                try {
                                    relInfo.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                }
                            }
                            mainHandler.post(myRunnable)
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }
                    }
                )
                .playOn(relInfo)
            textAnswer.setTextColor(correctColor)

            // The clear button becomes a check icon and is disabled, and all letters lock, so the
            // solved answer cannot be edited.
            loadImageButton(btnClearAnswer, ColorRes.correctIcon, 60, 60)
            btnClearAnswer.isEnabled = false
            setLettersEnabled(false)

            btnNext.visibility = android.view.View.VISIBLE

            // The reward is 5 in three places (stored score, star count and the five flying
            // stars), matching the "+5" label set in onCreate.
            UserPreferences.addScore(this, 5)
            if (fromCourse) {
                // Saving this index only for a course above the stored one means reopening that
                // course starts again from this word.
                if (courseId > UserPreferences.getVocabCourse(this)) UserPreferences.setWordGame(this, currentIndex)
            }
            AppUtils.setStars(AppUtils.getStars() + 5)
            AppUtils.saveProgress(this)
            // The stored score already includes the 5 points; the animation catches the on-screen
            // label up by one point per landing star.
            animateScoreIncrease()

            answered = true

            btnListen.isEnabled = true
            relReward.visibility = View.VISIBLE
            AppUtils.pulseView(findViewById<View>(DrawableIds.relReward)!!)
            if (!fromCourse)
                // Topic answers are reported to the word store under the lowercased topic; course
                // answers are not reported.
                AppUtils.getWordStore()?.recordAnswer(
                    questions[currentIndex],
                    topicStr.lowercase(),
                    "9"
                )

            if (fromCourse) {
                // Confetti plays only for the last word of a course.
                if (currentIndex >= questions.size -1) {
                    val konfettiView = findViewById<KonfettiView>(DrawableIds.konfettiView)
                    AppUtils.startConfetti(konfettiView)
                }
            }
        }
    }

    /**
     * Drops the last character and re-enables the most recently picked button, which keeps the
     * text and selectedButtons in step.
     */
    private fun deleteLastLetter() {
        try {
            val textLen = textAnswer.text.toString().length
            if (textLen == 0) {
                return
            }

            val userText = textAnswer.text.toString()
            textAnswer.text = userText.substring(0, textAnswer.text.toString().length - 1)
            // When no button backs a character, as with the letter revealAnswer adds, the list can
            // run empty while text remains. Then index -1 throws, and the catch re-enables every
            // letter after the text has already been shortened.
            val button = selectedButtons[selectedButtons.size - 1]
            setLetterEnabled(button, true)
            selectedButtons.removeAt(selectedButtons.size - 1)

            if (textAnswer.text.toString().length == 0) {
                btnClearAnswer.visibility = ImageButton.INVISIBLE
            }
        } catch (e: Exception) {
            setLettersEnabled(true)
        }
    }

    // hint helper.
    private fun showFirstLetterHint() {
        // Turns the show-answer button into a hint with the word's first letter in upper case,
        // e.g. "'C' is the first letter" for "cat", and hides the help bubble. An empty word makes
        // first() throw, and that is swallowed.
        try {
            findViewById<Button>(DrawableIds.btnShowAnswer).visibility = Button.VISIBLE
            findViewById<Button>(DrawableIds.btnShowAnswer).text =
                ("'" + questions[currentIndex].getWord().trim().first().toString().uppercase() + "' is the first letter")
            relHelp.visibility = RelativeLayout.INVISIBLE
        } catch (_: Exception) {
        }
    }

    // reveal answer helper.
    private fun revealAnswer() {
        try {
            // Prepends the word's first letter to whatever is typed and re-checks: with the word
            // "cat" and "at" typed, the text becomes "Cat" and matches. No letter button is
            // disabled or pushed for the added letter.
            btnClearAnswer.visibility = ImageButton.VISIBLE
            textAnswer.text = "${questions[currentIndex].getWord().trim().first().toString().uppercase()}${textAnswer.text}"
            checkAnswer()
        } catch (_: Exception) {
        }
    }

    // keyboard layout helper.
    private fun setLettersEnabled(enabled: Boolean) {
        // Non-Button children of the grid are skipped.
        for (i in 0 until buttonsContainer.childCount) {
            if (buttonsContainer.getChildAt(i) is Button) {
                val currentButton = buttonsContainer.getChildAt(i) as Button
                setLetterEnabled(currentButton, enabled)
            }
        }
    }

    // keyboard layout helper.
    private fun setLetterEnabled(button: Button, enabled: Boolean) {
        // The background swaps with the enabled state, so used letters show the disabled
        // background.
        button.isEnabled = enabled
        if (enabled)
            button.setBackgroundResource(ColorRes.letterBackground)
        else
            button.setBackgroundResource(ColorRes.letterBackgroundDisabled)
    }

    // get screen diagonal.
    private fun getScreenDiagonal(): Double {
        // Inches per axis are pixels divided by that axis's dpi. For example, 1080 x 1920 px at
        // 440 dpi gives 2.45 x 4.36 inches and a diagonal of about 5.0, which selects the larger
        // letter buttons.
        val metrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val widthDpi = metrics.xdpi
        val heightDpi = metrics.ydpi
        val widthInches = widthPixels.toDouble() / widthDpi
        val heightInches = heightPixels.toDouble() / heightDpi
        return sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))
    }

    private fun animateScoreIncrease() {
        // Five stars fly from the star icon to the score target over 1000 ms, and each landing
        // adds one to the shown score.
        val sourceView = findViewById<ImageView>(DrawableIds.imgStar)
        val targetView = findViewById<View>(DrawableIds.scoreTarget)
        FlyingStarAnimator(sourceView, targetView, 5, 100f).apply {
            setDuration(1000)
            setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {}
                override fun onStarLanded(starIndex: Int) {
                    score++
                    txtScore.text = score.toString()
                }
                override fun onEnd() {}
                override fun onCancel() {}
                override fun onRepeat() {}
            })
            start()
        }
    }

    // ========== Ad banner ==========

    private fun loadAdBanner() {
        try {
            // The banner is built in code and added to adContainer; its listener hides it when
            // loading fails and shows it when loading succeeds.
            val adContainer = findViewById<LinearLayout>(DrawableIds.adContainer)

            adView = AdView(this)
            adView?.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView?.adListener = object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    adView!!.visibility = View.GONE
                }
                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }
            }
            adView?.visibility = View.VISIBLE
            adContainer.addView(adView)

            // The ad size and unit id must both be set before loadAd, so the size is applied here,
            // just before the request.
            val adRequest = AdRequest.Builder().build()
            adView?.setAdSize(AppUtils.getAdSize(this))
            adView?.loadAd(adRequest)
        } catch (_: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (_: Exception) {
            adView?.visibility = View.GONE
        }
    }

    private fun openShuffledWordForm() {
        // NO_HISTORY keeps the shuffled-word screen out of the back stack once the user leaves it;
        // this screen is not finished and stays underneath.
        val intent = Intent(this, ShuffledWordForm::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("called_from_course", true)
        intent.putExtra("course_id", courseId)
        intent.putExtra("course_title", courseTitle)
        startActivity(intent)
    }

    // ========== Word audio playback ==========

    private fun playWordAudio(word: WordCard, isReplay: Boolean) {
        try {
            // isPlaying is set first so replay taps during setup are ignored; words flagged as
            // having no audio clear it at once. The clip is read from audio/<lowercased id>.mp3 in
            // assets as a file-descriptor range, and any failure to open it lands in the catch.
            isPlaying = true
            if (!word.hasNoAudio()) {
                val audioFilename = word.getAudioId()
                val afd = assets.openFd("audio/${audioFilename.lowercase()}.mp3")
                val start = afd.startOffset
                val length = afd.length
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(afd.fileDescriptor, start, length)
                afd.close()
                mediaPlayer.prepare()
                mediaPlayer.start()
                // The player is released and isPlaying cleared when playback completes. Until then,
                // replay requests are ignored. A file that fails to open or prepare clears it below.
                mediaPlayer.setOnCompletionListener { mp ->
                    isPlaying = false
                    mp.release()
                }
            } else {
                isPlaying = false
            }
        } catch (e: Exception) {
            isPlaying = false
        }
    }

    // ========== Help system ==========

    private fun scheduleHelpReveal() {
        // Hides the help bubble, then shows it 3 seconds later with a bounce; each call posts its
        // own delayed callback.
        relHelp.visibility = RelativeLayout.INVISIBLE
        Handler(Looper.getMainLooper()).postDelayed(
            { showHelpBubble() },
            3000
        )
    }

    private fun showHelpBubble() {
        relHelp.visibility = RelativeLayout.VISIBLE
        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1000)
            .repeat(0)
            .playOn(relHelp)
    }

    // ========== Image loading helpers ==========

    private fun loadImageButton(b: ImageButton, iconId: Int, targetWidth: Int, targetHeight: Int) {
        try {
            // When both sizes are 0 there is no override, so Glide sizes the icon to the view;
            // otherwise the image is loaded at the given pixel size. The placeholder is also shown
            // on load errors.
            if (targetWidth == 0 && targetHeight == 0) {
                Glide.with(this)
                    .load(iconId)
                    .apply(RequestOptions()
                        .placeholder(ColorRes.placeholder)
                        .error(ColorRes.placeholder))
                    .into(b)
            } else {
                Glide.with(this)
                    .load(iconId)
                    .apply(RequestOptions()
                        .placeholder(ColorRes.placeholder)
                        .error(ColorRes.placeholder)
                        .override(targetWidth, targetHeight))
                    .into(b)
            }
        } catch (_: Exception) { }
    }

    /**
     * Same as loadImageButton, but the target is an ImageView.
     */
    private fun loadImageView(view: ImageView, iconId: Int, targetWidth: Int, targetHeight: Int) {
        try {
            if (targetWidth == 0 && targetHeight == 0) {
                Glide.with(this)
                    .load(iconId)
                    .apply(RequestOptions()
                        .placeholder(ColorRes.placeholder)
                        .error(ColorRes.placeholder))
                    .into(view)
            } else {
                Glide.with(this)
                    .load(iconId)
                    .apply(RequestOptions()
                        .placeholder(ColorRes.placeholder)
                        .error(ColorRes.placeholder)
                        .override(targetWidth, targetHeight))
                    .into(view)
            }
        } catch (_: Exception) { }
    }

    // ========== Question loading ==========

    private fun loadNextQuestion() {
        // Builds one round for questions[currentIndex]: resets answer state, loads the picture
        // into the listen button, creates the letter grid and plays the word.
        if (!fromCourse) {
            // Topic mode reshuffles and restarts once the index runs past the list. The guard
            // below then skips everything when the list is empty: size 0 gives 0 <= -1, which is
            // false.
            if (currentIndex >= questions.size) {
                currentIndex = 0
                Collections.shuffle(questions)
            }
        }
        if (currentIndex <= questions.size - 1) {
            findViewById<Button>(DrawableIds.btnShowAnswer).visibility = Button.INVISIBLE
            findViewById<Button>(DrawableIds.btnShowAnswer).isEnabled = true

            scheduleHelpReveal()
            // A random entrance on the info panel, which hides the panel again when it ends,
            // clears any correct-answer banner left from the previous word.
            YoYo.with(AppUtils.getRandomTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(300.toLong())
                .repeat(0)
                .withListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            val mainHandler = Handler()
                            val myRunnable = Runnable {
                                relInfo.visibility = View.INVISIBLE
                            }
                            mainHandler.post(myRunnable)
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                    }
                )
                .playOn(relInfo)
            relReward.visibility = View.INVISIBLE

            textAnswer.text = ""

            rewardPoints = 5

            // The listen button shows the word's picture at 200 x 200, and tapping it replays the
            // audio.
            AppUtils.loadImage(this, btnListen, questions[currentIndex].getImageName(), 200, 200)

            textAnswer.setTextColor(defaultColor)

            loadImageButton(btnClearAnswer, ColorRes.deleteIcon, 0, 0)
            btnClearAnswer.isEnabled = true
            btnClearAnswer.visibility = android.view.View.INVISIBLE
            btnNext.text = AppUtils.getNextLabel(uiLanguage)
            btnNext.visibility = android.view.View.INVISIBLE

            // The label is re-read from the stored score, so it includes any points the star
            // animation had not yet shown.
            val currentScore = UserPreferences.getScore(this)
            txtScore.text = currentScore.toString()

            isPlaying = false
            answered = false
            // Per-word state is cleared before the new buttons exist, so deleteLastLetter never
            // touches buttons from the previous word.
            selectedButtons.clear()

            val wordLength = questions[currentIndex].getWord().trim().length
            // Words up to 17 characters use 25 sp, and longer ones use 20 sp.
            val answerTextSize: Float = if (wordLength <= 17) 25f else 20f
            textAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, answerTextSize)

            val word = questions[currentIndex]
            val letterList = ArrayList<String>()
            // One entry per character of the untrimmed word, so any space in the word also becomes
            // a button.
            for (i in 0 until (word.getWord().length)) {
                letterList.add(word.getWord()[i].toString())
            }

            // fill up to 16 letters
            if (letterList.size < 16) {
                // Pads with random kana up to 16 buttons: a 3-letter word gets 13 fillers, and
                // words of 16 or more characters get none.
                val missingSize = 16 - letterList.size
                for (i in 0 until missingSize) {
                    val randomIndex = Random().nextInt(kanaLetters.size)
                    letterList.add(kanaLetters[randomIndex])
                }
            }

            // Shuffle
            Collections.shuffle(letterList)

            // generate letters
            buttonsContainer.removeAllViews()
            // The old buttons were removed just above; this loop rebuilds the grid in shuffled
            // order.
            for (letter in letterList) {
                addLetterButton(letter)
            }
            // Each round starts by playing the new word automatically.
            playWordAudio(questions[currentIndex], false)
        }
    }

    /**
     * Hides every game control and clears the answer, then after 300 ms starts the rocket cat
     * sequence. That sequence ends by showing the controls and calling loadNextQuestion.
     */
    private fun resetQuestionLayout() {
        relHelp.visibility = View.INVISIBLE
        replayButton?.visibility = android.view.View.INVISIBLE
        imgRocketCat.visibility = View.INVISIBLE

        btnListen.visibility = View.INVISIBLE
        findViewById<Button>(DrawableIds.btnShowAnswer).visibility = View.INVISIBLE
        relReward.visibility = View.INVISIBLE
        btnNext.visibility = View.INVISIBLE
        btnClearAnswer.visibility = View.INVISIBLE
        relInfo.visibility = View.INVISIBLE
        buttonsContainer.visibility = View.INVISIBLE
        textAnswer.text = ""

        // Play rocket cat animation
        Handler(Looper.getMainLooper()).postDelayed({
            startRocketCatEntrance()
        }, 300)
    }

    private fun startRocketCatEntrance() {
        // Slides the cat in over 500 ms, making it visible only when the animation starts so it
        // does not show at its resting place first.
        YoYo.with(Techniques.SlideInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .onStart { imgRocketCat.visibility = View.VISIBLE }
            .onEnd { slideOutRocketCat() }
            .playOn(imgRocketCat)
    }

    /**
     * Bounces the cat in 200 ms steps with 3 repeats, and posts the slide-out 500 ms after the
     * bounce starts, not after it ends. The slide-out's end handler reveals the controls and
     * builds the round.
     */
    private fun slideOutRocketCat() {
        // Bounce the rocket cat a few times first
        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(200)
            .repeat(3)
            .playOn(imgRocketCat)

        // Then slide out
        Handler(Looper.getMainLooper()).postDelayed({
            YoYo.with(Techniques.SlideOutRight)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(500)
                .repeat(0)
                .onEnd {
                    // Show UI elements, then load question
                    relHelp.visibility = View.VISIBLE
                    // loadNextQuestion hides the reward, Next, clear and show-answer controls
                    // again until an answer comes. It also hides the help bubble until its
                    // 3-second timer and hides the info panel once its entrance ends.
                    replayButton?.visibility = android.view.View.VISIBLE
                    imgRocketCat.visibility = View.VISIBLE
                    btnListen.visibility = View.VISIBLE
                    imgRocketCat.visibility = View.INVISIBLE
                    findViewById<Button>(DrawableIds.btnShowAnswer).visibility = View.VISIBLE
                    relReward.visibility = View.VISIBLE
                    btnNext.visibility = View.VISIBLE
                    btnClearAnswer.visibility = View.VISIBLE
                    relInfo.visibility = View.VISIBLE
                    buttonsContainer.visibility = View.VISIBLE

                    loadNextQuestion()
                }
                .playOn(imgRocketCat)
        }, 500)
    }
}
