/*
 * Runs a listening quiz screen: each round plays a word's audio and shows four picture buttons,
 * and the player must tap the picture that matches before a countdown ends. onCreate loads the
 * word pool for a topic or a course, builds one OptionsShuffler round per question, and starts
 * hideRoundViews, whose cat animation ends by calling moveToNextRound. That call advances
 * roundIndex, restarts the RoundTimer, fills the buttons through setupChoices and plays the word.
 * A correct tap returns to moveToNextRound through the animation again, and the timer's onFinish
 * returns to it directly. After the last round, topic play offers a harder game in a dialog, while
 * course play shows a pass or fail panel whose button opens the next course game or rebuilds the
 * rounds for a retry.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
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
import app.quiz.MiscResourceIds
import app.quiz.OptionsShuffler
import app.quiz.Topic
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.ArrayList
import java.util.Collections
import nl.dionsegijn.konfetti.KonfettiView

// Listening quiz: the word is played and the player picks the matching
// picture out of four before the round timer runs out.
class GameMediumForm : EdgeToEdgeActivity(), View.OnClickListener {

    // Interstitial advertisement
    private var interstitialAd: InterstitialAd? = null
    // Banner advertisement
    private var adView: AdView? = null
    // Words used this round
    private lateinit var currentWord: WordCard
    // All possible answer words for this game's pool
    private lateinit var distractors: ArrayList<WordCard>
    // Collected full question set
    private lateinit var questions: ArrayList<WordCard>
    // Current round index
    private var roundIndex = 0

    /**
     * Replays the current answer word through imgListen_Click, and is hidden during each
     * transition.
     */
    private lateinit var listenButton: ImageButton
    /**
     * correctMark replaces idleMark after a correct pick, and moveToNextRound swaps them back.
     */
    private lateinit var correctMark: ImageView
    private lateinit var idleMark: ImageView
    /**
     * Replaced by each sound played: the word in moveToNextRound and imgListen_Click, and the
     * correct, wrong, pass and fail sounds.
     */
    private lateinit var player: MediaPlayer

    private lateinit var messageText: TextView
    /**
     * Tags are set by setupChoices, where "1" marks the correct picture and "0" the rest, and
     * imgPic_Click reads them.
     */
    private lateinit var option1Button: ImageButton
    private lateinit var option2Button: ImageButton
    private lateinit var option3Button: ImageButton
    private lateinit var option4Button: ImageButton

    // Coin score shown on screen
    private var coins = 0
    /**
     * Nullable, and written by the coin animation's landing callback as well as onCreate.
     */
    private var scoreText: TextView? = null
    // Course completion screen container
    private lateinit var relCourseResult: RelativeLayout
    // Next button
    private lateinit var btnCourseNext: Button

    /**
     * Feedback panel that showInfoPanel animates in and out; HideInfoRunnable reaches it from the
     * nested class to make it invisible.
     */
    private lateinit var relInfo: RelativeLayout
    // Topic name for this quiz
    private var topicStr = ""

    // Timer that decreases time remaining
    private var roundTimer: RoundTimer? = null
    // Timer progress bar
    private lateinit var timerBar: ProgressBar

    // Total time per round in milliseconds
    private var timeLimit: Int = 60000
    // Interval for timer ticks
    private val tickInterval: Int = 100

    // Course or quiz flag
    private var fromCourse = false
    // Course ID
    private var courseId = 0
    // Rocket animation picture
    private lateinit var imgRocketCat: ImageView
    // Level
    private var level = 0
    // Language
    private var language: String = "en"

    // Guide text
    private var guideText: String = ""
    // Feedback check text
    private var checkText: String = ""

    // All rounds content
    private var rounds: ArrayList<OptionsShuffler> = ArrayList()

    // Course padded pool
    private var padded = false
    // Course title
    private lateinit var courseTitle: String

    // Is pass
    private var passed = false
    // was answered
    private var answered = false

    // Correct picks count
    private var correctCount: Int = 0
    /**
     * Checked by RoundTimer.onFinish; while it is false, an expired timer moves on to the next
     * round.
     */
    private var finished = false

    /**
     * Requests a full-screen ad and keeps it in interstitialAd once loaded. A failed load leaves
     * the field null, so onClick then goes straight to openNextGame. Any NoClassDefFoundError or
     * other exception thrown while loading is swallowed, leaving the screen without an ad.
     */
    private fun loadInterstitialAd() {
        try {
            // Create an ad request.
            val request = AdRequest.Builder().build()
            // Load an interstitial ad.
            InterstitialAd.load(
                this, "YOUR_INTERSTITIAL_AD_UNIT_ID", request,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The outer-class qualifier is needed because the callback parameter
                        // shares the field's name.
                        this@GameMediumForm.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }
                })
        } catch (e: NoClassDefFoundError) {
            // Catch errors.
        } catch (e: Exception) {
        }
    }

    /**
     * Adds a banner AdView to the ad container and starts loading it. The view is made visible
     * before the request, then hidden again by the listener if loading fails, or by either catch
     * block if setup throws. adView stays null if the throw comes before it is created, which the
     * null checks cover.
     */
    private fun loadBannerAd() {
        try {
            // Find advertisement layout.
            val container = findViewById<LinearLayout>(DrawableIds.adContainer)
            // Create an ad view.
            adView = AdView(this)

            // Banner ad unit ID.
            adView!!.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

            // Listen ad state.
            adView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Show ad when loaded.
                    adView!!.visibility = View.VISIBLE
                }

                // Hide ad when loading fails.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    adView!!.visibility = View.GONE
                }
            }

            // Show ad view.
            adView!!.visibility = View.VISIBLE
            container.addView(adView)

            // Create an ad request.
            val request = AdRequest.Builder().build()

            // Set the ad size and load it.
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(request)
        } catch (e: NoClassDefFoundError) {
            if (adView != null) {
                adView!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            if (adView != null) {
                adView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Starts the game that follows this one in a course, chosen by level. Level 1 opens
     * MatchGameNewForm with a words_count of 6, and level 2 opens WordGameNewForm; both are
     * flagged NO_HISTORY and receive the course flag and id. Any other level returns without
     * starting anything. courseTitle is only initialized in course mode, so this must only be
     * reached from the course result panel.
     */
    private fun openNextGame() {
        // Route to the proper game screen.
        val nextIntent: Intent
        when (level) {
            1 -> {
                nextIntent = Intent(this, MatchGameNewForm::class.java)
                nextIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY)
                nextIntent.putExtra("level", level)
                nextIntent.putExtra("called_from_course", true)
                nextIntent.putExtra("course_id", courseId)
                nextIntent.putExtra("words_count", 6)
            }

            2 -> {
                nextIntent = Intent(this, WordGameNewForm::class.java)
                nextIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_HISTORY)
                nextIntent.putExtra("called_from_course", true)
                nextIntent.putExtra("course_id", courseId)
            }

            else -> return
        }
        // Placed after the when so that both branches pass the course title on.
        nextIntent.putExtra("course_title", courseTitle)
        startActivity(nextIntent)
    }

    /**
     * Advances play. If a round remains, it resets answered, swaps the info panel to the guide
     * text, increments roundIndex, restarts the timer, loads the new choices and plays the answer
     * word; otherwise it ends the game. roundIndex starts at -1, so the first call moves it to 0.
     * Example with three rounds: calls move roundIndex to 0, 1 and 2, and the fourth call fails 2
     * < 2 and ends the game.
     */
    private fun moveToNextRound() {
        // hideRoundViews shows both marks just before calling this, and these lines leave only the
        // idle mark visible.
        relCourseResult.visibility = View.INVISIBLE
        idleMark.visibility = View.VISIBLE
        correctMark.visibility = View.INVISIBLE
        // Proceed to next item if available
        if (roundIndex < rounds.size - 1) {
            answered = false
            // Hide info panel
            showInfoPanel(-1, false, "")

            Handler().postDelayed({
                // Guide instructions
                showInfoPanel(2, true, guideText)
            }, 500)

            roundIndex += 1

            // start restarts the countdown from the full timeLimit, so each round gets the whole
            // 120000 ms and the next tick refills the bar.
            roundTimer!!.start()

            // Must run after the increment because setupChoices reads rounds[roundIndex].
            setupChoices()
            // The word plays after one second, on the UI thread and on a fresh MediaPlayer, which
            // leaves time for the 500 ms bounce-in of the choices.
            Thread {
                // Wait for animation
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                runOnUiThread {
                    player = MediaPlayer()
                    val answer = rounds[roundIndex].answer!!
                    AppUtils.playWord(this, answer, null, player)
                }
            }.start()
        } else {
            // End of rounds
            if (!passed && !fromCourse) {
                // Topic play reaches showFinishDialog in either branch, because passed is only set
                // to true in course mode.
                showFinishDialog()
            } else if (fromCourse) {
                // In course mode, the pass test counts rounds marked isDone in imgPic_Click, and 3
                // or more is a pass. So 3 done of 5 passes and 2 of 5 fails, and a course with
                // fewer than 3 words can never pass.
                passed = true
                var totalDone = 0
                for (round in rounds) {
                    if (round.isDone)
                        totalDone += 1
                }
                if (totalDone < 3) {
                    passed = false
                }
                showCourseResult(passed)
            } else {
                showFinishDialog()
            }
        }
    }

    /**
     * A nested rather than inner class, so it holds the form explicitly. showInfoPanel posts it
     * after the hide animation ends, so the panel becomes invisible only once it has slid out.
     */
    private class HideInfoRunnable(form: GameMediumForm) : Runnable {

        private val form: GameMediumForm = form
        override fun run() {
            // Clear information panel
            form.relInfo.visibility = View.INVISIBLE
        }
    }

    /**
     * Counts down one round. The constructor sizes the timer bar to the full duration, each tick
     * sets the progress to the remaining milliseconds, and expiry forces the next round. With
     * 120000 ms and ticks every 100 ms, 30 seconds in the bar shows 90000 of 120000, three
     * quarters full.
     */
    private inner class RoundTimer(totalMs: Long, intervalMs: Long) :
        CountDownTimer(totalMs, intervalMs) {

        /**
         * Runs at construction, so timerBar must already be found, and onCreate creates the timer
         * only after that lookup.
         */
        init {
            // Set timer bar progress
            timerBar.max = totalMs.toInt()
            timerBar.progress = totalMs.toInt()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Update timer bar
            timerBar.progress = millisUntilFinished.toInt()
        }

        /**
         * Expiry skips straight to moveToNextRound with no cat animation. The isFinishing check
         * keeps it from acting while the activity is closing, and any exception is swallowed.
         */
        override fun onFinish() {
            try {
                if (!isFinishing) {
                    timerBar.progress = 0
                    // Out of time: move on to the next round
                    if (!finished) {
                        skipToNextRound()
                    }
                }
            } catch (e: Exception) {

            }
        }

    }

    /**
     * Hides the whole round and plays the transition. After 500 ms the cat slides in and bounces,
     * and 500 ms after the slide-in ends it slides out. Only when the slide-out ends are the
     * choices and the listen button shown again and moveToNextRound called. onCreate, resetRounds
     * and a correct pick all reach the next round through this, so they wait about two seconds.
     */
    private fun hideRoundViews() {
        option1Button.visibility = View.INVISIBLE
        option2Button.visibility = View.INVISIBLE
        option3Button.visibility = View.INVISIBLE
        option4Button.visibility = View.INVISIBLE
        listenButton.visibility = View.INVISIBLE

        idleMark.visibility = View.INVISIBLE
        correctMark.visibility = View.INVISIBLE
        relInfo.visibility = View.INVISIBLE
        imgRocketCat.visibility = View.INVISIBLE

        // Clearing the result panel here also hides it when resetRounds starts a retry.
        relCourseResult.visibility = View.INVISIBLE

        // Initialize handler for main thread
        Handler(Looper.getMainLooper()).postDelayed({
            // Start flying animation
            YoYo.with(Techniques.SlideInLeft)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(500)
                .repeat(0)
                .onStart {
                    imgRocketCat.visibility = View.VISIBLE
                }.onEnd {
                    // Start bounce animation
                    YoYo.with(Techniques.Bounce)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(200)
                        .repeat(3)
                        .playOn(imgRocketCat)

                    Handler(Looper.getMainLooper()).postDelayed({
                        // Cat running animation
                        YoYo.with(Techniques.SlideOutRight)
                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator())
                            .delay(0)
                            .duration(500)
                            .repeat(0)
                            .onEnd {
                                option1Button.visibility = View.VISIBLE
                                option2Button.visibility = View.VISIBLE
                                option3Button.visibility = View.VISIBLE
                                option4Button.visibility = View.VISIBLE
                                listenButton.visibility = View.VISIBLE

                                idleMark.visibility = View.VISIBLE
                                // Both marks are shown here, but moveToNextRound immediately hides
                                // correctMark again.
                                correctMark.visibility = View.VISIBLE
                                imgRocketCat.visibility = View.INVISIBLE
                                moveToNextRound()
                            }
                            .playOn(imgRocketCat)
                    }, 500)
                }
                .playOn(imgRocketCat)
        }, 500)
    }

    /**
     * Fills the course result panel. On a pass it loads the pass picture and turns the button into
     * a next button that bounces in after 3 seconds, then plays the pass sound, may store course
     * progress and plays confetti. On a fail the retry label shows at once, with the failure text
     * and sound. onClick reads passed to choose between the next game and resetRounds.
     */
    private fun showCourseResult(success: Boolean) {
        relCourseResult.visibility = View.VISIBLE

        if (success) {
            AppUtils.loadImage(
                this,
                findViewById(DrawableIds.resultImage),
                ColorRes.passPicture,
                200,
                200
            )

            // Kept hidden until the delayed animation's onStart, so the result is on screen for 3
            // seconds before the player can move on.
            btnCourseNext.visibility = View.INVISIBLE
            btnCourseNext.setBackgroundResource(ColorRes.nextButtonBackground)
            btnCourseNext.text = AppUtils.getNextLabel(language)

            Handler().postDelayed({
                YoYo.with(Techniques.BounceInDown)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(1000)
                    .repeat(0)
                    .onStart {
                        btnCourseNext.visibility = View.VISIBLE
                    }.playOn(btnCourseNext)
            }, 3000)

            // Report success text
            findViewById<TextView>(DrawableIds.resultTitleText).text = "WELL-DONE"
            // Report success detail
            findViewById<TextView>(DrawableIds.resultDetailText).text = ""

            findViewById<TextView>(DrawableIds.resultTitleText).setTextColor(Color.rgb(46, 198, 70))

            player = MediaPlayer.create(
                this, MiscResourceIds.passSound
            )

            AppUtils.startPlayer(player)

            // Progress is written only when courseId is above the stored value for that level.
            // Levels 1 and 2 use different preference accessors, and any other level stores
            // nothing.
            if (level == 1) {
                if (courseId > UserPreferences.getVocabCoursePre(this)) {
                    UserPreferences.setVocabCourseScenePre(
                        this,
                        1
                    )
                }
            } else if (level == 2) {
                if (courseId > UserPreferences.getVocabCourse(this)) {
                    UserPreferences.setVocabCourseScene(
                        this,
                        2
                    )
                }
            }

            // Play confetti
            val konfettiView = findViewById<KonfettiView>(DrawableIds.konfettiLayer)
            AppUtils.startConfetti(konfettiView)
        } else {
            AppUtils.loadImage(
                this,
                findViewById(DrawableIds.resultImage),
                ColorRes.failPicture,
                200,
                200
            )

            btnCourseNext.setBackgroundResource(ColorRes.retryButtonBackground)
            btnCourseNext.text = AppUtils.getRetryLabel(language)

            // Report failure text
            findViewById<TextView>(DrawableIds.resultTitleText).text = "FAIL"
            // Report failure detail
            findViewById<TextView>(DrawableIds.resultDetailText).text =
                "You must complete at least 3 words. Come on!"

            findViewById<TextView>(DrawableIds.resultTitleText).setTextColor(Color.rgb(215, 20, 27))

            player = MediaPlayer.create(
                this, MiscResourceIds.failSound
            )
            AppUtils.startPlayer(player)
        }
        YoYo.with(Techniques.BounceIn)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(700)
            .repeat(0)
            .playOn(findViewById(DrawableIds.resultImage))
    }

    /**
     * Loads the current round's four option pictures and tags the buttons for imgPic_Click: every
     * button gets "0", then the first option whose word equals the answer's, ignoring case, gets
     * "1". If two options carry the answer word, only the earlier button is tagged, and if none
     * match, no button counts as correct. Requires rounds[roundIndex].options to hold at least
     * four cards.
     */
    private fun setupChoices() {

        AppUtils.loadImage(
            this,
            option1Button,
            rounds[roundIndex].options!![0].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            option2Button,
            rounds[roundIndex].options!![1].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            option3Button,
            rounds[roundIndex].options!![2].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            option4Button,
            rounds[roundIndex].options!![3].imageName,
            180,
            180
        )

        // Clears the green or red tint that imgPic_Click left on the previous round.
        option1Button.setBackgroundColor(Color.TRANSPARENT)
        option2Button.setBackgroundColor(Color.TRANSPARENT)
        option3Button.setBackgroundColor(Color.TRANSPARENT)
        option4Button.setBackgroundColor(Color.TRANSPARENT)

        option1Button.tag = "0"
        option2Button.tag = "0"
        option3Button.tag = "0"
        option4Button.tag = "0"

        // set image correct
        if (rounds[roundIndex].options!![0].word.lowercase()
                .equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)
        ) {
            option1Button.tag = "1"
        } else if (rounds[roundIndex].options!![1].word.lowercase()
                .equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)
        ) {
            option2Button.tag = "1"
        } else if (rounds[roundIndex].options!![2].word.lowercase()
                .equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)
        ) {
            option3Button.tag = "1"
        } else if (rounds[roundIndex].options!![3].word.lowercase()
                .equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)
        ) {
            option4Button.tag = "1"
        }

        // Buttons enter alternately from the right and the left, each in 500 ms, and
        // moveToNextRound's one-second wait before the word plays covers this.
        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .playOn(option1Button)

        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .playOn(option2Button)

        YoYo.with(Techniques.BounceInRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .playOn(option3Button)

        YoYo.with(Techniques.BounceInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .playOn(option4Button)
    }

    /**
     * Shows or hides the feedback panel. When isShow is true, the text and visibility are set
     * first, then type picks the background: 0 for a correct answer, 1 for neutral and 2 for the
     * guide. Any other type returns after the text is set, with no animation. When isShow is
     * false, type and text are ignored; the panel animates out and HideInfoRunnable then makes it
     * invisible.
     */
    private fun showInfoPanel(type: Int, isShow: Boolean, text: String) {

        val animationComposer: YoYo.AnimationComposer = if (isShow) {
            messageText.text = text
            relInfo.visibility = View.VISIBLE
            when (type) {
                0 -> {
                    relInfo.setBackgroundResource(ColorRes.correctInfoBackground)
                    YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }

                1 -> {
                    relInfo.setBackgroundResource(ColorRes.neutralInfoBackground)
                    YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }

                2 -> {
                    relInfo.setBackgroundResource(ColorRes.guideInfoBackground)
                    YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }

                else -> return
            }
        } else {
            YoYo.with(AppUtils.getFeedbackOutTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(400)
                .repeat(0)
                .withListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // Hide the panel once the animation ends
                            Handler().post(HideInfoRunnable(this@GameMediumForm))
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    }
                )
        }
        animationComposer.playOn(relInfo)
    }

    /**
     * Used by the back key and both back controls; it finishes without showing the finish dialog.
     */
    private fun finishActivity() {
        finish()
    }

    /**
     * Called by the timer on expiry; unlike a correct pick, it moves to the next round without the
     * transition animation.
     */
    private fun skipToNextRound() {
        moveToNextRound()
    }

    /**
     * Flies stars from the coin image to the counter, and each landing adds one to the coins shown
     * on screen. The stored score is raised separately, by 4, in imgPic_Click.
     */
    private fun animateCoinCounter() {
        val startImage: ImageView = findViewById(DrawableIds.coinImage)
        val endTextView: View = findViewById(DrawableIds.coinCounter)

        FlyingStarAnimator(startImage, endTextView, 4, 100f)
            .setDuration(1_000L)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStarLanded(index: Int) {
                    coins += 1
                    scoreText?.text = coins.toString()
                }

                override fun onStart() {
                }

                override fun onEnd() {
                }

                override fun onCancel() {
                }

                override fun onRepeat() {
                }
            })
            .start()
    }

    /**
     * Finds the course result panel and its button, sets their fonts and routes the button to
     * onClick. It runs in both modes because moveToNextRound and hideRoundViews use
     * relCourseResult in every mode.
     */
    private fun initCourseViews() {
        // Initialize course result layout
        relCourseResult = findViewById(DrawableIds.courseResultPanel)
        relCourseResult.visibility = View.INVISIBLE

        findViewById<TextView>(DrawableIds.resultTitleText).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(DrawableIds.resultDetailText).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnCourseNext = findViewById(DrawableIds.courseNextButton)
        btnCourseNext.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnCourseNext.setOnClickListener(this)
    }

    /**
     * Shown at the end of topic play. Confirming finishes this screen and opens GameHardForm with
     * the same Topic extra, and cancelling only finishes it.
     */
    private fun showFinishDialog() {
        // Create dialog
        val dialog = AppUtils.createMessageDialog(
            this,
            "English 4 kids",
            "You've finished this test.\n" +
                    "Would you like to test the next level?",
            160
        )

        // Handle Confirm button on learn mode completion
        dialog.findViewById<Button>(DrawableIds.dialogOkButton).setOnClickListener {
            finish()
            val nextIntent =
                Intent(this@GameMediumForm, GameHardForm::class.java)
            nextIntent.putExtra("Topic", topicStr)
            startActivity(nextIntent)
            dialog.dismiss()
        }

        // Cancel button
        dialog.findViewById<Button>(DrawableIds.dialogCancelButton).setOnClickListener {
            dialog.dismiss()
            finish()
        }
    }

    /**
     * Passes the keys guide and check together with English texts in the same order, and reads the
     * results back by position: index 0 is guide and 1 is check. language must be set first, as
     * onCreate does.
     */
    private fun loadLocalizedStrings() {
        // Fetch localized strings
        val localized = AppUtils.loadLocalization(
            this,
            "localization/game_easy_form.txt",
            language,
            arrayListOf("guide", "check"),
            arrayListOf("Listen & Pick the right image", "Check")
        )

        guideText = localized[0]
        checkText = localized[1]
    }

    /**
     * Prepares a retry after a failed course. It resets the counters and flags, stops the timer,
     * reshuffles the questions and builds fresh rounds, so the failed attempt's isDone marks are
     * gone, then replays the transition that starts round 0. roundIndex goes back to -1 because
     * moveToNextRound increments it before use.
     */
    private fun resetRounds() {
        roundIndex = -1
        correctCount = 0
        answered = false
        passed = false
        // Stopping the old countdown keeps its onFinish from skipping a round during the
        // transition; moveToNextRound starts it again.
        roundTimer!!.cancel()

        Collections.shuffle(questions)
        rounds.clear()
        // Create a round for each question in the pool
        for (i in 0 until questions.size) {
            // Each round is built from a freshly shuffled distractor order.
            Collections.shuffle(distractors)
            currentWord = questions[i]
            val round = OptionsShuffler()
            // Padded course pools use buildUnfiltered and all others use buildShuffled; both are
            // asked for 4 options and given currentWord.
            if (fromCourse && padded) {
                round.buildUnfiltered(4, distractors, currentWord)
            } else {
                round.buildShuffled(4, distractors, currentWord)
            }
            rounds.add(round)
        }

        hideRoundViews()
    }

    /**
     * Replays the current answer on a new MediaPlayer. Before the first round roundIndex is -1, so
     * the lookup throws and the catch leaves the click without effect.
     */
    fun imgListen_Click(v: View) {
        try {
            player = MediaPlayer()
            val answer = rounds[roundIndex].answer!!
            AppUtils.playWord(this, answer, null, player)
        } catch (e: Exception) {

        }
    }

    /**
     * A wrong pick only tints the button and plays a sound. The round stays open and the timer
     * keeps running, so the player may pick again. After a correct pick, picks are ignored until
     * the next round.
     */
    fun imgPic_Click(v: View) {
        // answered is set by a correct pick and cleared in moveToNextRound, so taps made during
        // the transition do nothing.
        if (answered) return
        try {
            var correct: Boolean
            // The tag comes from setupChoices, where "1" marks the correct picture.
            if (v.tag.toString().equals("1", ignoreCase = true)) {
                correct = true
            } else {
                correct = false
            }
            if (correct) {
                answered = true
                idleMark.visibility = View.INVISIBLE
                correctMark.visibility = View.VISIBLE

                animateCoinCounter()

                YoYo.with(Techniques.Swing)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(
                        AccelerateDecelerateInterpolator()
                    )
                    .delay(0)
                    .duration(700)
                    .repeat(0)
                    .playOn(correctMark)

                v.setBackgroundColor(Color.rgb(181, 255, 190))
                val konfettiView = findViewById<KonfettiView>(DrawableIds.konfettiLayer)
                AppUtils.showConfetti(this, konfettiView, v)

                player = MediaPlayer.create(
                    this, MiscResourceIds.correctSound
                )
                AppUtils.startPlayer(player)

                correctCount += 1

                // A correct pick adds 4 to the stored score and 4 stars, and the progress is saved
                // right after.
                UserPreferences.addScore(this, 4)

                AppUtils.setStars(AppUtils.getStars() + 4)
                AppUtils.saveProgress(this)

                showInfoPanel(0, true, rounds[roundIndex].answer!!.english)

                // Topic play records the answer in the word store under the lowercased topic and
                // the key "6", the same key onCreate uses to read history. Course play instead
                // marks the round done for the pass count.
                if (!fromCourse) {
                    // Record the answer in learning history
                    val repo = AppUtils.getWordStore()
                    repo?.recordAnswer(rounds[roundIndex].answer!!, topicStr.lowercase(), "6")
                } else {
                    rounds[roundIndex].isDone = true
                }
                // Cancelled so it cannot skip ahead during the 1.5 s pause and the transition that
                // follows; hideRoundViews leads to moveToNextRound, which restarts it.
                roundTimer!!.cancel()
                prepareRound()
                // The 1.5 s pause lets the swing, the confetti and the sound play before the round
                // views hide.
                Thread {
                    try {
                        Thread.sleep(1500)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    runOnUiThread {
                        hideRoundViews()
                    }
                }.start()
            } else {
                // A wrong pick tints only the tapped button, and setupChoices clears the tint on
                // the next round.
                v.setBackgroundColor(Color.rgb(255, 198, 192))
                player = MediaPlayer.create(
                    this, MiscResourceIds.wrongSound
                )
                AppUtils.startPlayer(player)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The ad is single-use, and every callback clears the field. The next game opens after the ad
     * is dismissed, or at once when it fails to show.
     */
    private fun showInterstitialAd() {
        // onClick calls this only when interstitialAd is set; the callback is attached before
        // show, so the next game starts once the ad ends.
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                    openNextGame()
                }

                override fun onAdDismissedFullScreenContent() {
                    interstitialAd = null
                    openNextGame()
                }

                override fun onAdShowedFullScreenContent() {
                    interstitialAd = null
                }
            }
            interstitialAd?.show(this@GameMediumForm)
        }
    }

    override fun onBackPressed() {
        finishActivity()
    }

    /**
     * After a pass, the course next button advances, through the interstitial ad when one is
     * loaded; after a fail it retries. passed is set in moveToNextRound before the panel appears.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.backButton || id == DrawableIds.backPanel) {
            finishActivity()
        } else if (id == DrawableIds.courseNextButton) {
            if (passed) {
                if (interstitialAd != null) {
                    showInterstitialAd()
                } else {
                    openNextGame()
                }
            } else {
                resetRounds()
            }
        }
    }

    /**
     * Requires a level extra, plus a Topic extra when called_from_course is absent or false;
     * course play needs course_id and course_title instead. The order matters: views must be found
     * before RoundTimer is created and before hideRoundViews runs, and the rounds must exist
     * before the first moveToNextRound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.gameMediumLayout)

        level = intent.extras!!.getInt("level")

        topicStr = ""

        if (intent.extras!!.containsKey("called_from_course")) {
            fromCourse = intent.extras!!.getBoolean("called_from_course")
        }
        if (!fromCourse) {
            topicStr = intent.extras!!.getString("Topic")!!
        } else {
            courseId = intent.extras!!.getInt("course_id")
            courseTitle = intent.extras!!.getString("course_title")!!
        }

        // Overrides the 60000 default, so each round lasts 120 seconds.
        timeLimit = 120000
        // Load display preferences and content
        AppUtils.setupWindow(this)

        language = UserPreferences.getLanguage(this)

        loadLocalizedStrings()

        scoreText = findViewById(DrawableIds.scoreLabel)
        scoreText!!.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        messageText = findViewById(DrawableIds.infoLabel)
        messageText!!.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // The info text shrinks from 40 sp down to 12 sp, in 1 sp steps, to fit the panel.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            messageText!!, 12, 40, 1, TypedValue.COMPLEX_UNIT_SP
        )

        // The on-screen counter starts from the stored score, and animateCoinCounter adds to it.
        coins = UserPreferences.getScore(this)
        scoreText?.text = coins.toString()

        listenButton = findViewById(DrawableIds.listenImageButton)

        option1Button = findViewById(DrawableIds.pictureButton1)
        option2Button = findViewById(DrawableIds.pictureButton2)
        option3Button = findViewById(DrawableIds.pictureButton3)
        option4Button = findViewById(DrawableIds.pictureButton4)

        timerBar = findViewById(DrawableIds.timerProgress)

        relInfo = findViewById(DrawableIds.infoPanel)

        idleMark = findViewById(DrawableIds.idleMarkImage)
        AppUtils.loadImage(
            this,
            idleMark,
            ColorRes.idleMarkPicture,
            200,
            200
        )

        correctMark = findViewById(DrawableIds.correctMarkImage)
        AppUtils.loadImage(
            this,
            correctMark,
            ColorRes.correctMarkPicture,
            200,
            200
        )

        imgRocketCat = findViewById(DrawableIds.rocketCatImage)

        // Handle back button
        findViewById<View>(DrawableIds.backButton).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.backPanel).setOnClickListener(this)
        // Handle header title
        val headerText = findViewById<TextView>(DrawableIds.headerTitleText)
        headerText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // Topic play shows the English name of the Topic enum value, or "Medium" when the topic is
        // "-"; Topic.valueOf throws for names it does not contain.
        val headerTitle: String? = if (!fromCourse) {
            if (!topicStr.equals("-", ignoreCase = true)) {
                Topic.valueOf(topicStr).english
            } else {
                "Medium"
            }
        } else {
            intent.extras!!.getString("course_title")
        }
        headerText.text = headerTitle

        listenButton!!.setOnClickListener { v -> imgListen_Click(v) }

        option1Button!!.setOnClickListener { v -> imgPic_Click(v) }
        option2Button!!.setOnClickListener { v -> imgPic_Click(v) }
        option3Button!!.setOnClickListener { v -> imgPic_Click(v) }
        option4Button!!.setOnClickListener { v -> imgPic_Click(v) }

        // Initialize course-related views and states
        initCourseViews()

        // roundIndex starts at -1 so that the first moveToNextRound lands on index 0.
        roundIndex = -1
        correctCount = 0
        answered = false
        passed = false

        // Load topic or course words
        if (!fromCourse) {
            distractors = AppUtils.loadWords(this, topicStr)
            questions = AppUtils.loadWords(this, topicStr)
        } else {
            distractors = AppUtils.loadWordsByCourse(this, courseId)
            questions = AppUtils.loadWordsByCourse(this, courseId)
            distractors = AppUtils.loadWordsByCourse(this, courseId)
            questions = AppUtils.loadWordsByCourse(this, courseId)
            padded = false
            // Courses with fewer than 4 words are padded by cycling through questions, and padded
            // switches round building to buildUnfiltered. For example, two words A and B give A,
            // B, A, B, and a single word fills all four slots. With no questions, the first lookup
            // throws.
            if (distractors.size < 4) {
                padded = true
                var need = 4 - distractors.size
                var qi = 0
                while (need > 0) {
                    distractors.add(questions[qi])
                    qi++
                    if (qi >= questions.size) qi = 0
                    need--
                }
            }
        }

        rounds = ArrayList()
        // Shuffled before the history merge, so the order of the merged list is whatever
        // mergeWords produces.
        Collections.shuffle(questions)

        // Add learning history to the main question set
        if (!fromCourse) {
            // Topic play adds the words recorded earlier for this topic under the key "6". If the
            // store is null or the merge throws, the catch keeps the plain topic list.
            try {
                val repo = AppUtils.getWordStore()!!
                val historyCards = repo.getWords(
                    topicStr.trim().lowercase(),
                    "6"
                )
                questions = AppUtils.mergeWords(historyCards, questions)
            } catch (e: Exception) {
            }
        }

        // Build rounds one by one
        for (i in 0 until questions.size) {
            // Same build as in resetRounds: one round per question, each made from a freshly
            // shuffled distractor list.
            Collections.shuffle(distractors)
            currentWord = questions[i]
            val round = OptionsShuffler()
            if (fromCourse && padded) {
                round.buildUnfiltered(4, distractors, currentWord)
            } else {
                round.buildShuffled(4, distractors, currentWord)
            }
            rounds.add(round)
        }

        // Start with first round
        roundTimer = RoundTimer(
            timeLimit.toLong(),
            tickInterval.toLong()
        )

        prepareRound()

        // Starts the opening transition, which ends in the first moveToNextRound and the first
        // timer start.
        hideRoundViews()
        // Configure advertisement
        if (UserPreferences.getHideAds(this) == 0) {
            // Ads load only when the hide-ads preference is 0.
            loadBannerAd()
            loadInterstitialAd()
        }
    }

    private fun prepareRound() {
    }

    // Clear resources
    override fun onDestroy() {
        super.onDestroy()
        // Destroys the banner and cancels the timer so that onFinish cannot fire for a destroyed
        // screen; any error here is swallowed.
        try {
            if (adView != null) {
                adView!!.destroy()
            }
            if (roundTimer != null) {
                roundTimer!!.cancel()
            }
        } catch (ex: Exception) {
        }
    }

    // Pause ad
    override fun onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (adView != null) {
            adView!!.pause()
        }
        super.onPause()
    }

    // Resume ad
    override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }
    }
}
