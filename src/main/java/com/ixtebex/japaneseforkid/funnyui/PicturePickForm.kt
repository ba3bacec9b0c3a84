/*
 * Runs a timed picture quiz: one word is shown in Japanese, nine picture buttons are offered, and
 * the player taps the matching picture before a countdown runs out. onCreate loads the word lists
 * for either a topic or a course and builds one OptionsShuffler per answer word into rounds. Each
 * round goes through the same chain: prepareRound hides the board, the rocket animations run,
 * resetBoard calls nextQuestion, and nextQuestion calls showRound and starts the timer. A tap goes
 * through onClick to answer_click, and a timeout goes through RoundTimer to onTimeUp; both leave a
 * continue button that leads back to prepareRound. When the rounds run out, topic mode asks
 * whether to play again, and course mode shows a pass or fail screen based on how many rounds were
 * answered correctly.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import app.quiz.AnimRes
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FlyingStarAnimator
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.MiscResourceIds
import app.quiz.OptionsShuffler
import app.quiz.ReviewPrompt
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard
import app.quiz.WordStore
import android.os.Bundle
import java.util.ArrayList
import java.util.Collections
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Holds all quiz state in fields. roundIndex indexes both rounds and choices, and the two stay
 * aligned because rounds is always rebuilt from choices in the same order.
 */
class PicturePickForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Displayed coin count, seeded from the stored score. It rises one step per landed flying
     * star, while the stored score itself is raised through UserPreferences.addScore.
     */
    private var coins: Int = 0
    private var adView: AdView? = null
    /**
     * Topic key from the "Topic" extra, or "-" for a mixed quiz titled "Pick a picture". It stays
     * empty in course mode.
     */
    private var topic: String = ""
    /**
     * Most recent MediaPlayer, replaced whenever the speaker button or a feedback sound plays.
     */
    private var player: MediaPlayer? = null
    private lateinit var questionView: TextView
    private lateinit var coinsView: TextView
    /**
     * Pool the nine options of each round are drawn from. It is shuffled before each round is
     * built and, in course mode, padded up to nine entries.
     */
    private lateinit var allWords: ArrayList<WordCard>
    /**
     * Answer words in round order, one per round, shuffled at start and on restart.
     */
    private lateinit var choices: ArrayList<WordCard>
    /**
     * One option set per entry of choices, built in the same order.
     */
    private var rounds: ArrayList<OptionsShuffler> = ArrayList()
    private var currentWord: WordCard? = null
    /**
     * Index of the current round; -1 means no round has started yet, because nextQuestion
     * increments before showing.
     */
    private var roundIndex: Int = 0
    /**
     * Reset to false whenever nextQuestion opens a new round.
     */
    private var answered: Boolean = false
    /**
     * Correct taps since the start or the last restart; in topic mode a review prompt is requested
     * when it reaches 7.
     */
    private var correctCount: Int = 0
    private lateinit var resultView: TextView
    /**
     * Topic position from AppUtils.getTopicIndex, compared with the word store's index to decide
     * reviewPending.
     */
    private var topicIndex: Int = 0
    private lateinit var optionButton1: ImageButton
    private lateinit var optionButton2: ImageButton
    private lateinit var optionButton3: ImageButton
    private lateinit var optionButton4: ImageButton
    private lateinit var optionButton5: ImageButton
    private lateinit var optionButton6: ImageButton
    private lateinit var optionButton7: ImageButton
    private lateinit var optionButton8: ImageButton
    private lateinit var optionButton9: ImageButton
    /**
     * RoundTimer.onFinish calls onTimeUp only while this is false.
     */
    private var roundOver: Boolean = false
    /**
     * Round length in milliseconds; onCreate sets it to 120000 before the timer is built, so that
     * value is the one used.
     */
    private var timeLimit: Int = 10000
    /**
     * Tick interval in milliseconds, so the progress bar updates about ten times a second.
     */
    private val timeStep: Int = 100
    /**
     * Single countdown reused by every round: nextQuestion starts it, and a correct answer, a
     * timeout or a restart cancels it.
     */
    private var timer: RoundTimer? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var questionLayout: RelativeLayout
    private lateinit var pictureView: ImageView
    private var feedbackView: TextView? = null
    /**
     * True for a named topic whose index differs from the store's index; cleared once a correct
     * answer finds the two equal.
     */
    private var reviewPending: Boolean = false
    /**
     * Cleared by cancelHandlers with safe calls, so a null handler is skipped.
     */
    private var handler1: Handler? = null
    private var handler2: Handler? = null
    private var handler3: Handler? = null
    /**
     * Set from the "called_from_course" extra; it selects how words are loaded, how rounds end and
     * what the result screen does.
     */
    private var fromCourse: Boolean = false
    private var courseId: Int = 0
    private lateinit var courseResultLayout: RelativeLayout
    private lateinit var nextButton: Button
    /**
     * Outcome of the last finished course run; the course next button opens the next game when
     * true and restarts when false.
     */
    private var courseCompleted: Boolean = false
    private lateinit var cryingDogView: ImageView
    /**
     * True when the course pool had fewer than nine words and was padded with repeats; rounds are
     * then built with buildUnfiltered.
     */
    private var fillerUsed: Boolean = false
    private lateinit var rocketCatView: ImageView
    private lateinit var courseTitle: String
    private var language: String = "en"

    /**
     * Back just finishes the activity, with no confirmation and no result saved here.
     */
    override fun onBackPressed() {
        exitForm()
    }

    /**
     * Single click dispatcher for the option buttons, continue, back, the course next button and
     * the speaker.
     */
    override fun onClick(v: View) {
        val id: Int = v.getId()
        // Any of the nine picture buttons counts as an answer attempt.
        if ((((((((((id == DrawableIds.optionButton1) || (id == DrawableIds.optionButton2)) || (id == DrawableIds.optionButton3)) || (id == DrawableIds.optionButton4)) || (id == DrawableIds.optionButton5))
                    || (id == DrawableIds.optionButton6)) || (id == DrawableIds.optionButton7)) || (id == DrawableIds.optionButton8))
                    || (id == DrawableIds.optionButton9))) {
           answer_click(v)
        } else if (id == DrawableIds.continueButton) {
           // Continue leads to the next round through the press animations, not directly.
           playStartAnimation()
        } else if (((id == DrawableIds.backButton) || (id == DrawableIds.backLayout))) {
           exitForm()
        } else if (id == DrawableIds.courseNextButton) {
            // After a course result, a pass moves on to the medium game and a fail replays the
            // same course words.
            if (courseCompleted) {
               openGameMedium()
            } else {
               restartGame()
            }
        } else if (id == DrawableIds.speakerButton) {
            // A new player is created on each tap. choices[roundIndex] is the current answer
            // because rounds[i] was built from choices[i].
            player = MediaPlayer()
            AppUtils.playWord(this, choices[roundIndex], null, player!!)
        }
    }

    /**
     * Reads the mode and words from the intent, binds the views, builds every round up front, then
     * starts the first round's intro animation and loads an ad.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.picturePickForm)
        topic = ""
        // getExtras() is asserted non-null, so starting this activity without extras throws here.
        if (intent.getExtras()!!.containsKey("called_from_course")) {
            fromCourse = intent.getExtras()!!.getBoolean("called_from_course")
        }
        // Course mode needs "course_id" and "course_title"; topic mode needs "Topic". A missing
        // string fails at the !! assertion.
        if (fromCourse) {
            courseId = intent.getExtras()!!.getInt("course_id")
            courseTitle = intent.getExtras()!!.getString("course_title")!!
        } else {
            topic = intent.getExtras()!!.getString("Topic")!!
        }
        // Overrides the field default, so rounds last 120000 ms (two minutes).
        timeLimit = 120000
        AppUtils.setupWindow(this)
        language = UserPreferences.getLanguage(this)
        // Starting at -1 makes the first nextQuestion move to round 0.
        roundIndex = -1
        correctCount = 0
        answered = false
        reviewPending = false
        if (!fromCourse) {
            // reviewPending only applies to a named topic, never to "-" or to course mode.
            if (!topic.equals("-", true)) {
                topicIndex = AppUtils.getTopicIndex(this, topic)
                reviewPending = true
                val wordStore: WordStore? = AppUtils.getWordStore()
                if (wordStore != null) {
                    // If the stored index already matches this topic's index, no review hint is
                    // pending.
                    if (topicIndex == wordStore.topicIndex("13", topic.lowercase())) {
                        reviewPending = false
                    }
                }
            }
        }
        questionView = findViewById(DrawableIds.questionText)
        coinsView = findViewById(DrawableIds.coinsText)
        progressBar = findViewById(DrawableIds.timerProgress)
        resultView = findViewById(DrawableIds.resultText)
        val titleView: TextView = findViewById(DrawableIds.titleText)
        // The font may come back null, and setTypeface then leaves the default face in place.
        val typeface: Typeface? = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        titleView.setTypeface(typeface)
        val titleText: String?
        if (!fromCourse) {
            if (!topic.equals("-", true)) {
                // Topic.valueOf throws IllegalArgumentException if the topic string is not an
                // exact constant name.
                titleText = AppUtils.getTopicTitle(Topic.valueOf(topic), language)
            } else {
                titleText = "Pick a picture"
            }
        } else {
            // The course title extra is read again here for display.
            titleText = intent.getExtras()!!.getString("course_title")
        }
        titleView.setText(titleText)
        coins = UserPreferences.getScore(this)
        coinsView.setText(coins.toString())
        findViewById<ImageButton>(DrawableIds.speakerButton).setOnClickListener(this)
        // Despite its name, this layout is the answer-result panel; it stays hidden until an
        // answer or a timeout.
        questionLayout = findViewById(DrawableIds.answerResultLayout)
        questionLayout.setVisibility(View.INVISIBLE)
        pictureView = findViewById(DrawableIds.starImage)
        feedbackView = findViewById(DrawableIds.feedbackText)
        feedbackView?.setTypeface(typeface)
        feedbackView?.setSelected(true)
        questionView.setTypeface(typeface)
        coinsView.setTypeface(typeface)
        optionButton1 = findViewById(DrawableIds.optionButton1)
        optionButton2 = findViewById(DrawableIds.optionButton2)
        optionButton3 = findViewById(DrawableIds.optionButton3)
        optionButton4 = findViewById(DrawableIds.optionButton4)
        optionButton5 = findViewById(DrawableIds.optionButton5)
        optionButton6 = findViewById(DrawableIds.optionButton6)
        optionButton7 = findViewById(DrawableIds.optionButton7)
        optionButton8 = findViewById(DrawableIds.optionButton8)
        optionButton9 = findViewById(DrawableIds.optionButton9)
        optionButton1.setOnClickListener(this)
        optionButton2.setOnClickListener(this)
        optionButton3.setOnClickListener(this)
        optionButton4.setOnClickListener(this)
        optionButton5.setOnClickListener(this)
        optionButton6.setOnClickListener(this)
        optionButton7.setOnClickListener(this)
        optionButton8.setOnClickListener(this)
        optionButton9.setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.backButton).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.backLayout).setOnClickListener(this)
        val playButton: Button = findViewById(DrawableIds.continueButton)
        playButton.setOnClickListener(this)
        playButton.setTypeface(typeface)
        playButton.setText(AppUtils.getNextLabel(language))
        cryingDogView = findViewById(DrawableIds.cryingDogImage)
        cryingDogView.setVisibility(View.INVISIBLE)
        rocketCatView = findViewById(DrawableIds.rocketCatImage)
        // Views and the course result controls must be bound before the first round is prepared.
        setupViews()
        setupNextButton()
        if (!fromCourse) {
            // The words are loaded twice: allWords feeds the option pool and choices decides the
            // answers.
            allWords = AppUtils.loadWords(this, topic)
            choices = AppUtils.loadWords(this, topic)
        } else {
            allWords = AppUtils.loadWordsByCourse(this, courseId)
            choices = AppUtils.loadWordsByCourse(this, courseId)
            fillerUsed = false
            // Course rounds need nine pictures. The pool is topped up from choices in load order,
            // wrapping back to the start. With 5 course words, missing is 4 and choices[0..3] are
            // appended. With 2 words, 7 are appended as 0,1,0,1,0,1,0.
            if (allWords.size < 9) {
                // Pad the option pool to nine pictures by repeating course words
                fillerUsed = true
                // The padding runs before choices is shuffled below, which is why the filler
                // follows load order.
                var i: Int = 0
                var missing: Int = 9 - allWords.size
                while (missing > 0) {
                    allWords.add(choices[i])
                    i++
                    if (i >= choices.size) {
                        i = 0
                    }
                    missing--
                }
            }
        }
        // Shuffling choices randomizes the round order; rounds are built afterwards, so they
        // follow this order.
        Collections.shuffle(choices)
        if (!fromCourse) {
            // In topic mode, words from the store are merged into choices. If the store is null,
            // the !! throws, the catch swallows it, and choices stays as shuffled.
            try {
                val flashCardRaw: ArrayList<WordCard> = AppUtils.getWordStore()!!.getWords(topic.trim()
                    .lowercase(), "13")
                choices = AppUtils.mergeWords(flashCardRaw, choices)
            } catch (e: Exception) {
            }
        }
        // Built after timeLimit is final; its init block fills the progress bar to 120000.
        timer = RoundTimer(timeLimit.toLong(), timeStep.toLong())
        rounds = ArrayList()
        // wordIndex tracks the iterator's position, so exactly one round is built per word and
        // rounds.size equals choices.size.
        var wordIndex: Int = 0
        // The iterator only drives the loop count; the answer is read by index from choices.
        val its: MutableIterator<WordCard> = choices.iterator()
        while (its.hasNext()) {
            val next: WordCard = its.next()
            // Reshuffling the pool before each build gives every round a different draw and layout
            // of options.
            Collections.shuffle(allWords)
            currentWord = choices.get(wordIndex)
            val optionsShuffler: OptionsShuffler = OptionsShuffler()
            // The padded course pool holds repeated words, and that case goes to buildUnfiltered;
            // every other case uses buildShuffled.
            if (fromCourse && fillerUsed) {
                optionsShuffler.buildUnfiltered(9, allWords, currentWord!!)
            } else {
                optionsShuffler.buildShuffled(9, allWords, currentWord!!)
            }
            rounds.add(optionsShuffler)
            wordIndex++
        }
        cancelPending()
        // Starts the rocket intro, which ends by showing round 0.
        prepareRound()
        // The ad is loaded only when the hide-ads preference is 0.
        if (UserPreferences.getHideAds(this) == 0) {
            loadAd()
        }
    }

    /**
     * Destroys the ad view and cancels the countdown so onFinish cannot run on a destroyed
     * activity; any exception from cancel is ignored.
     */
    public override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
        try {
            timer?.cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Last step of the rocket chain: shows the board and the question again, hides the rocket, and
     * moves on with nextQuestion.
     */
    private fun resetBoard(form: PicturePickForm, animator: Animator) {
        optionButton1.setVisibility(View.VISIBLE)
        optionButton2.setVisibility(View.VISIBLE)
        optionButton3.setVisibility(View.VISIBLE)
        optionButton4.setVisibility(View.VISIBLE)
        optionButton5.setVisibility(View.VISIBLE)
        optionButton6.setVisibility(View.VISIBLE)
        optionButton7.setVisibility(View.VISIBLE)
        optionButton8.setVisibility(View.VISIBLE)
        optionButton9.setVisibility(View.VISIBLE)
        findViewById<ImageButton>(DrawableIds.speakerButton).setVisibility(View.VISIBLE)
        questionView.setVisibility(View.VISIBLE)
        rocketCatView.setVisibility(View.INVISIBLE)
        nextQuestion()
    }

    /**
     * The continue button is disabled first, so further taps are ignored until showTimeOver or a
     * correct answer enables it again.
     */
    private fun playStartAnimation() {
        findViewById<Button>(DrawableIds.continueButton).setEnabled(false)
        try {
            YoYo.with(AppUtils.getPressTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(AccelerateDecelerateInterpolator())
                .delay(0).duration(300).repeat(0).playOn(resultView)
            val form: PicturePickForm = this
            // The 300 ms delay matches the press animation, so the press-out starts once it has
            // finished.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    form.runStartAnimation(form)
                }
            }, 300.toLong())
        } catch (e: Exception) {
        }
    }

    /**
     * Plays the press-out animation on the continue panel, and prepares the next round when it
     * ends.
     */
    private fun runStartAnimation(form: PicturePickForm) {
        YoYo.with(AppUtils.getPressOutTechnique())
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0).duration(300).repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    Handler().post(object : Runnable {
                        override fun run() {
                            // Posted rather than called directly, so prepareRound runs after the
                            // animator callback returns.
                            form.prepareRound()
                        }
                    })
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    Handler().post(object : Runnable {
                        override fun run() {
                            // Keeps the panel visible while it animates, since other paths may
                            // have hidden it.
                            form.findViewById<View>(DrawableIds.continuePanel).setVisibility(View.VISIBLE)
                        }
                    })
                }
            })
            .playOn(form.findViewById(DrawableIds.continuePanel))
    }

    /**
     * Sets the result panel to the timeout state: orange "Time Over", coin and gain hidden, sad
     * image shown and the star removed.
     */
    private fun showTimeOver() {
        resultView.setTextColor(Color.rgb(255, 99, 2))
        resultView.setText("Time Over")
        findViewById<View>(DrawableIds.scoreGainText).setVisibility(View.GONE)
        findViewById<View>(DrawableIds.coinImage).setVisibility(View.GONE)
        findViewById<View>(DrawableIds.sadImage).setVisibility(View.VISIBLE)
        pictureView.clearAnimation()
        pictureView.setVisibility(View.GONE)
        dimChoices()
        // Lets the player continue to the next round after a timeout.
        findViewById<Button>(DrawableIds.continueButton).setEnabled(true)
    }

    /**
     * Replays from round 0 with a fresh order: counters are reset, choices is reshuffled, and
     * rounds is rebuilt exactly as in onCreate. The course padding and fillerUsed are kept.
     */
    private fun restartGame() {
        correctCount = 0
        roundIndex = -1
        courseCompleted = false
        // Stops a countdown that may still be running, so it cannot fire onTimeUp during the
        // replay.
        timer!!.cancel()
        cancelPending()
        Collections.shuffle(choices)
        rounds.clear()
        var i: Int = 0
        val its: MutableIterator<WordCard> = choices.iterator()
        while (its.hasNext()) {
            val next: WordCard = its.next()
            Collections.shuffle(allWords)
            currentWord = choices.get(i)
            val optionsShuffler: OptionsShuffler = OptionsShuffler()
            if (fromCourse && fillerUsed) {
                optionsShuffler.buildUnfiltered(9, allWords, currentWord!!)
            } else {
                optionsShuffler.buildShuffled(9, allWords, currentWord!!)
            }
            rounds.add(optionsShuffler)
            i++
        }
        prepareRound()
    }

    /**
     * Prepares the course result button, whose label and background showResult changes later to
     * next or retry.
     */
    private fun setupNextButton() {
        val typeface: Typeface? = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(DrawableIds.courseResultTitle).setTypeface(typeface)
        findViewById<TextView>(DrawableIds.courseResultMessage).setTypeface(typeface)
        nextButton = findViewById(DrawableIds.courseNextButton)
        nextButton.setTypeface(typeface)
        nextButton.setText(AppUtils.getNextLabel(language))
        nextButton.setOnClickListener(this)
    }

    /**
     * First step of the intro chain. The slide-in takes 500 ms and makes the rocket visible as it
     * starts, then bounceRocket takes over.
     */
    private fun startRocketAnim(form: PicturePickForm) {
        YoYo.with(Techniques.SlideInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .onStart(YoYo.AnimatorCallback { animator ->
                form.showRocket(
                    form,
                    animator
                )
            })
            .onEnd(YoYo.AnimatorCallback { animator ->
                form.bounceRocket(
                    form,
                    animator
                )
            })
            .playOn(form.rocketCatView)
    }

    /**
     * Shows the rocket only once the slide-in begins; it would otherwise be visible at its start
     * position.
     */
    private fun showRocket(form: PicturePickForm, animator: Animator) {
        form.rocketCatView.setVisibility(View.VISIBLE)
    }

    /**
     * Bounces the rocket and schedules the slide-out on a fixed 500 ms delay, which is not tied to
     * the end of the bounce.
     */
    private fun bounceRocket(form: PicturePickForm, animator: Animator) {
        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(200)
            .repeat(3)
            .playOn(form.rocketCatView)
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                form.slideRocketOut(
                    form
                )
            }
        }, 500.toLong())
    }

    /**
     * The round appears only when this slide-out ends. From prepareRound that is about 500 + 500 +
     * 500 + 500 = 2000 ms of intro.
     */
    private fun slideRocketOut(form: PicturePickForm) {
        YoYo.with(Techniques.SlideOutRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .onEnd(YoYo.AnimatorCallback { animator ->
                form.resetBoard(
                    form,
                    animator
                )
            })
            .playOn(form.rocketCatView)
    }

    /**
     * One-time setup of the result panel: fonts, the coin and fail images, the star picture, and
     * idle animations on the continue controls.
     */
    private fun setupViews() {
        courseResultLayout = findViewById(DrawableIds.courseResultLayout)
        val resultText: TextView = findViewById(DrawableIds.resultText)
        resultText.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        val coinsTextView: TextView = findViewById(DrawableIds.scoreGainText)
        coinsTextView.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        findViewById<View>(DrawableIds.sadImage).setVisibility(View.GONE)
        loadImage(findViewById(DrawableIds.coinImage), ColorRes.coinIcon, 80, 80)
        loadImage(findViewById(DrawableIds.sadImage), ColorRes.failImage, 200, 200)
        val coinRequestOptions: RequestOptions = RequestOptions()
            .placeholder(ColorRes.placeholder)
            .error(ColorRes.placeholder)
            .override(180, 180)
        // The star image is read from the app's assets and shown at 180 by 180 pixels, with the
        // placeholder used while loading or on error.
        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/star1_1.png"))
            .apply(coinRequestOptions)
            .into(pictureView)
        AppUtils.applyIdleBob(findViewById(DrawableIds.continuePanel))
        AppUtils.applyIdlePulse(findViewById(DrawableIds.continueButton))
    }

    /**
     * Fades the star in only when it is visible, which is after a correct answer since
     * showTimeOver hides it. The continue panel is kept on top.
     */
    private fun flashPicture() {
        if (pictureView.visibility == View.VISIBLE) {
            pictureView.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.fadeInAnim))
        }
        findViewById<View>(DrawableIds.continuePanel).bringToFront()
    }

    /**
     * Shows the course result screen. A pass gets a green title, confetti and a delayed next
     * button; a fail gets a red message, the retry style and the fail sound.
     */
    private fun showResult(success: Boolean) {
        courseResultLayout.setVisibility(View.VISIBLE)
        findViewById<ImageButton>(DrawableIds.speakerButton).setVisibility(View.INVISIBLE)
        if (success) {
            AppUtils.loadImage(this, findViewById(DrawableIds.courseResultImage), ColorRes.successImage, 200, 200)
            nextButton.setVisibility(View.INVISIBLE)
            nextButton.setBackgroundResource(ColorRes.nextButtonBackground)
            nextButton.setText(AppUtils.getNextLabel(language))
            // The next button stays invisible for 3000 ms, then drops in over 1000 ms and becomes
            // visible as that animation starts.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    YoYo.with(Techniques.BounceInDown)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(1000)
                        .repeat(0)
                        .onStart(YoYo.AnimatorCallback { animator ->
                            nextButton.setVisibility(
                                View.VISIBLE
                            )
                        })
                        .playOn(nextButton)
                }
            }, 3000.toLong())
            findViewById<TextView>(DrawableIds.courseResultTitle).setText(AppUtils.getSuccessTitle(language))
            findViewById<TextView>(DrawableIds.courseResultMessage).setText("")
            findViewById<TextView>(DrawableIds.courseResultTitle).setTextColor(
                Color.rgb(
                    46,
                    198,
                    70
                )
            )
            // The course scene is stored only when this course is beyond the stored vocabulary
            // course, so replaying an earlier course changes nothing.
            if (courseId > UserPreferences.getVocabCourse(this)) {
                UserPreferences.setVocabCourseScene(this, 1)
            }
            AppUtils.startConfetti(findViewById<KonfettiView>(DrawableIds.konfettiView))
        } else {
            AppUtils.loadImage(this, findViewById(DrawableIds.courseResultImage), ColorRes.failImage, 200, 200)
            nextButton.setBackgroundResource(ColorRes.retryButtonBackground)
            nextButton.setText(AppUtils.getRetryLabel(language))
            findViewById<TextView>(DrawableIds.courseResultTitle).setText("FAIL")
            findViewById<TextView>(DrawableIds.courseResultMessage).setText("You must complete at least 3 words. Come on!")
            findViewById<TextView>(DrawableIds.courseResultTitle).setTextColor(Color.rgb(215, 20, 27))
            // The fail sound is tied to this screen. Wrong taps during rounds play the separate
            // wrong sound.
            player = MediaPlayer.create(this, MiscResourceIds.soundFail)
            AppUtils.startPlayer(player!!)
        }
        YoYo.with(Techniques.BounceIn)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(700)
            .repeat(0)
            .playOn(findViewById(DrawableIds.courseResultImage))
    }

    /**
     * Fills the board from rounds[roundIndex]. The question shows the answer's japanese text, and
     * the nine buttons get the option images and tags; at least nine options are needed.
     */
    private fun showRound() {
        cancelHandlers()
        questionView.setText(rounds.get(roundIndex).getAnswer().japanese)
        AppUtils.loadImage(
            this,
            optionButton1,
            rounds.get(roundIndex).getOptions().get(0).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton2,
            rounds.get(roundIndex).getOptions().get(1).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton3,
            rounds.get(roundIndex).getOptions().get(2).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton4,
            rounds.get(roundIndex).getOptions().get(3).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton5,
            rounds.get(roundIndex).getOptions().get(4).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton6,
            rounds.get(roundIndex).getOptions().get(5).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton7,
            rounds.get(roundIndex).getOptions().get(6).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton8,
            rounds.get(roundIndex).getOptions().get(7).imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton9,
            rounds.get(roundIndex).getOptions().get(8).imageName,
            180,
            180
        )
        // Each tag is the option's lowercased japanese text, which answer_click compares with the
        // question ignoring case. Options that share the same text share a tag, and either tap is
        // accepted.
        optionButton1.setTag(rounds.get(roundIndex).getOptions().get(0).japanese.lowercase())
        optionButton2.setTag(rounds.get(roundIndex).getOptions().get(1).japanese.lowercase())
        optionButton3.setTag(rounds.get(roundIndex).getOptions().get(2).japanese.lowercase())
        optionButton4.setTag(rounds.get(roundIndex).getOptions().get(3).japanese.lowercase())
        optionButton5.setTag(rounds.get(roundIndex).getOptions().get(4).japanese.lowercase())
        optionButton6.setTag(rounds.get(roundIndex).getOptions().get(5).japanese.lowercase())
        optionButton7.setTag(rounds.get(roundIndex).getOptions().get(6).japanese.lowercase())
        optionButton8.setTag(rounds.get(roundIndex).getOptions().get(7).japanese.lowercase())
        optionButton9.setTag(rounds.get(roundIndex).getOptions().get(8).japanese.lowercase())
        // The durations step from 500 to 1500 ms, so the pictures land one after another.
        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .playOn(optionButton1)
        YoYo.with(Techniques.BounceInDown)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(600)
            .repeat(0)
            .playOn(optionButton2)
        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(700)
            .repeat(0)
            .playOn(optionButton3)
        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(800)
            .repeat(0)
            .playOn(optionButton4)
        YoYo.with(Techniques.BounceIn)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1000)
            .repeat(0)
            .playOn(optionButton5)
        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1200)
            .repeat(0)
            .playOn(optionButton6)
        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1300)
            .repeat(0)
            .playOn(optionButton7)
        YoYo.with(Techniques.BounceInUp)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1400)
            .repeat(0)
            .playOn(optionButton8)
        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1500)
            .repeat(0)
            .playOn(optionButton9)
    }

    /**
     * Fades every option to 40% after the round ends; answer_click then raises the tapped one back
     * to full opacity.
     */
    private fun dimChoices() {
        optionButton1.setAlpha(0.4f)
        optionButton2.setAlpha(0.4f)
        optionButton3.setAlpha(0.4f)
        optionButton4.setAlpha(0.4f)
        optionButton5.setAlpha(0.4f)
        optionButton6.setAlpha(0.4f)
        optionButton7.setAlpha(0.4f)
        optionButton8.setAlpha(0.4f)
        optionButton9.setAlpha(0.4f)
    }

    /**
     * Glide load with the placeholder as the fallback. Width and height both 0 means no size
     * override, and any exception is swallowed, leaving the view as it was.
     */
    private fun loadImage(view: ImageView, resId: Int, width: Int, height: Int) {
        try {
            if (width == 0 && height == 0) {
                Glide.with(this)
                    .load(resId)
                    .apply(
                        RequestOptions()
                            .placeholder(ColorRes.placeholder)
                            .error(ColorRes.placeholder)
                    )
                    .into(view)
            } else {
                Glide.with(this)
                    .load(resId)
                    .apply(
                        RequestOptions()
                            .placeholder(ColorRes.placeholder)
                            .error(ColorRes.placeholder)
                            .override(width, height)
                    )
                    .into(view)
            }
        } catch (e: Exception) {
        }
    }

    private fun cancelPending() {
    }

    /**
     * The topic name is ignored; this only finishes the activity.
     */
    private fun exitTo(topicName: String?) {
        finish()
    }

    /**
     * Handles a timeout: shows the timeout state, animates the panel in, plays the fail sound,
     * stops the countdown and locks the options until continue is pressed.
     */
    private fun onTimeUp() {
        showTimeOver()
        try {
            findViewById<View>(DrawableIds.continuePanel).setVisibility(View.INVISIBLE)
            YoYo.with(AppUtils.getPulseTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0).duration(700).repeat(0).playOn(resultView)
            val form: PicturePickForm = this
            // The continue panel animation starts 500 ms after the result text begins pulsing.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    form.animateBoardIn(form)
                }
            }, 500.toLong())
        } catch (e: Exception) {
        }
        flashPicture()
        findViewById<View>(DrawableIds.questionPanel).setVisibility(View.INVISIBLE)
        questionLayout.setVisibility(View.VISIBLE)
        feedbackView?.setVisibility(View.INVISIBLE)
        player = MediaPlayer.create(this, MiscResourceIds.soundFail)
        AppUtils.startPlayer(player!!)
        // Cancelled even though the countdown has already finished.
        timer!!.cancel()
        cancelPending()
        disableChoices()
    }

    /**
     * Same as showBoardAfterCorrect: brings the continue panel in with the result technique and
     * keeps it visible from the first frame.
     */
    private fun animateBoardIn(form: PicturePickForm) {
        YoYo.with(AppUtils.getResultTechnique())
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    Handler().post(object : Runnable {
                        override fun run() {
                            form.findViewById<View>(DrawableIds.continuePanel).setVisibility(View.VISIBLE)
                        }
                    })
                }
            })
            .playOn(form.findViewById(DrawableIds.continuePanel))
    }

    /**
     * Three stars fly to the coin counter, and each landing adds 1 to the display. That totals +3,
     * the same as the score added in answer_click.
     */
    private fun startFlyingCoins() {
        FlyingStarAnimator(
            findViewById(DrawableIds.flyingStarImage),
            findViewById(DrawableIds.starTarget),
            3,
            100.0f
        )
            .setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {
                }

                override fun onEnd() {
                }

                override fun onCancel() {
                }

                override fun onStarLanded(i: Int) {
                    coins = coins + 1
                    coinsView.setText(coins.toString())
                }

                override fun onRepeat() {
                }
            })
            .start()
    }

    private fun showBoardAfterCorrect(form: PicturePickForm) {
        YoYo.with(AppUtils.getResultTechnique())
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    Handler().post(object : Runnable {
                        override fun run() {
                            form.findViewById<View>(DrawableIds.continuePanel).setVisibility(View.VISIBLE)
                        }
                    })
                }
            })
            .playOn(form.findViewById(DrawableIds.continuePanel))
    }

    /**
     * Locks all nine options so no second answer can be given after the round ends.
     */
    private fun disableChoices() {
        optionButton1.setEnabled(false)
        optionButton2.setEnabled(false)
        optionButton3.setEnabled(false)
        optionButton4.setEnabled(false)
        optionButton5.setEnabled(false)
        optionButton6.setEnabled(false)
        optionButton7.setEnabled(false)
        optionButton8.setEnabled(false)
        optionButton9.setEnabled(false)
    }

    /**
     * Clears anything queued on the three handlers; a null handler is skipped and any exception is
     * ignored.
     */
    private fun cancelHandlers() {
        try {
            handler1?.removeCallbacksAndMessages(null)
            handler2?.removeCallbacksAndMessages(null)
            handler3?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
    }

    /**
     * Unlocks the options and undoes dimChoices by restoring full opacity.
     */
    private fun enableChoices() {
        optionButton1.setEnabled(true)
        optionButton2.setEnabled(true)
        optionButton3.setEnabled(true)
        optionButton4.setEnabled(true)
        optionButton5.setEnabled(true)
        optionButton6.setEnabled(true)
        optionButton7.setEnabled(true)
        optionButton8.setEnabled(true)
        optionButton9.setEnabled(true)
        optionButton1.setAlpha(1f)
        optionButton2.setAlpha(1f)
        optionButton3.setAlpha(1f)
        optionButton4.setAlpha(1f)
        optionButton5.setAlpha(1f)
        optionButton6.setAlpha(1f)
        optionButton7.setAlpha(1f)
        optionButton8.setAlpha(1f)
        optionButton9.setAlpha(1f)
    }

    /**
     * The dialog cannot be cancelled, so the player must pick YES or NO. It is not shown once the
     * activity is finishing.
     */
    private fun showPlayAgainDialog() {
        val form: PicturePickForm = this
        val listener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                form.onPlayAgainChoice(form, di, i)
            }
        }
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        if (!isFinishing) {
            dialogBuilder.setMessage("Do you want to play again?")
                .setCancelable(false)
                .setPositiveButton("YES", listener)
                .setNegativeButton("NO", listener)
                .show()
        }
    }

    /**
     * Only reached in topic mode, where the "Topic" extra read on NO is always present.
     */
    private fun onPlayAgainChoice(form: PicturePickForm, di: DialogInterface, which: Int) {
        // BUTTON_POSITIVE and BUTTON_NEGATIVE are the YES and NO buttons set above.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                form.restartGame()
                di.dismiss()
            }
        } else {
            val topicName: String = form.intent.getExtras()!!.getString("Topic")!!
            form.exitTo(topicName)
        }
    }

    private fun exitForm() {
        finish()
    }

    /**
     * Builds a banner ad, adds it to its container and requests an ad. It stays visible when
     * loaded and is hidden on load failure or on any error during setup.
     */
    private fun loadAd() {
        try {
            val adContainer: LinearLayout = findViewById(DrawableIds.adContainer)
            adView = AdView(this)
            adView?.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            adView?.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView?.setVisibility(View.GONE)
                }

                override fun onAdLoaded() {
                    adView?.setVisibility(View.VISIBLE)
                }
            })
            adView?.setVisibility(View.VISIBLE)
            adContainer.addView(adView)
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView?.setAdSize(AppUtils.getAdSize(this))
            adView?.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (e2: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Continues the course in GameMediumForm at level 2 with the same course id and title.
     * FLAG_ACTIVITY_NO_HISTORY keeps that activity out of the back stack once the user leaves it.
     */
    private fun openGameMedium() {
        val intent: Intent = Intent(this, GameMediumForm::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("level", 2)
        intent.putExtra("called_from_course", true)
        intent.putExtra("course_id", courseId)
        intent.putExtra("course_title", courseTitle)
        startActivity(intent)
    }

    /**
     * Moves forward or ends the game. For example, with 5 rounds, indexes 0 to 3 advance; at index
     * 4 the test 4 < 4 fails, so the game ends.
     */
    private fun nextQuestion() {
        findViewById<View>(DrawableIds.questionPanel).setVisibility(View.VISIBLE)
        enableChoices()
        questionLayout.setVisibility(View.INVISIBLE)
        courseResultLayout.setVisibility(View.INVISIBLE)
        if (roundIndex < rounds.size - 1) {
            answered = false
            roundIndex++
            showRound()
            timer!!.start()
        } else if (!fromCourse) {
            cancelHandlers()
            showPlayAgainDialog()
        } else {
            // A course round is passed with at least three correct answers
            courseCompleted = true
            var doneCount: Int = 0
            // Counts rounds marked done by correct taps. With 5 rounds and 2 done, the count 2 is
            // below 3, so the course fails.
            for (round in rounds) {
                if (round.isDone()) {
                    doneCount++
                }
            }
            if (doneCount < 3) {
                courseCompleted = false
            }
            showResult(courseCompleted)
        }
    }

    /**
     * Hides the board and question, resets the panels, and starts the rocket intro after 500 ms;
     * the next round is shown when the intro finishes.
     */
    private fun prepareRound() {
        optionButton1.setVisibility(View.INVISIBLE)
        optionButton2.setVisibility(View.INVISIBLE)
        optionButton3.setVisibility(View.INVISIBLE)
        optionButton4.setVisibility(View.INVISIBLE)
        optionButton5.setVisibility(View.INVISIBLE)
        optionButton6.setVisibility(View.INVISIBLE)
        optionButton7.setVisibility(View.INVISIBLE)
        optionButton8.setVisibility(View.INVISIBLE)
        optionButton9.setVisibility(View.INVISIBLE)
        findViewById<ImageButton>(DrawableIds.speakerButton).setVisibility(View.INVISIBLE)
        questionView.setVisibility(View.INVISIBLE)
        rocketCatView.setVisibility(View.INVISIBLE)
        findViewById<View>(DrawableIds.questionPanel).setVisibility(View.VISIBLE)
        enableChoices()
        questionLayout.setVisibility(View.INVISIBLE)
        courseResultLayout.setVisibility(View.INVISIBLE)
        val form: PicturePickForm = this
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                startRocketAnim(form)
            }
        }, 500.toLong())
    }

    /**
     * Compares the tapped button's tag with the question text, ignoring case. A match ends the
     * round with a reward; a mismatch only shakes the button and plays a sound, so the round and
     * its countdown go on.
     */
    fun answer_click(v: View) {
        val tag: String = v.getTag().toString()
        if (tag.equals(questionView.getText().toString(), true)) {
            // The question panel is hidden to make room for the result panel.
            findViewById<View>(DrawableIds.questionPanel).setVisibility(View.INVISIBLE)
            feedbackView?.visibility = View.INVISIBLE
            startFlyingCoins()
            resultView.setTextColor(Color.rgb(38, 243, 23))
            resultView.setText("CORRECT")
            // The score, the coin bank and the displayed gain all use 3, and saveProgress saves
            // the new totals right away.
            findViewById<TextView>(DrawableIds.scoreGainText).setText("+3")
            UserPreferences.addScore(this, 3)
            AppUtils.setStars(AppUtils.getStars() + 3)
            AppUtils.saveProgress(this)
            findViewById<View>(DrawableIds.scoreGainText).setVisibility(View.VISIBLE)
            findViewById<View>(DrawableIds.coinImage).setVisibility(View.VISIBLE)
            findViewById<View>(DrawableIds.sadImage).setVisibility(View.GONE)
            pictureView.setVisibility(View.VISIBLE)
            findViewById<Button>(DrawableIds.continueButton).setEnabled(true)
            // All options are dimmed, then the tapped one is restored so the correct picture
            // stands out.
            dimChoices()
            v.setAlpha(1f)
            correctCount++
            if (!fromCourse) {
                val wordStore: WordStore? = AppUtils.getWordStore()
                if (wordStore != null) {
                    // Records the correct answer for this topic in the word store, but only when a
                    // store is available.
                    wordStore.recordAnswer(rounds.get(roundIndex).getAnswer()!!, topic.lowercase(), "13")
                }
                // On a pending named topic, the hint is shown once the store's topic index matches
                // this topic's index, and it is then cleared.
                if (!topic.equals("-", true) && reviewPending) {
                    val reviewStore: WordStore? = AppUtils.getWordStore()
                    if (reviewStore != null) {
                        if (topicIndex == reviewStore.topicIndex(
                                "13",
                                topic.lowercase()
                            )
                        ) {
                            reviewPending = false
                            showCourseResultHint()
                            feedbackView?.visibility = View.VISIBLE
                        }
                    }
                }
                // Fires only when the count equals 7, so once per run; a restart resets the count.
                if (correctCount == 7) {
                    ReviewPrompt.requestReview(this)
                }
            } else {
                // Course mode marks the round done instead, and nextQuestion counts these for the
                // pass threshold.
                rounds.get(roundIndex).setDone(true)
            }
            try {
                findViewById<View>(DrawableIds.continuePanel).setVisibility(View.INVISIBLE)
                YoYo.with(AppUtils.getPulseTechnique())
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0).duration(700).repeat(0).playOn(resultView)
                val form: PicturePickForm = this
                // The continue panel animates in 500 ms after the result text begins pulsing.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        form.showBoardAfterCorrect(form)
                    }
                }, 500.toLong())
            } catch (e: Exception) {
            }
            flashPicture()
            // The result panel fades in and is made visible as the fade starts.
            YoYo.with(Techniques.FadeIn)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0).duration(500).repeat(0)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        Handler().post(object : Runnable {
                            override fun run() {
                                questionLayout.setVisibility(View.VISIBLE)
                            }
                        })
                    }
                })
                .playOn(questionLayout)
            // Cancelling keeps onFinish from firing onTimeUp after a correct answer.
            timer!!.cancel()
            cancelPending()
            disableChoices()
        } else {
            // Wrong answer: plays the wrong sound and pulses the tapped button; the board stays
            // enabled for another try.
            feedbackView?.visibility = View.INVISIBLE
            player = MediaPlayer.create(this, MiscResourceIds.soundWrong)
            AppUtils.startPlayer(player!!)
            YoYo.with(Techniques.Pulse)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0).duration(200).repeat(3).playOn(v)
        }
    }

    private fun showCourseResultHint() {
    }

    /**
     * Countdown bound to the progress bar in milliseconds. The bar starts full at the round length
     * and drains with each tick.
     */
    private inner class RoundTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        init {
            // Max and progress use raw milliseconds, so the bar runs from 120000 down to 0.
            progressBar.setMax(millisInFuture.toInt())
            progressBar.setProgress(millisInFuture.toInt())
        }

        override fun onFinish() {
            try {
                // A finish while the activity is finishing is ignored, so no timeout UI is shown
                // on a closing screen.
                if (!this@PicturePickForm.isFinishing) {
                    progressBar.setProgress(0)
                    if (!this@PicturePickForm.roundOver) {
                        this@PicturePickForm.onTimeUp()
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Sets the bar to the remaining milliseconds on each tick.
            progressBar.setProgress(millisUntilFinished.toInt())
        }
    }
}
