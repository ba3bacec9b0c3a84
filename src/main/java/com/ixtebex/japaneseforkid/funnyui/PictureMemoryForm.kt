/*
 * Runs a picture memory-matching game in a grid of face-down cards. A word pool is loaded from a
 * topic, from a course, or as one random word from each of six topics, and startRound copies each
 * of the first pairCount words twice into a shuffled deck. Grid taps go through flipCard, which
 * keeps faceUpCount, firstCard, secondCard and an input lock, and the grid listener animates the
 * tapped cells according to its return code. When every pair is matched, or the countdown runs out
 * outside a course, endRound shows an overlay and a round panel. The play button then starts a new
 * round, or in a course shows a result screen whose next button shows an interstitial ad if one is
 * loaded and then opens the next activity for the level.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.quiz.AnimRes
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
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Handles its own button clicks in onClick; the grid gets a separate item listener in onCreate,
 * and that listener must be set before any round starts.
 */
class PictureMemoryForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var countDownTimer: ProgressCountDownTimer
    private lateinit var progressBar: ProgressBar
    private lateinit var starImage: ImageView
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Set to true only by the delayed callback after the last pair matches. onTimeUp and
     * startRound clear it, and endRound picks its win or time-over branch from it.
     */
    private var roundWon = false
    /**
     * Cleared for one second after a mismatch, so no other card can turn while the wrong pair is
     * still showing.
     */
    private var inputEnabled = false
    private lateinit var courseResultLayout: RelativeLayout
    private var interstitialAd: InterstitialAd? = null
    /**
     * When true, the countdown is never started, the quit button is hidden, and a finished round
     * leads to the course result screen instead of a new round.
     */
    private var calledFromCourse = false
    private var unlimitedMatch = false
    /**
     * Rebuilt by every startRound. The adapter holds this same list, so flag changes made in
     * flipCard appear after notifyDataSetChanged.
     */
    private var cardDeck: ArrayList<WordCard> = ArrayList()
    private var cardAdapter: PictureAdapter? = null
    /**
     * Replaced by words_count in onCreate, and startRound may lower it to the pool size.
     */
    private var pairCount = 6
    /**
     * Pixel size used both for the grid column width and for each card image's width and height.
     */
    private var cardSize = 0
    private var score = 0
    private var courseId = 0
    private var matchedCount = 0
    private var selectedMemory = 0
    /**
     * The cards turned in the current attempt. They are cleared after a match, and one second
     * after a mismatch.
     */
    private var firstCard: WordCard? = null
    private var secondCard: WordCard? = null
    /**
     * Counts the cards turned in the current attempt, from 0 to 2. Both the match path and the
     * mismatch path set it back to 0 before returning.
     */
    private var faceUpCount = 0
    private lateinit var textInfo: TextView
    private lateinit var textScore: TextView
    /**
     * The grid cell of the first card, kept by the listener across taps so that both cells can be
     * animated once a pair matches.
     */
    private var firstView: View? = null
    private var secondView: View? = null
    private lateinit var overlayScreen: RelativeLayout
    private var busy = false
    /**
     * Countdown length in milliseconds. 360000 gives a six-minute round, and the progress bar's
     * maximum is set to this value.
     */
    private var timeLimit: Long = 360000
    /**
     * The progress bar updates every 100 ms, so a 360000 ms limit gives up to 3600 ticks.
     */
    private val tickInterval: Long = 100
    private lateinit var nextButton: Button
    private var level = 0
    private lateinit var courseTitle: String
    private var topicName: String = ""
    private lateinit var gridView: GridView
    /**
     * Null until onCreate loads it; startRound dereferences it with !!.
     */
    private var wordPool: ArrayList<WordCard>? = null
    /**
     * Selects the language of the button labels and the success title.
     */
    private var languageCode: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPictureMemory)
        languageCode = UserPreferences.getLanguage(this)
        // extras!! throws if the activity is started without extras. level decides which activity
        // follows and which course progress showResult saves.
        level = intent.extras!!.getInt("level")
        progressBar = findViewById(DrawableIds.progressBar)
        topicName = ""
        // The containsKey check makes an absent flag read as false rather than as the Bundle
        // default.
        calledFromCourse = if (intent.extras!!.containsKey("called_from_course")) {
            intent.extras!!.getBoolean("called_from_course")
        } else false
        unlimitedMatch = if (intent.extras!!.containsKey("is_unlimited_match")) {
            intent.extras!!.getBoolean("is_unlimited_match")
        } else false
        // Course mode requires course_id and course_title, and the !! on course_title throws if it
        // is missing.
        if (calledFromCourse) {
            courseId = intent.extras!!.getInt("course_id")
            courseTitle = intent.extras!!.getString("course_title")!!
            timeLimit = 200000
            progressBar.visibility = View.INVISIBLE
            val backButton = findViewById<Button>(DrawableIds.btnQuit)
            backButton.visibility = View.INVISIBLE
        } else {
            // Outside a course a Topic extra is required. Besides topic names, it may be "-" or
            // "-u-", which only change the title shown.
            topicName = intent.extras!!.getString("Topic")!!
        }
        pairCount = intent.extras!!.getInt("words_count")
        // Only 6 or 8 pairs get a base size of 100 before dpToPx scales it. Any other
        // count passes 0.
        cardSize = if (pairCount == 6) 100 else if (pairCount == 8) 100 else {
            0
        }
        // Converts from dp to pixels for this display; a base of 0 stays 0.
        cardSize = AppUtils.dpToPx(this, cardSize)
        val btnPlay: Button
        findViewById<ImageButton>(DrawableIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.layoutClose).setOnClickListener(this)
        btnPlay = findViewById(DrawableIds.btnPlay)
        btnPlay.setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnQuit).setOnClickListener(this)
        btnPlay.text = AppUtils.getNextLabel(languageCode)
        findViewById<Button>(DrawableIds.btnQuit).text = AppUtils.getBackLabel(languageCode)
        textInfo = findViewById(DrawableIds.textInfo)
        textScore = findViewById(DrawableIds.textScore)
        textInfo.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        textScore.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        gridView = findViewById(DrawableIds.gridView)
        // Makes the column width equal to the card size, so each column holds exactly one card.
        gridView.columnWidth = cardSize
        // The stored score is shown at once, and animateScoreIncrement raises the displayed value
        // later.
        score = UserPreferences.getScore(this)
        textScore.text = score.toString()
        overlayScreen = findViewById(DrawableIds.overlayScreen)
        overlayScreen.visibility = View.INVISIBLE
        starImage = findViewById(DrawableIds.star1)
        val topicTitle = findViewById<TextView>(DrawableIds.txtTopic)
        topicTitle.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // "-" shows "Picture Match" and "-u-" shows "Random Match". Any other topic name must
        // match a Topic constant, or valueOf throws IllegalArgumentException.
        topicTitle.text = if (!calledFromCourse) {
            if (topicName.equals("-", ignoreCase = true)) {
                "Picture Match"
            } else if (topicName.equals("-u-", ignoreCase = true)) {
                "Random Match"
            } else Topic.valueOf(topicName).english
        } else {
            intent.extras!!.getString("course_title")
        }

        // Create top views
        setupTopViews()

        // Create count down timer
        countDownTimer = ProgressCountDownTimer(timeLimit, tickInterval)
        onRoundReady()

        // Result view
        initCourseResultViews()
        // The pool must be filled before startRound runs below, because startRound reads it with
        // !!.
        if (!calledFromCourse) {
            if (unlimitedMatch) {
                loadWordPool()
            } else {
                wordPool = AppUtils.loadWords(this, topicName)
            }
        } else {
            wordPool = AppUtils.loadWordsByCourse(this, courseId)
        }
        // Every tap shakes the cell, even an ignored one, and then the listener reacts to the code
        // returned by flipCard.
        gridView.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, i, _ ->
                YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(800L)
                    .repeat(0).playOn(view)
                val result = flipCard(i)
                // A 0 falls through to clear both stored cells. A -1 returns early and leaves
                // firstView in place, so an ignored tap between the two cards of a pair does not
                // lose the first cell.
                if (result == 0) //nothing
                {
                } else if (result == 1) //reveal first item of pair
                {
                    firstView = view
                    return@OnItemClickListener
                } else if (result == 2) //reveal the pair
                {
                    // On a match both cells get a rubber-band animation and a confetti burst. The
                    // null checks skip a cell that was never stored.
                    secondView = view
                    if (firstView != null) {
                        YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator()).delay(500L)
                            .duration(2000L).repeat(0).playOn(firstView)
                        val viewKonfetti = findViewById<KonfettiView>(DrawableIds.viewKonfetti)
                        AppUtils.showConfetti(
                            this, viewKonfetti,
                            firstView!!, 3.0f, 4.0f, 500L, 8, 50
                        )
                    }
                    if (secondView != null) {
                        YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator()).delay(500L)
                            .duration(2000L).repeat(0).playOn(secondView)
                        val viewKonfetti = findViewById<KonfettiView>(DrawableIds.viewKonfetti)
                        AppUtils.showConfetti(
                            this, viewKonfetti,
                            secondView!!, 3.0f, 4.0f, 500L, 8, 50
                        )
                    }
                } else {
                    return@OnItemClickListener
                }
                // Cleared after a mismatch or a match, so the next attempt starts with no stored
                // cells.
                firstView = null
                secondView = null
            }
        // Runs only after the listener and the pool are ready.
        startRound(this)
        AppUtils.loadImage(
            this,
            findViewById<ImageView>(DrawableIds.imgShakeIcon),
            ColorRes.shakeIcon,
            160,
            160
        )
        AppUtils.loadImage(
            this,
            findViewById<ImageView>(DrawableIds.imgWobbleIcon),
            ColorRes.wobbleIcon,
            160,
            160
        )
        // repeat(-1) makes both icon animations loop for as long as the views exist.
        YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(3000L).duration(3000L)
            .repeat(-1).playOn(findViewById(DrawableIds.imgShakeIcon))
        YoYo.with(Techniques.Wobble).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(15000L)
            .repeat(-1).playOn(findViewById(DrawableIds.imgWobbleIcon))

        // Interstitial ad, only when ads are not hidden
        if (UserPreferences.getHideAds(this) == 0) {
            // The load runs in the background, and interstitialAd stays null until it succeeds.
            loadInterstitialAd()
        }
    }

    /**
     * Keeps the course result panel hidden until showResult makes it visible. The next button's
     * taps are handled in onClick.
     */
    private fun initCourseResultViews() {
        courseResultLayout = findViewById(DrawableIds.relCourseResult)
        courseResultLayout.visibility = View.INVISIBLE
        var view: TextView = findViewById(DrawableIds.txtResultTitle)
        view.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        view = findViewById(DrawableIds.txtResultMessage)
        view.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        nextButton = findViewById(DrawableIds.btnCourseNext)
        nextButton.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        nextButton.setOnClickListener(this)
    }

    /**
     * The star row is removed from the layout, and the star image is loaded from the app's asset
     * folder through Glide.
     */
    private fun setupTopViews() {
        var view: TextView = findViewById(DrawableIds.txtRoundTitle)
        view.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        view = findViewById(DrawableIds.txtRoundScore)
        view.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val starLayout = findViewById<View>(DrawableIds.layoutStars)
        starLayout.visibility = View.GONE
        Glide.with(this).load(Uri.parse("file:///android_asset/images/star1.png"))
            .into(starImage)
    }

    /**
     * Only a won round leaves the star visible, so only a win makes it blink. The panel is then
     * raised so that it draws above the grid.
     */
    private fun animateStar() {
        if (starImage.visibility == View.VISIBLE) {
            starImage.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.starBlink))
        }
        findViewById<View>(DrawableIds.roundResultPanel).bringToFront()
    }

    /**
     * End screen for course mode. A win hides the next button and bounces it in after 3 seconds,
     * saves course progress and starts confetti. A loss turns the button into a retry button with
     * a red FAIL title.
     */
    private fun showResult(winResult: Boolean) {
        courseResultLayout.visibility = View.VISIBLE
        overlayScreen.visibility = View.INVISIBLE
        val corner = findViewById<View>(DrawableIds.layoutTopCorner)
        corner.visibility = View.VISIBLE
        if (winResult) {
            AppUtils.loadImage(
                this,
                findViewById<ImageView>(DrawableIds.imgCourseResult),
                ColorRes.courseSuccess,
                200,
                200
            )
            nextButton.visibility = View.INVISIBLE
            nextButton.setBackgroundResource(ColorRes.btnNextBackground)
            nextButton.text = AppUtils.getNextLabel(languageCode)
            // Handler() binds to the looper of the calling thread, which is the main thread here.
            Handler().postDelayed({
                YoYo.with(Techniques.BounceInDown)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0L)
                    .duration(1000L)
                    .repeat(0)
                    .onStart(object : YoYo.AnimatorCallback {
                        override fun call(animator: Animator) {
                            nextButton.visibility = View.VISIBLE
                        }
                    })
                    .playOn(nextButton)
            }, 3000)
            val title: TextView = findViewById(DrawableIds.txtResultTitle)
            title.text = AppUtils.getSuccessTitle(languageCode)
            val content: TextView = findViewById(DrawableIds.txtResultMessage)
            content.text = ""
            findViewById<TextView>(DrawableIds.txtResultTitle).setTextColor(Color.rgb(46, 198, 70))
            // Level 1 compares courseId with getVocabCoursePre and level 2 compares it with
            // getVocabCourse. A setter is called only when courseId is greater than the stored
            // value, and any other level saves nothing.
            if (level == 1) {
                if (courseId > UserPreferences.getVocabCoursePre(this)) {
                    UserPreferences.setVocabCourseScenePre(this, 3)
                }
            } else if (level == 2) {
                if (courseId > UserPreferences.getVocabCourse(this)) {
                    UserPreferences.setVocabCourseScene(this, 6)
                }
            }

            // Celebrate with confetti
            AppUtils.startConfetti(findViewById<KonfettiView>(DrawableIds.viewKonfetti))
        } else {
            AppUtils.loadImage(
                this,
                findViewById<ImageView>(DrawableIds.imgCourseResult),
                ColorRes.courseFail,
                200,
                200
            )
            nextButton.setBackgroundResource(ColorRes.btnRetryBackground)
            nextButton.text = AppUtils.getRetryLabel(languageCode)
            val fail: TextView = findViewById(DrawableIds.txtResultTitle)
            fail.text = "FAIL"
            val message: TextView = findViewById(DrawableIds.txtResultMessage)
            message.text = "You have to pass all words"
            val resultTitle: TextView = findViewById(DrawableIds.txtResultTitle)
            resultTitle.setTextColor(Color.rgb(215, 20, 27))
        }
        YoYo.with(Techniques.BounceIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(700L)
            .repeat(0).playOn(findViewById<View>(DrawableIds.imgCourseResult))
    }

    /**
     * Dismissal moves on to the next activity, and so does an ad that fails to show.
     */
    private fun showAdThenNext() {
        // The callbacks clear the field when the ad is shown or fails to show, so the same ad is
        // never shown twice. Dismissal or a failure to show then opens the next activity.
        if (interstitialAd != null) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    this@PictureMemoryForm.interstitialAd = null
                    launchNextActivity()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    this@PictureMemoryForm.interstitialAd = null
                    launchNextActivity()
                }

                override fun onAdShowedFullScreenContent() {
                    this@PictureMemoryForm.interstitialAd = null
                }
            }
            interstitialAd?.show(this@PictureMemoryForm)
        }
    }

    /**
     * Cancelling first stops a running timer from firing onTimeUp after a round has been won.
     */
    private fun endRound() {
        countDownTimer.cancel()
        if (roundWon) {
            var title: TextView = findViewById(DrawableIds.txtRoundTitle)
            title.text = "COMPLETED"
            title = findViewById(DrawableIds.txtRoundTitle)
            title.setTextColor(Color.rgb(58, 173, 73))
            // The stored score rises by 6 at once, and the flying stars raise the shown score one
            // step per landing. For example, 40 becomes 46 after six landings.
            animateScoreIncrement()
            starImage.visibility = View.VISIBLE
            val titleScore: TextView = findViewById(DrawableIds.txtRoundScore)
            titleScore.text = "+6"
            UserPreferences.addScore(this, 6)
            AppUtils.setStars(AppUtils.getStars() + 6)
            AppUtils.saveProgress(this)
            onRoundReady()
            textInfo.text = "COMPLETED"
        } else {
            var view: TextView = findViewById(DrawableIds.txtRoundTitle)
            view.text = "TIME OVER"
            view = findViewById(DrawableIds.txtRoundTitle)
            view.setTextColor(Color.rgb(221, 61, 55))
            // Hiding the star on time over also keeps animateStar from making it blink.
            starImage.visibility = View.INVISIBLE
            view = findViewById(DrawableIds.txtRoundScore)
            view.text = "+0"
        }
        animateStar()
        val topGlowCorner = findViewById<View>(DrawableIds.layoutTopCorner)
        topGlowCorner.visibility = View.INVISIBLE
        // The overlay is only made visible when its fade-in starts, through a runnable posted to
        // the handler.
        YoYo.with(Techniques.FadeIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(500L)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    Handler().post(ShowOverlayRunnable(this@PictureMemoryForm))
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            .playOn(overlayScreen)
        // The panel is hidden first and, 500 ms later, FadeInListener makes it visible when its
        // entry animation starts. Any exception thrown in this block is swallowed.
        try {
            findViewById<View>(DrawableIds.roundResultPanel).visibility = View.INVISIBLE
            YoYo.with(AppUtils.getPulseTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(700L)
                .repeat(0).playOn(findViewById<View>(DrawableIds.txtRoundTitle))
            Handler().postDelayed({
                YoYo.with(AppUtils.getResultTechnique())
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0L)
                    .duration(500L)
                    .repeat(0)
                    .withListener(FadeInListener(this))
                    .playOn(findViewById<View>(DrawableIds.roundResultPanel))
            }, 500L)
        } catch (ex: Exception) {
        }
    }

    /**
     * Called only from the timer's onFinish. It marks the round as lost before endRound runs.
     */
    private fun onTimeUp() {
        roundWon = false
        endRound()
    }

    private fun onRoundReady() {}

    /**
     * Resets the counters and unlocks input, then builds a fresh deck and adapter. The countdown
     * restarts from the full limit only outside a course.
     */
    private fun startRound(context: Context) {
        val topGlowCorner = findViewById<View>(DrawableIds.layoutTopCorner)
        topGlowCorner.visibility = View.VISIBLE
        overlayScreen.visibility = View.INVISIBLE
        faceUpCount = 0
        matchedCount = 0
        selectedMemory = 0
        roundWon = false
        inputEnabled = true
        // The cap overwrites pairCount, so later rounds keep the smaller count. For
        // example, words_count 6 with a 4-word pool gives 8 cards. An empty pool gives no cards,
        // so the round can't be won. wordPool must be set before this call, or the !! throws.
        if (pairCount > wordPool!!.size) {
            // With fewer pool words than requested pairs, the deck uses every pool word once as a
            // pair.
            pairCount = wordPool!!.size
        }
        wordPool!!.shuffle()
        cardDeck = ArrayList()
        // Each pool word is copied twice, giving 2 × pairCount cards; 6 pairs give 12
        // cards. The copies are separate objects, so flags set on the deck don't touch wordPool.
        for (i in 0 until pairCount) {
            // Copies are taken from the front of the freshly shuffled pool, so each round can use
            // a different set of words.
            val firstCopy = wordPool!![i].copy()
            firstCopy.isFaceUp = false
            cardDeck.add(firstCopy)
            val secondCopy = wordPool!![i].copy()
            firstCopy.isFaceUp = false
            cardDeck.add(secondCopy)
        }
        // Shuffling after the pairs are added scatters the two copies of each word across the
        // grid.
        cardDeck.shuffle()
        // Clears both flags on every new card before the grid first draws it.
        resetCards(true)
        // A new adapter per round replaces the grid's previous deck completely.
        cardAdapter = PictureAdapter(this, LayoutIds.itemPictureCard, cardDeck)
        gridView.adapter = cardAdapter
        if (!calledFromCourse) {
            countDownTimer.start()
        }
    }

    /**
     * Return codes read by the grid listener: -1 means the tap was ignored (card already matched
     * or face up, or input locked), 1 means the first card of a pair was turned, 2 means a
     * matching pair, and 0 means a mismatch or a reset of two face-up cards. A mismatch sets
     * faceUpCount to 0 and falls through, so it also returns 0.
     */
    private fun flipCard(cardNumber: Int): Int {
        val card = cardDeck[cardNumber]
        // A new MediaPlayer plays the tapped word before any check, so even an ignored tap is
        // spoken.
        mediaPlayer = MediaPlayer()
        AppUtils.playWord(this, card, null, mediaPlayer)
        // The info line is cleared on every tap and is only refilled with the Japanese text on a
        // first card or a match.
        textInfo.text = ""

        // already matched or face up, or input locked
        if (card.isMatched || card.isFaceUp) {
            return -1
        }
        if (!inputEnabled) {
            return -1
        }
        if (faceUpCount < 2) {
            faceUpCount++
        } else {
            // two cards already up: reset
            resetCards(false)
            faceUpCount = 0
            firstCard = null
            secondCard = null
            cardAdapter?.notifyDataSetChanged()
            return 0
        }
        if (faceUpCount == 1) {
            //reveal first item of pair
            firstCard = card
            // The first card stays face up and its Japanese text is shown until the second tap.
            firstCard!!.isFaceUp = true
            textInfo.text = firstCard!!.getJapanese()
        } else {
            //reveal second item of pair
            secondCard = card
            secondCard!!.isFaceUp = true
            cardAdapter?.notifyDataSetChanged()
        }
        if (faceUpCount == 2) {
            //two cards revealed
            if (firstCard!!.getWord().equals(secondCard!!.getWord(), ignoreCase = true)) {
                //correct match
                mediaPlayer = MediaPlayer()
                // A match compares getWord ignoring case, so the two copies of one pool word
                // always match, and so would two pool words that share a word. The matched word is
                // then played again on a fresh player.
                AppUtils.playWord(
                    this,
                    this.firstCard!!,
                    null,
                    mediaPlayer
                )
                matchedCount++
                resetCards(false)
                // resetCards ran before the pair was flagged as matched, so their face-up flags
                // were cleared too. The adapter still draws them face up because it treats matched
                // cards as revealed.
                faceUpCount = 0
                textInfo.text = firstCard!!.getJapanese()
                firstCard!!.isMatched = true
                secondCard!!.isMatched = true
                firstCard = null
                secondCard = null

                //show overlay
                if (matchedCount >= pairCount) {
                    // With 6 pairs, the sixth match posts endRound to run 3 seconds later, which
                    // leaves time for the rubber-band and confetti animations.
                    Handler().postDelayed({
                        try {
                            roundWon = true
                            endRound()
                        } catch (ex: Exception) {
                        }
                    }, 3000L)
                }
                cardAdapter?.notifyDataSetChanged()
                return 2
            }
            //wrong match
            faceUpCount = 0
            // Input stays locked for 1 second. The delayed block then turns back whichever cards
            // firstCard and secondCard hold at that moment and unlocks input.
            inputEnabled = false
            Handler().postDelayed({
                try {
                    firstCard?.isFaceUp = false
                    secondCard?.isFaceUp = false
                    cardAdapter?.notifyDataSetChanged()
                    firstCard = null
                    secondCard = null
                } catch (ex: Exception) {
                }
                inputEnabled = true
            }, 1000L)
        }
        cardAdapter?.notifyDataSetChanged()
        // Reached after a first card is turned, so it returns 1.
        return faceUpCount
    }

    /**
     * Back, quit and close all finish the activity. The course next button shows a loaded ad
     * before moving on. Play runs a press animation on the title and, 300 ms later, a press-out on
     * the round panel, whose listener starts the next step.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.btnBack || id == DrawableIds.btnQuit || id == DrawableIds.layoutClose) {
            finish()
        } else if (id == DrawableIds.btnCourseNext) {
            if (interstitialAd != null) {
                showAdThenNext()
            } else {
                launchNextActivity()
            }
        } else if (id == DrawableIds.btnPlay) {
            try {
                YoYo.with(AppUtils.getPressTechnique())
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0L)
                    .duration(300L)
                    .repeat(0)
                    .playOn(findViewById<View>(DrawableIds.txtRoundTitle))
                Handler().postDelayed({
                    YoYo.with(AppUtils.getPressOutTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0L)
                        .duration(300L)
                        .repeat(0)
                        .withListener(RevealAnimationListener(this))
                        .playOn(findViewById<View>(DrawableIds.roundResultPanel))
                }, 300L)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Level 1 opens PuzzleGameForm and passes level along, and level 2 opens MatchTheHalvesForm
     * without it. Any other level returns without starting anything. courseTitle is only
     * initialized in course mode, so reading it outside a course throws.
     */
    private fun launchNextActivity() {
        val mIntent: Intent
        val title: String
        if (level == 1) {
            mIntent = Intent(this, PuzzleGameForm::class.java)
            // FLAG_ACTIVITY_NO_HISTORY keeps the started activity off the back stack once the user
            // leaves it. This activity itself is not finished here.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            mIntent.putExtra("level", level)
            mIntent.putExtra("called_from_course", true)
            mIntent.putExtra("course_id", courseId)
            title = courseTitle
        } else if (level == 2) {
            mIntent = Intent(this, MatchTheHalvesForm::class.java)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            mIntent.putExtra("called_from_course", true)
            mIntent.putExtra("course_id", courseId)
            title = courseTitle
        } else {
            return
        }
        mIntent.putExtra("course_title", title)
        startActivity(mIntent)
    }

    /**
     * Caches a row's card image so that recycled rows skip findViewById.
     */
    class ViewHolder {
        lateinit var imageView: ImageView
    }

    /**
     * An inner class, so it can read cardSize from the activity when sizing newly inflated rows.
     */
    inner class PictureAdapter(
        context: Context,
        private val layoutResId: Int,
        private val items: ArrayList<WordCard>
    ) : ArrayAdapter<WordCard?>(context, layoutResId, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var holder: ViewHolder
            val row: View
            // Only newly inflated rows get their size set; recycled rows keep the size they were
            // given when first inflated.
            if (convertView == null) {
                val inflater = (context as Activity).layoutInflater
                row = inflater.inflate(layoutResId, parent, false)
                holder = ViewHolder()
                holder.imageView = row.findViewById(DrawableIds.imgCard)
                holder.imageView.layoutParams.width = cardSize
                holder.imageView.layoutParams.height = cardSize
                row.tag = holder
            } else {
                row = convertView
                holder = convertView.tag as ViewHolder
            }
            val card = items[position]
            // The card back is always loaded first, and a matched or face-up card then loads its
            // picture over it. This way a recycled cell never keeps a previous card's picture.
            AppUtils.loadImage(
                this@PictureMemoryForm,
                holder.imageView,
                ColorRes.cardBack,
                150,
                150
            )
            if (card.isMatched || card.isFaceUp) {
                AppUtils.loadPicture(
                    this@PictureMemoryForm,
                    holder.imageView,
                    card.getImagePath(),
                    200,
                    200
                )
            }
            return row
        }
    }

    /**
     * With true, every card is turned face down and unmatched. With false, only the unmatched
     * cards are turned face down, and matched cards keep their flags.
     */
    private fun resetCards(resetAll: Boolean) {
        if (resetAll) {
            for (i in cardDeck.indices) {
                cardDeck[i].isFaceUp = false
                cardDeck[i].isMatched = false
            }
        } else {
            for (i in cardDeck.indices) {
                if (!cardDeck[i].isMatched) {
                    cardDeck[i].isFaceUp = false
                }
            }
        }
    }

    /**
     * Draws six topics at random, leaving out PairOfPictures, and takes one random word from each,
     * so a full pool has six words. A null topic list is skipped. An empty list makes random()
     * throw NoSuchElementException, which is caught and leaves the words added so far in the new
     * list.
     */
    private fun loadWordPool() {
        try {
            wordPool = ArrayList()
            val allowedTopics = Topic.values().filter {
                it != Topic.PairOfPictures
            }.shuffled().take(6)
            for (topic in allowedTopics) {
                val topicWords = AppUtils.loadWords(this, topic.name)
                if (topicWords != null) {
                    wordPool?.add(topicWords.random())
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The isInitialized check covers an onCreate that failed before the timer was built.
     * Cancelling keeps onFinish from running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (::countDownTimer.isInitialized)
                countDownTimer.cancel()
        } catch (ex: Exception) {
        }
    }

    /**
     * The load is asynchronous, so a tap on next before onAdLoaded goes straight to
     * launchNextActivity. Any exception or NoClassDefFoundError raised by the call is swallowed
     * and leaves interstitialAd null.
     */
    private fun loadInterstitialAd() {
        try {
            val adRequest: AdRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(loadedAd: InterstitialAd) {
                        this@PictureMemoryForm.interstitialAd = loadedAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }
                })
        } catch (ex: NoClassDefFoundError) {
        } catch (ex: Exception) {
        }
    }

    /**
     * The bar starts full at the limit and drops to the remaining milliseconds on each tick. For
     * example, 60 seconds into a 360000 ms round it reads about 300000.
     */
    private inner class ProgressCountDownTimer(timeLimit: Long, tickInterval: Long) :
        CountDownTimer(timeLimit, tickInterval) {
        init {
            progressBar.max = timeLimit.toInt()
            progressBar.progress = timeLimit.toInt()
        }

        override fun onTick(millisUntilFinished: Long) {
            progressBar.progress = millisUntilFinished.toInt()
        }

        /**
         * Does nothing while the activity is finishing. Otherwise it empties the bar and ends the
         * round as lost when busy is false.
         */
        override fun onFinish() {
            try {
                if (isFinishing) {
                } else {
                    progressBar.progress = 0
                    if (!busy) {
                        onTimeUp()
                    }
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Each landed star adds one to the displayed score only. The stored score was already raised
     * by 6 in endRound.
     */
    private fun animateScoreIncrement() {
        val flyingStar = findViewById<ImageView>(DrawableIds.imgFlyingStar)
        val scoreView = findViewById<View>(DrawableIds.scoreIcon)
        val animator = FlyingStarAnimator(flyingStar, scoreView, 6, 100f)
            .setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {}
                override fun onStarLanded(starIndex: Int) {
                    score++
                    textScore.text = score.toString()
                }

                override fun onEnd() {}
                override fun onCancel() {}
                override fun onRepeat() {}

            })
        animator.start()
    }

    /**
     * Holds the activity directly and posts its work to the main looper. The round panel is shown
     * when the press-out animation starts, and when the animation ends, AfterRevealRunnable starts
     * the next step.
     */
    private class RevealAnimationListener(private val activity: PictureMemoryForm) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Handler(activity.mainLooper).post(ShowStarRunnable(activity))
        }

        override fun onAnimationEnd(animation: Animator) {
            Handler(activity.mainLooper).post(AfterRevealRunnable(activity))
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}

        private class AfterRevealRunnable(private val activity: PictureMemoryForm) : Runnable {
            override fun run() {
                // Outside a course a new round starts, with a fresh random pool in unlimited mode.
                // In a course the success result screen is shown instead.
                if (!activity.calledFromCourse) {
                    if (activity.unlimitedMatch) {
                        activity.loadWordPool()
                    }
                    activity.startRound(activity.applicationContext)
                } else {
                    activity.showResult(true)
                }
            }
        }

        private class ShowStarRunnable(private val activity: PictureMemoryForm) : Runnable {
            override fun run() {
                activity.findViewById<View>(DrawableIds.roundResultPanel).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Posted when the overlay's fade-in starts, so that the overlay becomes visible while it is
     * still animating.
     */
    private class ShowOverlayRunnable(private val activity: PictureMemoryForm) : Runnable {
        override fun run() {
            activity.overlayScreen.visibility = View.VISIBLE
        }
    }

    /**
     * Makes the round panel visible as soon as its entry animation starts, because endRound hid it
     * beforehand.
     */
    private class FadeInListener(private val activity: PictureMemoryForm) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Handler().post(ShowStarViewRunnable(activity))
        }

        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}

        private class ShowStarViewRunnable(private val activity: PictureMemoryForm) : Runnable {
            override fun run() {
                activity.findViewById<View>(DrawableIds.roundResultPanel).visibility = View.VISIBLE
            }
        }
    }
}
