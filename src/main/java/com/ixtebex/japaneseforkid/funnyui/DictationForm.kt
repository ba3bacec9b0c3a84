/*
 * Runs a listening quiz: each question plays a word's audio from assets and lays out shuffled kana
 * letter buttons, and the child taps them to spell the word. Taps build textAnswer, and
 * checkAnswer runs after each tap, comparing it with the word's kana, trimmed and ignoring case. A
 * match awards 5 points, animates stars into the score, shows the word's picture and records the
 * answer in the word store when one exists. The screen's state lives in shared fields:
 * currentIndex, the answerButtons tap stack and the isAudioPlaying flag. onCreate must bind every
 * view and load questions before its first loadQuestion call, and each Next tap advances
 * currentIndex and rebuilds the screen.
 */
package com.ixtebex.japaneseforkid.funnyui

import com.bumptech.glide.request.RequestOptions
import android.animation.Animator
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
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
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.Collections
import java.util.Locale
import java.util.Random
import org.apmem.tools.layouts.FlowLayout

/**
 * Handles its own button clicks through onClick, while the generated letter buttons get separate
 * listeners in addLetterButton.
 */
class DictationForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Score shown in txtScore, seeded from saved preferences in onCreate and raised by one for
     * each landed star.
     */
    private var score = 0
    private lateinit var txtScore: TextView
    private lateinit var btnNext: Button
    private lateinit var btnListen: ImageButton
    private lateinit var buttonsContainer: FlowLayout
    private lateinit var imgPicture: ImageView
    private lateinit var textAnswer: TextView
    /**
     * Index into questions; it can briefly equal questions.size after a Next tap, and loadQuestion
     * then wraps it to 0.
     */
    private var currentIndex = 0
    /**
     * Reset to 5 for each question; only playWordAudio changes it otherwise, and only when called
     * with isReplay true.
     */
    private var replaysLeft = 5
    private lateinit var questions: ArrayList<WordCard>
    /**
     * True while a MediaPlayer started by playWordAudio is running; replayAudio ignores taps while
     * it is set.
     */
    private var isAudioPlaying = false
    private var answered = false
    /**
     * Filled once in onCreate and read by addLetterButton to choose the letter button size.
     */
    private var screenDiagonal = 0.0
    /**
     * Topic name from the launching intent; "-" stands for all topics in the title.
     */
    private lateinit var topicStr: String
    private lateinit var relInfo: RelativeLayout
    private lateinit var btnClearAnswer: ImageButton
    private lateinit var relReward: RelativeLayout
    private lateinit var textScoreReward: TextView
    private var languageCode = "en"
    private val defaultTextColor = Color.rgb(24, 61, 184)
    private val correctColor = Color.rgb(40, 174, 51)
    /**
     * Letter buttons in the order they were tapped, used as a stack so deleteLetter can re-enable
     * the button whose letter it removes.
     */
    private var answerButtons: ArrayList<Button>? = null
    /**
     * Pool from which loadQuestion draws random filler letters.
     */
    private val kanaChars = arrayOf("あ", "い", "く", "け", "し", "す", "せ", "そ", "た", "ち", "つ", "て", "と", "な", "に", "も", "や", "よ", "ら", "る")
    private var adView: AdView? = null
    private lateinit var relHelp: RelativeLayout
    private lateinit var btnHelp: ImageButton

    // Screen diagonal in inches
    private fun computeScreenDiagonal(): Double {
        // Example: 1080 by 1920 pixels at 480 dpi on both axes gives 2.25 and 4.0 inches, and
        // sqrt(5.0625 + 16) is about 4.59 inches.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val hPx = dm.widthPixels
        val vPx = dm.heightPixels
        val xdpi = dm.xdpi.toDouble()
        val ydpi = dm.ydpi.toDouble()
        return Math.sqrt(Math.pow(hPx.toDouble() / xdpi, 2.0) + Math.pow(vPx.toDouble() / ydpi, 2.0))
    }

    /**
     * Width and height both 0 load the drawable at its natural size; otherwise Glide resizes it to
     * width by height. The placeholder is used both while loading and on error, and any exception
     * is swallowed.
     */
    private fun loadIcon(imageButton: ImageButton, glideDrawable: Int, width: Int, height: Int) {
        try {
            val placeholder = ColorRes.placeholderImage
            if (width == 0 && height == 0) {
                val req = Glide.with(this).load(glideDrawable).apply(
                    RequestOptions().placeholder(placeholder)
                        .error(placeholder))
                req.into(imageButton)
            } else {
                val req = Glide.with(this).load(glideDrawable).apply(
                    RequestOptions().placeholder(placeholder)
                        .error(placeholder)
                        .override(width, height))
                req.into(imageButton)
            }
        } catch (e: Exception) { }
    }

    /**
     * Builds the banner at run time and keeps it in adView so the listener can show or hide it.
     * Any failure, including a missing ad class, hides whatever view was created.
     */
    private fun loadBannerAd() {
        try {
            val adContainer = findViewById<LinearLayout>(DrawableIds.adContainer)
            // also assigns adView before the listener is attached, so its callbacks see a non-null
            // field.
            val newAdView = AdView(this).also { adView = it }
            newAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            newAdView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failed load collapses the banner slot.
                    adView!!.setVisibility(View.GONE)
                }

                override fun onAdLoaded() {
                    adView!!.setVisibility(View.VISIBLE)
                }
            })
            // Shown at once; the listener collapses it if loading fails.
            newAdView.setVisibility(View.VISIBLE)
            adContainer.addView(newAdView)
            val adRequest = AdRequest.Builder().build()
            // The ad size and unit id must be set before loadAd is called.
            newAdView.setAdSize(AppUtils.getAdSize(this))
            newAdView.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.setVisibility(View.GONE)
        } catch (e: Exception) {
            adView?.setVisibility(View.GONE)
        }
    }

    /**
     * Opens the word's mp3 from assets and plays it on a new MediaPlayer, which releases itself on
     * completion. Words without audio and any exception leave isAudioPlaying false.
     */
    private fun playWordAudio(word: WordCard, isReplay: Boolean) {
        try {
            // Set before playback so replayAudio cannot start a second player. It is cleared again
            // if opening or preparing the file throws.
            isAudioPlaying = true
            // Counts only replays flagged by the caller; replayAudio and loadQuestion both pass
            // false.
            if (isReplay) replaysLeft--
            if (!word.hasNoAudio()) {
                // The file name is the audio id lowercased with the default locale, under the
                // assets audio folder.
                val descriptor = assets.openFd("audio/${word.getAudioId().lowercase(Locale.getDefault())}.mp3")
                val fdp = descriptor.fileDescriptor
                val startOffset = descriptor.startOffset
                val length = descriptor.length
                val mp = MediaPlayer()
                mp.setDataSource(fdp, startOffset, length)
                // MediaPlayer lets the caller close the descriptor once setDataSource returns.
                descriptor.close()
                // prepare is synchronous, so start can follow at once.
                mp.prepare()
                mp.start()
                mp.setOnCompletionListener { player ->
                    isAudioPlaying = false
                    player.release()
                }
            } else {
                // No audio for this word, so nothing is playing and a replay tap may try again.
                isAudioPlaying = false
            }
        } catch (e: Exception) {
            isAudioPlaying = false
        }
    }

    /**
     * Replays the current word unless audio is already playing; extra taps while it plays do
     * nothing.
     */
    private fun replayAudio() {
        try {
            if (!isAudioPlaying) {
                playWordAudio(questions[currentIndex], false)
            }
        } catch (e: Exception) { }
    }

    /**
     * Adds the tapped button's letter to the answer, pushes the button on the stack, disables it
     * so each button counts once, and checks the answer after every tap.
     */
    private fun appendLetter(button: Button) {
        try {
            // Answers are capped at 30 characters; extra taps are ignored.
            if (textAnswer.text.toString().length >= 30) return
            textAnswer.text = "" + textAnswer.text + button.text
            answerButtons!!.add(button)
            btnClearAnswer.setVisibility(View.VISIBLE)
            setLetterEnabled(button, false)
            checkAnswer()
        } catch (e: Exception) { }
    }

    /**
     * Removes the last typed character and re-enables the last pushed button. If the stack is
     * empty when text is present, the lookup throws after the text was shortened and the catch
     * re-enables every letter button.
     */
    private fun deleteLetter() {
        try {
            if (textAnswer.text.toString().length == 0) return
            textAnswer.text = textAnswer.text.toString()
                .substring(0, textAnswer.text.toString().length - 1)
            val list = answerButtons!!
            val lastIndex = list.size - 1
            setLetterEnabled(list[lastIndex], true)
            list.removeAt(lastIndex)
            if (textAnswer.text.toString().length == 0) {
                // With the answer empty there is nothing to delete, so the clear button is hidden.
                btnClearAnswer.setVisibility(View.INVISIBLE)
            }
        } catch (e: Exception) {
            setButtonsEnabled(true)
        }
    }

    /**
     * Runs the whole success sequence only on a match, and does nothing otherwise, so partial
     * answers stay editable.
     */
    private fun checkAnswer() {
        val typed = textAnswer.text.toString().trim()
        if (typed.equals(questions[currentIndex].getKana().trim(), ignoreCase = true)) {
            findViewById<Button>(DrawableIds.btnHint).setVisibility(View.INVISIBLE)
            relInfo.setBackgroundResource(ColorRes.correctBackground)
            btnNext.setVisibility(View.VISIBLE)
            // Letter buttons are hidden once the word is solved.
            buttonsContainer.setVisibility(View.INVISIBLE)
            YoYo.with(Techniques.BounceInLeft)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(800)
                .repeat(0)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Posted so relInfo becomes visible on a later pass of the looper rather
                        // than inside the animator's start callback.
                        Handler().post {
                            try {
                                relInfo.setVisibility(View.VISIBLE)
                            } catch (e: Exception) { }
                        }
                    }
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }).playOn(relInfo)
            textAnswer.setTextColor(correctColor)
            // The clear button switches to the correct icon and is disabled, so the solved answer
            // cannot be edited.
            loadIcon(btnClearAnswer, ColorRes.iconCorrect, 60, 60)
            btnClearAnswer.setEnabled(false)
            // Every letter button is disabled, so no more letters can be added.
            setButtonsEnabled(false)
            btnNext.setVisibility(View.VISIBLE)
            // The persisted score grows by 5 at once; txtScore catches up through the star
            // animation's onStarLanded calls.
            UserPreferences.addScore(this, 5)
            // Stars are raised by the same 5 points as the stored score, then saved.
            AppUtils.setStars(AppUtils.getStars() + 5)
            AppUtils.saveProgress(this)
            animateScoreReward()
            answered = true
            // Listening stays available after the word is solved.
            btnListen.setEnabled(true)
            loadIcon(btnListen, ColorRes.iconListen, 100, 100)
            relReward.setVisibility(View.VISIBLE)
            AppUtils.pulseView(findViewById(DrawableIds.relReward))
            loadPicture()
            // The word store may be null; the answer is recorded only when it exists.
            val wordStore = AppUtils.getWordStore()
            if (wordStore != null) {
                wordStore.recordAnswer(questions[currentIndex], topicStr.lowercase(Locale.getDefault()), "15")
            }
        }
    }

    // Stars fly to the score, which counts up one per step
    private fun animateScoreReward() {
        // FlyingStarAnimator is given 5 and the listener adds one per onStarLanded call; for
        // example, a score of 20 climbs to 25 as the stars arrive, matching the 5 points
        // checkAnswer stores.
        val from = findViewById<ImageView>(DrawableIds.imgStar)
        val to = findViewById<View>(DrawableIds.layoutScore)
        FlyingStarAnimator(from, to, 5, 100f)
            .setDuration(1000L)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {}
                override fun onStarLanded(n: Int) {
                    score++
                    txtScore.setText(score.toString())
                }
                override fun onEnd() {}
                override fun onCancel() {}
                override fun onRepeat() {}
            }).start()
    }

    /**
     * Enables or disables one letter button and swaps its background to match.
     */
    private fun setLetterEnabled(button: Button, enabled: Boolean) {
        button.setEnabled(enabled)
        button.setBackgroundResource(if (enabled) ColorRes.letterBackground else ColorRes.letterBackgroundDisabled)
    }

    /**
     * Applies setLetterEnabled to every Button child of the container and skips any other view.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        for (i in 0 until buttonsContainer.getChildCount()) {
            if (buttonsContainer.getChildAt(i) is Button) {
                setLetterEnabled(buttonsContainer.getChildAt(i) as Button, enabled)
            }
        }
    }

    /**
     * Hides the help panel, then after 3 seconds shows it again with a bounce-in from the right.
     */
    private fun hideHelpTemporarily() {
        relHelp.setVisibility(View.INVISIBLE)
        Handler(Looper.getMainLooper()).postDelayed({
            relHelp.setVisibility(View.VISIBLE)
            YoYo.with(Techniques.BounceInRight)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(0)
                .playOn(relHelp)
        }, 3000)
    }

    /**
     * Hides the help panel and shows the hint button, labelled with the first character of the
     * trimmed kana. For example, "ねこ" gives "'ね' is the first letter"; uppercasing leaves kana
     * unchanged.
     */
    private fun showFirstLetterHint() {
        try {
            relHelp.setVisibility(View.INVISIBLE)
            findViewById<Button>(DrawableIds.btnHint).setVisibility(View.VISIBLE)
            val button = findViewById<Button>(DrawableIds.btnHint)
            val first = questions[currentIndex].getKana().trim().first().toString()
            button.text = "'" + first.uppercase(Locale.ROOT) + "' is the first letter"
        } catch (e: Exception) { }
    }

    /**
     * Runs when the hint button itself is tapped.
     */
    private fun revealAnswer() {
        try {
            btnClearAnswer.setVisibility(View.VISIBLE)
            val first = questions[currentIndex].getKana().trim().first().toString()
            // The first kana is put in front of whatever is already typed, unless that already
            // starts with it, with no button recorded for it, and the result is checked at once.
            if (!textAnswer.text.startsWith(first, ignoreCase = true)) textAnswer.text = first.uppercase(Locale.ROOT) + textAnswer.text
            checkAnswer()
        } catch (e: Exception) { }
    }

    /**
     * Creates one letter button, sizes it to the screen, and sends its taps straight to
     * appendLetter.
     */
    private fun addLetterButton(letter: String) {
        // Bigger letter buttons on larger screens
        val btnSize = if (screenDiagonal <= 4.7f) 26 else 50
        val button = Button(this)
        button.setText(letter.uppercase(Locale.getDefault()))
        // Text autosizes from 1 to 200 dip in steps of 1 to fill the square button.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(button, 1, 200, 1, TypedValue.COMPLEX_UNIT_DIP)
        button.setTextColor(Color.rgb(52, 53, 54))
        button.setPadding(0, 0, 0, 0)
        button.setBackgroundResource(ColorRes.letterBackground)
        // Side length is AppUtils.dpToPx of 30 plus 26 or 50, used as pixels in the layout params.
        val btnPx = AppUtils.dpToPx(30.0f, this) + btnSize
        val layoutParams: FlowLayout.LayoutParams =
            FlowLayout.LayoutParams(btnPx, btnPx)
        // Margins are raw pixels: 10 above and 10 to the left.
        layoutParams.setMargins(10, 10, 0, 0)
        button.setLayoutParams(layoutParams)
        button.setGravity(Gravity.CENTER)
        button.setOnClickListener { v -> appendLetter(v as Button) }
        buttonsContainer.addView(button)
    }

    /**
     * Same as loadIcon, but for an ImageView.
     */
    private fun loadImage(imageView: ImageView, glideDrawable: Int, width: Int, height: Int) {
        try {
            val placeholder = ColorRes.placeholderImage
            if (width == 0 && height == 0) {
                val req = Glide.with(this).load(glideDrawable).apply(
                    RequestOptions().placeholder(placeholder)
                        .error(placeholder))
                req.into(imageView)
            } else {
                val req = Glide.with(this).load(glideDrawable).apply(
                    RequestOptions().placeholder(placeholder)
                        .error(placeholder)
                        .override(width, height))
                req.into(imageView)
            }
        } catch (e: Exception) { }
    }

    /**
     * Loads the word's picture from the assets vocab folder at 170 by 170, then animates it in and
     * out. RollIn starts at 100 ms and lasts 600 ms, and RollOut starts at 2000 ms and hides the
     * view after 400 ms.
     */
    private fun loadPicture() {
        // The view starts hidden, so the RollIn start callback is what makes it visible.
        imgPicture.setVisibility(View.INVISIBLE)
        val options = RequestOptions().placeholder(ColorRes.placeholderImage)
            .error(ColorRes.placeholderImage)
            .override(170, 170)

        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/vocab/${questions[currentIndex].getImageName()}.png"))
            .apply(options)
            .into(imgPicture)

        if (imgPicture.getVisibility() == View.INVISIBLE) {
            YoYo.with(Techniques.Wobble)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(-1)
                .playOn(imgPicture)
            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.RollIn)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(600)
                    .repeat(0)
                    .onStart { imgPicture.setVisibility(View.VISIBLE) }
                    .playOn(imgPicture)
            }, 100)
            Handler(Looper.getMainLooper()).postDelayed({
                YoYo.with(Techniques.RollOut)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0)
                    .duration(400)
                    .repeat(0)
                    .onEnd { imgPicture.setVisibility(View.INVISIBLE) }
                    .playOn(imgPicture)
            }, 2000)
        }
    }

    /**
     * Resets the screen for questions[currentIndex], builds its letter buttons and plays its
     * audio, wrapping and reshuffling when the index has run past the end.
     */
    private fun loadQuestion() {
        if (currentIndex >= questions.size) {
            currentIndex = 0
            Collections.shuffle(questions)
        }
        findViewById<Button>(DrawableIds.btnHint).setVisibility(View.VISIBLE)
        buttonsContainer.setVisibility(View.VISIBLE)
        // Only true for an empty question list: the index was just set to 0 and size minus 1 is
        // -1, so the method returns with the hint button and container visible.
        if (currentIndex > questions.size - 1) return

        findViewById<Button>(DrawableIds.btnHint).setVisibility(View.INVISIBLE)
        hideHelpTemporarily()

        // Animates the old result panel with a random technique and hides it when the animation
        // ends.
        YoYo.with(AppUtils.getRandomTechnique())
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(300)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    Handler().post { relInfo.setVisibility(View.INVISIBLE) }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).playOn(relInfo)

        relReward.setVisibility(View.INVISIBLE)
        textAnswer.text = ""
        replaysLeft = 5
        loadIcon(btnListen, ColorRes.iconListen, 100, 100)
        textAnswer.setTextColor(defaultTextColor)
        loadIcon(btnClearAnswer, ColorRes.iconDelete, 0, 0)
        btnClearAnswer.setEnabled(true)
        btnClearAnswer.setVisibility(View.INVISIBLE)
        btnNext.setText(AppUtils.getNextLabel(languageCode))
        btnNext.setVisibility(View.INVISIBLE)
        // Shows the stored score, which already includes any points still flying in from the last
        // answer.
        val savedScore = UserPreferences.getScore(this)
        txtScore.setText(savedScore.toString())
        isAudioPlaying = false
        answered = false

        // The stack is created on the first question and cleared on later ones.
        if (answerButtons == null) {
            answerButtons = ArrayList()
        } else {
            answerButtons!!.clear()
        }

        // Kana of 17 characters or fewer after trimming use 27sp; longer ones use 20sp.
        val textSize = if (questions[currentIndex].getKana().trim().length <= 17) 27f else 20f
        textAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        val letters = ArrayList<String>()
        // One entry per character of the untrimmed kana, so repeated kana get separate buttons.
        for (n in questions[currentIndex].getKana().indices) {
            letters.add(n, questions[currentIndex].getKana()[n].toString())
        }
        // Pad with random kana up to 16 letter buttons
        if (letters.size < 16) {
            val toFill = 16 - letters.size
            for (i in 0 until toFill) {
                val idx = Random().nextInt(kanaChars.size)
                letters.add(kanaChars[idx])
            }
        }
        // Shuffling stops the button order from spelling the word.
        Collections.shuffle(letters)
        // Removes the previous question's buttons before new ones are added.
        buttonsContainer.removeAllViews()
        for (item in letters) {
            addLetterButton(item)
        }
        // The new word plays once automatically and is not counted as a replay.
        playWordAudio(questions[currentIndex], false)
    }

    /**
     * Routes clicks by view id; the back button and back area close the screen, and each other
     * pair of ids shares one action.
     */
    override fun onClick(view: View) {
        if (view.getId() == DrawableIds.btnBack ||
            view.getId() == DrawableIds.relBack
        ) {
            finish()
        } else if (view.getId() == DrawableIds.btnNext) {
            // After the last question loadQuestion sets the index back to 0 and reshuffles.
            currentIndex++
            loadQuestion()
        } else if (view.getId() == DrawableIds.btnListen ||
            view.getId() == DrawableIds.relListen
        ) {
            replayAudio()
        } else if (view.getId() == DrawableIds.btnClearAnswer) {
            deleteLetter()
        } else if (view.getId() == DrawableIds.relHelp ||
            view.getId() == DrawableIds.btnHelp
        ) {
            showFirstLetterHint()
        } else if (view.getId() == DrawableIds.btnHint) {
            revealAnswer()
        }
    }

    /**
     * Binds views and listeners first, then loads questions, and only then calls loadQuestion,
     * which reads almost all of those fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityDictation)
        languageCode = UserPreferences.getLanguage(this)
        // The "Topic" extra is required; a missing extras bundle or string throws here.
        topicStr = intent.extras!!.getString("Topic")!!
        AppUtils.setupWindow(this)
        screenDiagonal = computeScreenDiagonal()

        val title = findViewById<TextView>(DrawableIds.txtTitle)
        title.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        // Any value other than "-" must match a Topic enum name exactly, or valueOf throws.
        title.setText(
            if (!topicStr.equals("-", ignoreCase = true))
                AppUtils.getTopicTitle(Topic.valueOf(topicStr), languageCode)
            else
                "Everything"
        )

        findViewById<ImageButton>(DrawableIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.relBack).setOnClickListener(this)
        loadImage(findViewById(DrawableIds.imgHeader), ColorRes.iconHeader, 60, 60)
        relReward = findViewById(DrawableIds.relReward)
        textScoreReward = findViewById(DrawableIds.textScoreReward)
        textScoreReward.setText("+5")
        // Seeds the field that the star animation increments.
        score = UserPreferences.getScore(this)
        txtScore = findViewById(DrawableIds.txtScore)
        btnNext = findViewById(DrawableIds.btnNext)
        btnNext.setText(AppUtils.getNextLabel(languageCode))
        btnListen = findViewById(DrawableIds.btnListen)
        btnClearAnswer = findViewById(DrawableIds.btnClearAnswer)
        textAnswer = findViewById(DrawableIds.textAnswer)
        buttonsContainer = findViewById(DrawableIds.buttonsContainer)
        relInfo = findViewById(DrawableIds.relInfo)

        val congrats = findViewById<TextView>(DrawableIds.txtCongrats)
        congrats.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        relInfo.setVisibility(View.INVISIBLE)
        txtScore.setText(score.toString())
        relHelp = findViewById(DrawableIds.relHelp)
        btnHelp = findViewById(DrawableIds.btnHelp)
        relHelp.setOnClickListener(this)
        btnHelp.setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnHint).setOnClickListener(this)
        btnNext.setOnClickListener(this)
        btnListen.setOnClickListener(this)
        btnClearAnswer.setOnClickListener(this)
        btnClearAnswer.setVisibility(View.INVISIBLE)
        imgPicture = findViewById(DrawableIds.imgPicture)
        imgPicture.setVisibility(View.INVISIBLE)

        // Words are loaded for the topic and shuffled, then merged with the store's words for the
        // lowercased topic. If the store is null or merging throws, the shuffled list is kept.
        questions = AppUtils.loadWords(this, topicStr)
        Collections.shuffle(questions)
        try {
            val wordStore = AppUtils.getWordStore()!!
            val fromStore = wordStore.getWords(topicStr.trim().lowercase(Locale.getDefault()), "15")
            questions = AppUtils.mergeWords(fromStore, questions)
        } catch (e: Exception) { }

        currentIndex = 0
        loadQuestion()
        // The banner is requested only when the hide-ads preference is 0.
        if (UserPreferences.getHideAds(this) == 0) {
            loadBannerAd()
        }
    }
}
