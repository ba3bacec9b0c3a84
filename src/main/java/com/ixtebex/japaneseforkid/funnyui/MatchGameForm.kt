/*
 * A six-card memory game screen. onCreate binds the views, reads the topic from the intent extras
 * and starts a round. startNewRound loads that topic's words, builds three pairs from copies of
 * three shuffled cards and stores each card in a button's tag. Every tap on a card goes through
 * imgPic_Click, which plays the word, tracks at most two face-up picks in firstCard, secondCard
 * and selectedNum, and compares their words ignoring case. Each match shows both pictures with
 * confetti, and 3000 ms after the third match onRoundComplete stores 4 points and plays the
 * completion sound and animations, until restart calls startNewRound again.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import app.quiz.AppUtils
import app.quiz.WordCard
import app.quiz.EdgeToEdgeActivity
import app.quiz.FlyingStarAnimator
import app.quiz.FontLoader
import com.ixtebex.japaneseforkid.R
import app.quiz.Topic
import app.quiz.UserPreferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import nl.dionsegijn.konfetti.KonfettiView

class MatchGameForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Shows scoreNum. It is bound in onCreate and written again each time a flying star lands.
     */
    private var scoreText: TextView? = null
    private lateinit var statusText: TextView
    private lateinit var btn1: ImageButton
    private lateinit var btn2: ImageButton
    private lateinit var btn3: ImageButton
    private lateinit var btn4: ImageButton
    private lateinit var btn5: ImageButton
    private lateinit var btn6: ImageButton
    private lateinit var topic: String
    /**
     * The first and second picks of the current attempt. Both are set back to null after every
     * comparison, match or not.
     */
    private var firstCard: WordCard? = null
    private var secondCard: WordCard? = null
    /**
     * The six cards of the current round. startNewRound replaces the list each time it runs.
     */
    private var cards: ArrayList<WordCard>? = null
    /**
     * Pairs found this round, from 0 to 3. At 3, imgPic_Click ignores picks until startNewRound
     * resets it.
     */
    private var matchedNum = 0
    /**
     * Face-up picks in the current attempt: 0, 1 or 2. It returns to 0 after each pair is
     * compared.
     */
    private var selectedNum = 0
    /**
     * Incremented on every second pick and reset to 0 by startNewRound.
     */
    private var pairTries = 0
    private lateinit var restartBtn: ImageButton
    private lateinit var completePanel: RelativeLayout
    /**
     * The button of the first pick. It is lateinit and only read on a second pick, by which time a
     * first pick has assigned it.
     */
    private lateinit var firstBtn: ImageButton
    private var star1: ImageView? = null
    private var adView: AdView? = null
    /**
     * Replaced by a new MediaPlayer on each card tap and again at round completion.
     */
    private lateinit var player: MediaPlayer
    /**
     * Starts from the stored score in onCreate and is raised by one per landed star.
     */
    private var scoreNum: Int = 0

    /**
     * Flies four stars from running_star1 to score_star. Each landing adds 1 to scoreNum and
     * redraws it, so if all four land a stored score of 10 shows as 14. That matches the 4 points
     * that onRoundComplete saves.
     */
    private fun animateScoreBump() {

        val star: ImageView = findViewById(R.id.running_star1)
        val edScore: View = findViewById(R.id.score_star)
        // fly 4 stars from the star view to the score view over 1000 ms
        FlyingStarAnimator(
            starView = star,
            targetView = edScore,
            starsCount = 4,
            spreadRadius = 100f
        )
            .setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {
                }

                override fun onStarLanded(index: Int) {
                    // each landed star increments the score model
                    scoreNum++
                    // reflect in TextView
                    scoreText?.text = scoreNum.toString()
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
     * Shared by the back press and by the exit and back buttons. It only finishes the activity.
     */
    private fun exitForm() {
        finish()
    }

    /**
     * Builds the banner in code, adds it to ad_view_container, sizes it through AppUtils and loads
     * it. The listener hides the view when loading fails and shows it once an ad arrives.
     * NoClassDefFoundError is an Error, not an Exception, so it needs its own catch. Both catches
     * hide adView only if it was created before the throw.
     */
    private fun loadAdBanner() {
        try {
            // Find the container for the ad
            val bottom = findViewById<LinearLayout>(R.id.ad_view_container)
            // Kept in the field so onDestroy can destroy it.
            adView = AdView(this)
            val unitId = "ca-app-pub-0000000000000000/0000000000"
            // Set the ad unit ID
            adView!!.setAdUnitId(unitId)

            adView!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }
            })
            // Visible before the request completes; the listener switches it to GONE if loading
            // fails.
            adView!!.visibility = View.VISIBLE

            // Add the AdView to the container layout
            bottom.addView(adView)
            // Create an ad request
            val adRequest = AdRequest.Builder().build()
            // The ad size and unit id are both set before loadAd, which the Mobile Ads SDK
            // requires.
            adView!!.adSize = AppUtils.getAdSize(this)
            // Load the ad
            adView!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (e: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Runs in two passes over the six buttons. The first draws card_back only on unmatched cards,
     * so found pairs keep their pictures. The second clears the face-up flag on all six, matched
     * ones included. Every tag must already hold a WordCard, or the cast throws.
     */
    private fun flipAllCardsDown() {
        val buttons: List<ImageButton> = listOf(
            btn1,
            btn2,
            btn3,
            btn4,
            btn5,
            btn6
        )

        // show the card back on every unmatched card, then mark all cards face down
        for (btn in buttons) {
            val c = btn.tag as WordCard
            if (!c.isMatched()) {
                AppUtils.loadImage(
                    this@MatchGameForm,
                    btn,
                    R.drawable.card_back,
                    150,
                    150
                )
            }
        }

        for (btn in buttons) {
            val c = btn.tag as WordCard
            c.setFaceUp(false)
        }
    }


    /**
     * Applies the Dosis-Bold font to the topic and game texts and loads the arrow images at fixed
     * sizes. It then loads star1 from assets, so star1 must be bound before this runs.
     */
    private fun setupHeader() {
        val font = "fonts/Dosis-Bold.ttf"
        val topicText: TextView = findViewById(R.id.txt_topic)
        topicText.typeface = FontLoader.loadTypeface(font, this)
        findViewById<TextView>(R.id.txt_game1).typeface = FontLoader.loadTypeface(font, this)

        findViewById<View>(R.id.prec_form).visibility = View.GONE
        loadImage(
            findViewById<ImageView>(R.id.back_button_courante1),
            R.drawable.back_arrow,
            80,
            80
        )
        loadImage(
            findViewById<ImageView>(R.id.prec_form),
            R.drawable.prev_arrow,
            120,
            120
        )
        // Reads star1.png through an android_asset file URI, showing the placeholder drawable
        // while it loads or if it fails, scaled to 150x150.
        val req: RequestBuilder<Drawable> = Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/star1.png"))
            .apply(
                RequestOptions().placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(150, 150)
            )
        req.into(star1!!)
    }


    private fun animateStar() {
        // The rotation only starts when star1 is visible. legacy_img is brought to the front
        // either way, so it draws above its siblings when it appears later.
        if (star1!!.visibility == View.VISIBLE) {
            val clockwise_rotation =
                AnimationUtils.loadAnimation(this@MatchGameForm, R.anim.clockwise_rotation)
            star1!!.startAnimation(clockwise_rotation)
        }
        // bring the result image to the front
        val starLayout: View = findViewById(R.id.legacy_img)
        starLayout.bringToFront()
    }

    /**
     * Loads a drawable resource through Glide. Only w and h both 0 loads at natural size; any
     * other pair, even (0, 80), goes through override(w, h). Any exception, including a null img
     * hitting !!, is swallowed, so a failed image leaves the view as it was.
     */
    private fun loadImage(img: ImageView?, source: Int, w: Int, h: Int) {
        try {
            val req: RequestBuilder<Drawable> = if (w == 0 && h == 0) {
                Glide.with(this@MatchGameForm)
                    .load(source)
                    .apply(
                        RequestOptions().placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                    )
            } else {
                Glide.with(this@MatchGameForm)
                    .load(source)
                    .apply(
                        RequestOptions().placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .override(w, h)
                    )
            }
            req.into(img!!)
        } catch (ex: Exception) {
        }
    }

    /**
     * Ends a round. It hides the refresh text, plays the completion sound, shows "+4", saves 4
     * points and 4 stars and then starts the flying-star count. It makes all six cards visible,
     * pulses the title and, 500 ms later, plays the result animation on legacy_img, which was made
     * invisible just before. completePanel is shown last so the restart controls appear.
     */
    private fun onRoundComplete() {
        val refreshText = findViewById<View>(R.id.refresh_text)
        refreshText.visibility = View.INVISIBLE
        player = MediaPlayer.create(this, R.raw.complete_sound)
        AppUtils.startPlayer(player)

        // The 4 shown here is the same amount passed to addScore and setStars and counted up by
        // the four flying stars.
        findViewById<TextView>(R.id.txt_game1).text = "+4"

        UserPreferences.addScore(this, 4)
        // Adds to the current star total, for example 12 becomes 16, and saveProgress then stores
        // it.
        AppUtils.setStars(AppUtils.getStars() + 4)
        AppUtils.saveProgress(this)
        onSetupComplete()
        animateScoreBump()

        statusText.text = "COMPLETED"

        btn1.visibility = View.VISIBLE
        btn2.visibility = View.VISIBLE
        btn3.visibility = View.VISIBLE
        btn4.visibility = View.VISIBLE
        btn5.visibility = View.VISIBLE
        btn6.visibility = View.VISIBLE
        // hide the result image and pulse the title
        try {
            val resultImage = findViewById<View>(R.id.legacy_img)
            resultImage.visibility = View.INVISIBLE

            // The same pivot value is passed to every YoYo call in this class.
            val pos = Float.MAX_VALUE
            YoYo.with(AppUtils.getPulseTechnique())
                .pivot(pos, pos)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0.0.toLong())
                .duration(700.0.toLong())
                .repeat(0)
                .playOn(findViewById(R.id.txt_topic))
            // The no-argument Handler posts to the looper of the calling thread, here the UI
            // thread. The 500 ms delay starts the result animation while the 700 ms title pulse is
            // still running.
            Handler().postDelayed(Runnable {
                // Show hidden completion image
                val img = findViewById<View>(R.id.legacy_img)

                val tech = AppUtils.getResultTechnique()
                YoYo.with(tech)
                    .pivot(pos, pos)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0.0.toLong())
                    .duration(500.0.toLong())
                    .repeat(0)
                    .withListener(
                        ResultAnimatorListener(this@MatchGameForm)
                    )
                    .playOn(img)
            }, 500)
        } catch (ex: Exception) {
        }

        // Runs after legacy_img was hidden. Its bringToFront makes the image draw on top once the
        // listener shows it.
        animateStar()

        completePanel.visibility = View.VISIBLE
    }

    /**
     * A nested class that holds the form explicitly. Only the start callback has work to do: it
     * makes legacy_img visible so the image appears just as its entrance animation begins.
     * Visibility is set in a posted runnable, so it takes effect after the current message.
     */
    private class ResultAnimatorListener(
        private val form: MatchGameForm
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(arg0: Animator) {
            val h = Handler()
            // Show the result image
            h.post(ShowViewRunnable(form))
        }

        override fun onAnimationEnd(arg0: Animator) {
        }

        override fun onAnimationCancel(arg0: Animator) {
        }

        override fun onAnimationRepeat(arg0: Animator) {
        }

        /**
         * Sets legacy_img to VISIBLE on the form it was given.
         */
        private class ShowViewRunnable(
            private val form: MatchGameForm
        ) : Runnable {
            override fun run() {
                form.findViewById<View>(R.id.legacy_img).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Has an empty body, so its calls in onCreate and onRoundComplete have no effect.
     */
    private fun onSetupComplete() {
    }

    /**
     * Example: if loadWords returns 10 cards, after the shuffle positions 3, 4 and 5 are
     * overwritten with copies of positions 0, 1 and 2. dropLast(4) then keeps those six, three
     * pairs, and a second shuffle mixes them. At least six words are needed for set(5) to succeed.
     * copy() gives each card of a pair its own matched and face-up flags.
     */
    private fun startNewRound(context: Context) {
        // Show the refresh text and hide the complete panel
        val refreshText = findViewById<View>(R.id.refresh_text)
        refreshText.visibility = View.VISIBLE
        completePanel.visibility = View.INVISIBLE

        matchedNum = 0
        selectedNum = 0
        pairTries = 0
        restartBtn.visibility = View.INVISIBLE
        cards = AppUtils.loadWords(context, topic)
        cards!!.shuffle()
        cards!!.set(3, cards!!.get(0).copy())
        cards!!.set(4, cards!!.get(1).copy())
        cards!!.set(5, cards!!.get(2).copy())

        cards = cards!!.dropLast(cards!!.size - 6) as? ArrayList<WordCard>
        cards!!.shuffle()
        // Clears whatever the previous round or attempt left in the status line.
        statusText.text = "Tap to hear"

        // Each button's tag carries its card. flipAllCardsDown and the click handler cast the tag
        // back to WordCard, so tags must be set before flipAllCardsDown runs.
        btn1.tag = cards!!.get(0)
        btn2.tag = cards!!.get(1)
        btn3.tag = cards!!.get(2)
        btn4.tag = cards!!.get(3)
        btn5.tag = cards!!.get(4)
        btn6.tag = cards!!.get(5)

        flipAllCardsDown()
    }

    /**
     * Every tap shakes the button and speaks its word, even when the guards below stop it: on
     * matched or face-up cards, or after the round is won. Otherwise the card is turned face up,
     * and a second pick is compared with the first by word.
     */
    fun imgPic_Click(v: View) {
        val tech = Techniques.Shake
        val pos = Float.MAX_VALUE
        YoYo.with(tech)
            .pivot(pos, pos)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0.0.toLong())
            .duration(800.0.toLong())
            .repeat(0)
            .playOn(v)

        val c = v.tag as WordCard

        // A fresh player is created for each tap and handed to AppUtils.playWord with the card.
        player = MediaPlayer()
        AppUtils.playWord(
            this,
            c,
            null,
            player
        )
        if (c.isMatched()) {
            // Just play again
            return
        }
        if (c.isFaceUp()) {
            // Don't allow clicking the same card twice
            return
        }
        // Once 3 pairs are found, picks are blocked during the 3000 ms wait before onRoundComplete
        // and afterwards until restart.
        if (matchedNum >= 3) {
            // Game over
            return
        }
        // Clears a previous "WRONG!" or "COMPLETED" while a new attempt is in progress.
        statusText.text = ""
        if (selectedNum < 2) {
            selectedNum++
            val btn = v as ImageButton
            AppUtils.loadImage(
                this,
                btn,
                R.drawable.card_front,
                150,
                150
            )
            if (selectedNum == 1) {
                firstCard = c
                // firstBtn is assigned on every first pick. A second pick always follows one,
                // because selectedNum returns to 0 after each pair and on restart.
                firstBtn = btn
                firstCard!!.setFaceUp(true)
            } else {
                secondCard = c
                secondCard!!.setFaceUp(true)
                // Counts one try per pair of picks, whether or not they match.
                pairTries++
            }
            if (selectedNum == 2) {
                // Both words are lowercased and then compared ignoring case, so words differing
                // only in case count as a pair. Copies of a card always share the word.
                val firstWord = firstCard!!.getWord().lowercase()
                val secondWord = secondCard!!.getWord().lowercase()
                if (firstWord.equals(secondWord, true)) {
                    // We have a winner!
                    matchedNum++
                    flipAllCardsDown()
                    selectedNum = 0
                    firstCard = null
                    secondCard = null
                    statusText.text = "COMPLETED"
                    c.setMatched(true)
                    // firstCard was just set to null, so the first card is reached through
                    // firstBtn's tag. It is the same object that was stored in firstCard.
                    val firstBtnCard = firstBtn.tag as WordCard
                    firstBtnCard.setMatched(true)
                    // Show full image
                    AppUtils.loadPicture(
                        this,
                        btn,
                        c.getImagePath(),
                        200,
                        200
                    )
                    AppUtils.loadPicture(
                        this,
                        firstBtn,
                        firstBtnCard.getImagePath(),
                        200,
                        200
                    )
                    // Confetti bursts from both cards of the pair on the shared celebrationView.
                    AppUtils.showConfetti(
                        this,
                        findViewById<KonfettiView>(R.id.celebrationView),
                        v,
                        3.0f,
                        4.0f,
                        500,
                        8,
                        50
                    )
                    AppUtils.showConfetti(
                        this,
                        findViewById<KonfettiView>(R.id.celebrationView),
                        firstBtn,
                        3.0f,
                        4.0f,
                        500,
                        8,
                        50
                    )
                    // After the third pair, onRoundComplete waits 3000 ms so the pictures and
                    // confetti stay in view. Any exception it throws is swallowed.
                    if (matchedNum >= 3) {
                        val h = Handler()
                        // Trigger game complete logic after a short delay
                        h.postDelayed(Runnable {
                            try {
                                onRoundComplete()
                            } catch (e: Exception) {
                            }
                        }, 3000)
                    }
                } else {
                    // Flip both cards back down
                    flipAllCardsDown()
                    selectedNum = 0
                    firstCard = null
                    secondCard = null
                    statusText.text = "WRONG!"
                }
            }
        } else {
            // Get rid of the extra 3rd card
            selectedNum = 0
            firstCard = null
            secondCard = null
            flipAllCardsDown()
        }
    }

    /**
     * Back press goes through exitForm, which finishes the activity.
     */
    override fun onBackPressed() {
        exitForm()
    }

    /**
     * Serves the exit, back and restart_btn views registered in onCreate. restart_btn and
     * restartBtn (new_game_btn) both start a new round.
     */
    override fun onClick(v1: android.view.View) {
        val id = v1.id
        if (id == R.id.exit_button || id == R.id.back_button) {
            exitForm()
        } else if (id == R.id.restart_btn) {
            startNewRound(this@MatchGameForm)
        }
    }

    /**
     * The "Topic" extra must be present, or the !! throws. Order matters here: views and fields
     * are bound first, then star1 before setupHeader, then the click listeners before the first
     * round, and the animations and ad banner come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.match_game_form)
        // get data passed from previous Activity
        val bundle = intent.extras!!
        topic = bundle.getString("Topic")!!
        this.scoreText = findViewById(R.id.txt_game)
        this.scoreText!!.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        this.statusText = findViewById(R.id.status_text)
        this.statusText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        this.restartBtn = findViewById(R.id.new_game_btn)
        this.btn1 = findViewById(R.id.imgPic1)
        this.btn2 = findViewById(R.id.imgPic2)
        this.btn3 = findViewById(R.id.imgPic3)
        this.btn4 = findViewById(R.id.imgPic4)
        this.btn5 = findViewById(R.id.imgPic5)
        this.btn6 = findViewById(R.id.imgPic6)

        // The counter starts from the stored score and is shown straight away.
        scoreNum = UserPreferences.getScore(this)
        this.scoreText?.text = scoreNum.toString()
        this.completePanel = findViewById(R.id.complete_panel)
        // Stays hidden until onRoundComplete shows it.
        this.completePanel.visibility = View.INVISIBLE
        // star1 must be assigned before setupHeader, which loads into star1!!.
        this.star1 = findViewById(R.id.star1)

        setupHeader()

        findViewById<View>(R.id.exit_button).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.back_button).setOnClickListener(this)
        findViewById<View>(R.id.restart_btn).setOnClickListener(this)

        val titleText = findViewById<TextView>(R.id.txt_score)
        titleText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // The topic "-", compared ignoring case, shows a fixed title. Any other topic name goes to
        // Topic.valueOf for its English title.
        titleText.text = if (topic.equals("-", true)) "Matching game" else Topic.valueOf(topic).getEnglish()

        restartBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startNewRound(this@MatchGameForm)
            }
        })

        this.btn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        this.btn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        this.btn3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        this.btn4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        this.btn5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        this.btn6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imgPic_Click(v)
            }
        })

        // The first round can only start after the buttons, statusText, restartBtn and
        // completePanel are bound, since startNewRound uses all of them.
        startNewRound(this@MatchGameForm)

        onSetupComplete()
        val levelTitle = findViewById<ImageView>(R.id.level_title)
        val sideImage = findViewById<ImageView>(R.id.side_img)

        AppUtils.loadImage(
            this,
            levelTitle,
            R.drawable.title_image,
            160,
            160
        )
        AppUtils.loadImage(
            this,
            sideImage,
            R.drawable.side_image,
            160,
            160
        )
        // Two endless loops are started: the level title shakes for 3000 ms after a 3000 ms delay,
        // and the side image wobbles over 15000 ms. repeat(-1) equals ValueAnimator.INFINITE.
        var technique = Techniques.Shake
        var pos = Float.MAX_VALUE

        YoYo.with(technique)
            .pivot(pos, pos)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(3000.0.toLong())
            .duration(3000.0.toLong())
            .repeat(-1)
            .playOn(findViewById(R.id.level_title))
        technique = Techniques.Wobble
        pos = Float.MAX_VALUE
        YoYo.with(technique)
            .pivot(pos, pos)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0.0.toLong())
            .duration(15000.0.toLong())
            .repeat(-1)
            .playOn(findViewById(R.id.side_img))

        // The banner is only loaded when the hide-ads preference is 0.
        if (UserPreferences.getHideAds(this) == 0)
            loadAdBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // adView is null when ads are hidden or creation threw early, so the safe call skips
        // destroy in that case.
        adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
