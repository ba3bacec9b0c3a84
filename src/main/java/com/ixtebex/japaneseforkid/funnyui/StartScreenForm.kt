/*
 * Home screen activity that prepares local data, binds the home tiles and labels, and sends their
 * clicks through one onClick router. On creation it copies a bundled data file into internal
 * storage and moves a legacy instance.txt into preferences once. It then starts the avatar
 * animation loop, a server version check and the ad-consent flow. Billing runs alongside: once the
 * client connects, owned in-app purchases are queried, and the remove_ads product sets or clears
 * the hide-ads preference. Consent goes from requestConsent through the optional form to initAds,
 * which an atomic flag keeps to a single run. onResume re-reads profile, gift count and language
 * from UserPreferences, and the shared isStarted flag, flipped in onStart and onStop, stops the
 * update prompt from appearing while no instance is started.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.languagedialog.LanguageDialog
import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.PairedResourceIds
import app.quiz.R
import app.quiz.SessionManager
import app.quiz.UserPreferences
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ixtebex.japaneseforkid.App
import com.ixtebex.japaneseforkid.FunController
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

class StartScreenForm : EdgeToEdgeActivity(), View.OnClickListener, PurchasesUpdatedListener
{

    private lateinit var btnAvatar: ImageButton
    private lateinit var btnStart: Button
    private lateinit var btnMore: Button
    private lateinit var btnABCCourse: ImageButton
    private lateinit var btnVocabCourse: ImageButton
    private lateinit var btnPreschoolVocabCourse: ImageButton
    private lateinit var btnNumbers: ImageButton
    private lateinit var relDecoKids: RelativeLayout
    private lateinit var btnBookmarks: ImageButton
    private lateinit var textWelcome: TextView
    private lateinit var textScore: TextView
    private lateinit var btnGift: ImageButton
    private lateinit var textGifts: TextView
    private lateinit var btnSentences: Button

    // Holds the player most recently created for a course-button sound in onClick; each such click
    // creates a new MediaPlayer and overwrites this reference.
    private var mediaPlayer: MediaPlayer? = null
    // Assigned in applyLanguageLabel from UserPreferences; loadHomeLabels and the update prompt
    // read it, so applyLanguageLabel must run before them or the lateinit access throws.
    private lateinit var userLanguage: String
    // Built and connected in setupBillingClient; queryPurchases and the acknowledgement in
    // handlePurchaseQueryResult both use this same client.
    private lateinit var billingClient: BillingClient
    // Set in requestConsent and read again in onConsentFormDismissed, whose callback can only fire
    // after requestConsent has assigned it.
    private lateinit var consentInformation: ConsentInformation

    companion object {
        /**
         * Kept in the companion, so every instance shares one value instead of each screen having
         * its own; onStart sets it, onStop clears it, and showUpdateButtonIfNeeded shows the
         * prompt only while it is true.
         */
        private var isStarted: Boolean = false
    }

    // An existing copy is never replaced, even when the asset changes. IOException is printed, a
    // partial copy is deleted so that the next launch copies again, and the launch continues.
    private fun copyAssetIfMissing(context: Context, fileName: String) {
        val targetPath = File(context.filesDir, fileName).absolutePath
        if (!File(targetPath).exists()) {
            try {
                // The source is looked up under the files folder of the assets, while the copy
                // keeps the bare name directly in filesDir.
                copyAssetFile(context, "files/$fileName", targetPath)
            } catch (e: IOException) {
                e.printStackTrace()
                File(targetPath).delete()
            }
        }
    }

    private fun openPlayStoreListing() {
        val marketUri = Uri.parse("market://details?id=com.ixtebex.japaneseforkid")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, marketUri))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.ixtebex.japaneseforkid")
                )
            )
        }
    }

    // Set once ads initialization has started, so initAds() runs only once: it is reached
    // both directly from requestConsent() and from the consent form's dismiss callback.
    private val adsInitStarted = AtomicBoolean(false)

    private fun initAds() {
        if (adsInitStarted.getAndSet(true)) {
            return
        }
        // MobileAds.initialize runs in a coroutine on the IO dispatcher, so the start screen does
        // not wait for it; a new scope is made per call, and the flag above limits the calls to
        // one.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            MobileAds.initialize(this@StartScreenForm)
        }
    }

    // Fills the avatar, welcome name and score from UserPreferences; any exception is swallowed
    // and leaves the views as they were.
    private fun refreshProfileViews() {
        try {
            val avatar = UserPreferences.getUserAvatar(this)
            val uname = UserPreferences.getUserName(this)
            val score = UserPreferences.getScore(this)

            // Both "." and an empty string mean no avatar is set, and the default drawable is then
            // drawn at 150 px; otherwise the asset image named by AppUtils.getAvatarId is
            // circle-cropped at 180 px.
            if (avatar != "." && !avatar.isEmpty()) {
                val avatarId = AppUtils.getAvatarId(this)
                Glide.with(this).load("file:///android_asset/images/avatars/" + avatarId + ".png")
                    .apply(
                        RequestOptions.circleCropTransform().override(180, 180)
                    )
                    .into(btnAvatar)
            } else {
                Glide.with(this).load(DrawableIds.avatar_default)
                    .apply(
                        RequestOptions.circleCropTransform().override(150, 150)
                    )
                    .into(btnAvatar)
            }

            // A stored name of "." counts as unset and is replaced by a fixed greeting.
            if (uname != ".") {
                textWelcome.text = uname
            } else {
                textWelcome.text = "こんにちは！"
            }

            textScore.text = score.toString()
        } catch (_: Exception) {
        }
    }

    private fun migrateLegacyInstance() {
        // Each line is key=value. The split drops trailing empty pieces, so "score=42" gives
        // ["score","42"] and 42 is stored, while "score=" gives ["score"] and parts[1] throws;
        // onCreate catches that, and the file is not deleted.
        for (data in AppUtils.readLines(this, "instance.txt")!!) {
            val parts = data.split("\\=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Lines with any other prefix are skipped. A non-numeric value for an integer key
            // throws NumberFormatException and stops the import at that line, but values already
            // written stay in preferences. A null from readLines fails the !! and ends the same
            // way.
            if (data.startsWith("user_id=")) {
                UserPreferences.setUserId(this, parts[1].toInt())
            } else if (data.startsWith("user_name=")) {
                UserPreferences.setUserName(this, parts[1])
            } else if (data.startsWith("user_avatar=")) {
                UserPreferences.setUserAvatar(this, parts[1])
            } else if (data.startsWith("score=")) {
                UserPreferences.setScore(this, parts[1].toInt())
            } else if (data.startsWith("abc_course=")) {
                UserPreferences.setAbcCourse(this, parts[1].toInt())
            } else if (data.startsWith("gifts=")) {
                UserPreferences.setGifts(this, parts[1].toInt())
            } else if (data.startsWith("vocab_course=")) {
                UserPreferences.setVocabCourse(this, parts[1].toInt())
            } else if (data.startsWith("vocab_course_scene=")) {
                UserPreferences.setVocabCourseScene(this, parts[1].toInt())
            } else if (data.startsWith("expression_course=")) {
                UserPreferences.setExpressionCourse(this, parts[1].toInt())
            }
        }
    }

    // Pending purchases are enabled for one-time products, and this activity is registered as the
    // PurchasesUpdatedListener.
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener(this)
            .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Code 0 is BillingResponseCode.OK; only a successful connection triggers the
                // purchase query, and any other result leaves the hide-ads preference as it was.
                if (billingResult.responseCode == 0) {
                    onBillingConnected(this@StartScreenForm)
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    // Sends a plain-text share with a subject and the store link through a chooser; if it cannot
    // start, the failure is ignored and nothing else happens.
    private fun shareApp() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Try this amazing app"
        )
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=com.ixtebex.japaneseforkid"
        )
        shareIntent.type = "text/plain"
        val chooser = Intent.createChooser(shareIntent, "Share this app")
        try {
            startActivity(chooser)
        } catch (ignored: android.content.ActivityNotFoundException) {
        }
    }

    // Marks the request as coming from users under the age of consent, then asks UMP to refresh
    // the consent status asynchronously: success goes to loadConsentForm and failure to
    // onConsentUpdateFailed.
    private fun requestConsent() {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(true)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this, params,
            { loadConsentForm(this) },
            { onConsentUpdateFailed(it) }
        )

        // Checked right after the request is sent, before its callbacks run, so consent stored
        // from an earlier session lets ads start without waiting; adsInitStarted then stops the
        // callback path from initializing a second time.
        if (consentInformation.canRequestAds()) {
            initAds()
        }
    }

    // UMP shows the form only when it decides one is required; the callback runs after the form is
    // dismissed, or at once when no form is needed, and leads to another canRequestAds check.
    private fun loadConsentForm(startScreenForm: StartScreenForm) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            startScreenForm
        ) { formError -> onConsentFormDismissed(startScreenForm, formError) }
    }

    private fun onConsentFormDismissed(
        startScreenForm: StartScreenForm,
        formError: FormError?
    ) {
        // formError is not examined; whether ads start depends only on canRequestAds at this
        // moment.
        if (startScreenForm.consentInformation.canRequestAds()) {
            startScreenForm.initAds()
        }
    }

    private fun onConsentUpdateFailed(requestConsentError: FormError) {
    }

    // Reads the stored language code and sets the txtLanguage pill's background and English name
    // to match, then reloads the localized home labels; a code not listed leaves the pill as it
    // was.
    private fun applyLanguageLabel() {
        userLanguage = UserPreferences.getLanguage(this)
        // Several codes share one background drawable, for example tr and de both use
        // lang_bg_german, so only the label text tells them apart.
        when (userLanguage) {
            "en" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_english)
                findViewById<TextView>(R.id.txtLanguage).text = "English"
            }

            "tr" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_german)
                findViewById<TextView>(R.id.txtLanguage).text = "Turkish"
            }

            "fr" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "French"
            }

            "de" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_german)
                findViewById<TextView>(R.id.txtLanguage).text = "German"
            }

            "ru" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_russian)
                findViewById<TextView>(R.id.txtLanguage).text = "Russian"
            }

            "ko" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_korean)
                findViewById<TextView>(R.id.txtLanguage).text = "Korean"
            }

            "cnt" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_chinese)
                findViewById<TextView>(R.id.txtLanguage).text = "Chinese (Tr)"
            }

            "cns" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_chinese)
                findViewById<TextView>(R.id.txtLanguage).text = "Chinese (Si)"
            }

            "vi" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_chinese)
                findViewById<TextView>(R.id.txtLanguage).text = "Vietnamese"
            }

            "gr" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Greek"
            }

            "ja" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_japanese)
                findViewById<TextView>(R.id.txtLanguage).text = "Japanese"
            }

            "uk" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Ukrainian"
            }

            "he" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Hebrew"
            }

            "ar" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_arabic)
                findViewById<TextView>(R.id.txtLanguage).text = "Arabic"
            }

            "sv" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Swedish"
            }

            "hi" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_arabic)
                findViewById<TextView>(R.id.txtLanguage).text = "Hindi"
            }

            "it" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_arabic)
                findViewById<TextView>(R.id.txtLanguage).text = "Italian"
            }

            "cs" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_chinese)
                findViewById<TextView>(R.id.txtLanguage).text = "Czech"
            }

            "nl" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_korean)
                findViewById<TextView>(R.id.txtLanguage).text = "Dutch"
            }

            "id" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_indonesian)
                findViewById<TextView>(R.id.txtLanguage).text = "Indonesian"
            }

            "bn" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Bengali"
            }

            "th" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Thai"
            }

            "pt" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_portuguese)
                findViewById<TextView>(R.id.txtLanguage).text = "Portuguese"
            }

            "es" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_spanish)
                findViewById<TextView>(R.id.txtLanguage).text = "Spanish"
            }

            "hu" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Hungarian"
            }

            "nb" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Norwegian"
            }

            "ro" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_indonesian)
                findViewById<TextView>(R.id.txtLanguage).text = "Romanian"
            }

            "fi" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Finnish"
            }

            "da" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_french)
                findViewById<TextView>(R.id.txtLanguage).text = "Danish"
            }

            "po" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_portuguese)
                findViewById<TextView>(R.id.txtLanguage).text = "Polish"
            }

            "ms" -> {
                findViewById<TextView>(R.id.txtLanguage).setBackgroundResource(DrawableIds.lang_bg_spanish)
                findViewById<TextView>(R.id.txtLanguage).text = "Malay"
            }
        }

        // Runs for every code, listed or not, so the labels follow the stored language even when
        // the pill stays unchanged.
        refreshHomeLabels()
    }

    // Opens the language dialog; when it is dismissed, applyLanguageLabel re-applies whatever
    // language is stored at that point, whether or not it changed.
    private fun showLanguagePicker() {
        val languageDialog: Dialog? = LanguageDialog(this)
        languageDialog!!.setOnDismissListener { dialog: DialogInterface? ->
            onLanguagePickerDismissed(
                this
            )
        }
        languageDialog.show()
    }

    private fun onLanguagePickerDismissed(startScreenForm: StartScreenForm) {
        startScreenForm.applyLanguageLabel()
    }

    // The results are read by position in the same order as the key list: texts[0] is topics for
    // btnStart, texts[3] is remove_ads for btnRemoveAds, and so on, so keys and indexes must be
    // changed together.
    private fun loadHomeLabels() {
        val texts: ArrayList<String?> = AppUtils.loadLocalized(
            this, "localization/home.txt", userLanguage,
            listOf<String?>("topics", "more", "sentences", "remove_ads", "words_sentences")
        )

        findViewById<Button>(R.id.btnStart).text = texts[0]
        findViewById<Button>(R.id.btnMore).text = texts[1]
        findViewById<Button>(R.id.btnSentences).text = texts[2]
        findViewById<Button>(R.id.btnRemoveAds).text = texts[3]
        findViewById<TextView>(R.id.txtWordsSentences).text = texts[4]
        // The note is first made visible and then hidden again only for ja, so switching away from
        // Japanese brings it back.
        findViewById<TextView>(R.id.txtWordsSentencesNote).visibility = View.VISIBLE

        if (userLanguage == "ja") {
            findViewById<TextView>(R.id.txtWordsSentencesNote).visibility = View.INVISIBLE
        }
    }

    // Opens the asset and streams it into a new file at targetPath, replacing any file there, then
    // flushes and closes; an IOException from the open or the copy goes up to copyAssetIfMissing.
    private fun copyAssetFile(context: Context, assetPath: String?, targetPath: String?) {
        val input = context.assets.open(assetPath!!)
        val os = FileOutputStream(targetPath)
        copyStream(input, os)
        os.flush()
        os.close()
        input.close()
    }

    private fun copyStream(input: InputStream, os: OutputStream?) {
        // Copies in 5120-byte chunks until read returns -1 at end of stream; a 12,000-byte asset
        // is written as 5120, 5120 and 1760 bytes.
        val buf = ByteArray(5 * 1024)
        var len: Int
        while ((input.read(buf).also { len = it }) > 0) {
            os!!.write(buf, 0, len)
        }
    }

    // Reached only after a successful billing connection, so the hide-ads preference is refreshed
    // on each such connection.
    private fun onBillingConnected(startScreenForm: StartScreenForm) {
        startScreenForm.queryPurchases()
    }

    // One full cycle is a 500 ms delay plus RubberBand 500 on the avatar, Tada 500 on
    // btnABCCourse, Bounce 1200 on btnNumbers, Bounce 700 on btnPreschoolVocabCourse, Pulse 500 on
    // btnVocabCourse and Swing 1200 on relDecoKids, 5100 ms in all before restartAvatarAnimation
    // starts the next round.
    private fun startAvatarAnimation() {
        // Chained animation: each callback runs animation after previos one finishes, no more than one animation at once

        YoYo.with(Techniques.RubberBand)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(500)
            .duration(500)
            .repeat(0)
            .onEnd { animator1: Animator? -> playTadaStep(this, animator1) }
            .playOn(btnAvatar)
    }

    private fun playTadaStep(startScreenForm: StartScreenForm, animator1: Animator?) {
        YoYo.with(Techniques.Tada)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .onEnd { animator2: Animator? -> playBounceStep(startScreenForm, animator2) }
            .playOn(startScreenForm.btnABCCourse)
    }

    private fun playBounceStep(startScreenForm: StartScreenForm, animator2: Animator?) {
        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1200)
            .repeat(0)
            .onEnd { animator3: Animator? -> playBounceNumbersStep(startScreenForm, animator3) }
            .playOn(startScreenForm.btnNumbers)
    }

    private fun playBounceNumbersStep(startScreenForm: StartScreenForm, animator3: Animator?) {
        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(700)
            .repeat(0)
            .onEnd { animator4: Animator? -> playPulseStep(startScreenForm, animator4) }
            .playOn(startScreenForm.btnPreschoolVocabCourse)
    }

    private fun playPulseStep(startScreenForm: StartScreenForm, animator4: Animator?) {
        YoYo.with(Techniques.Pulse)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0)
            .onEnd { animator5: Animator? -> playSwingStep(startScreenForm, animator5) }
            .playOn(startScreenForm.btnVocabCourse)
    }

    // Last step of the cycle; when it ends, control passes to restartAvatarAnimation instead of
    // another animation step.
    private fun playSwingStep(startScreenForm: StartScreenForm, animator5: Animator?) {
        YoYo.with(Techniques.Swing)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(1200)
            .repeat(0)
            .onEnd { animator6: Animator? -> restartAvatarAnimation(startScreenForm, animator6) }
            .playOn(startScreenForm.relDecoKids)
    }

    // Closes the loop back to the avatar, so the chain runs until the screen is destroyed.
    private fun restartAvatarAnimation(startScreenForm: StartScreenForm, animator6: Animator?) {
        if (!startScreenForm.isDestroyed) startScreenForm.startAvatarAnimation()
    }

    // Pulses v after a delay of delay ms, for 500 ms with a repeat count of 4;
    // AnimationRestartListener starts it again each time it ends, so the pulse keeps looping, and
    // any exception is swallowed.
    private fun pulseRepeatedly(v: View?, delay: Long) {
        try {
            YoYo.with(Techniques.Pulse)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(delay)
                .duration(500)
                .repeat(4)
                .withListener(AnimationRestartListener())
                .playOn(v)
        } catch (ignored: Exception) {
        }
    }

    // Drops the avatar in from above once over 1000 ms; onResume calls it, so it plays each time
    // the screen comes back.
    private fun playBounceInDown() {
        try {
            YoYo.with(Techniques.BounceInDown)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(1000)
                .repeat(0)
                .playOn(btnAvatar)
        } catch (ignored: Exception) {
        }
    }

    private fun refreshHomeLabels() {
        loadHomeLabels()
    }

    // Puts a VersionCheckRequest on the app-wide Volley queue under the tag check_app_version; the
    // response goes to showUpdateButtonIfNeeded and errors go to onVersionCheckError. Any
    // exception while building or queuing it, including a null App instance, is swallowed so
    // onCreate continues.
    private fun checkAppVersion() {
        try {
            val versionListener = Response.Listener<String> { response: String? ->
                showUpdateButtonIfNeeded(
                    this,
                    response
                )
            }

            val versionErrorListener = Response.ErrorListener { error: VolleyError? ->
                onVersionCheckError(
                    error
                )
            }

            val request = VersionCheckRequest(versionListener, versionErrorListener)
            App.getInstance()!!.addToRequestQueue(request, "check_app_version")
        } catch (ignored: Exception) {
        }
    }

    private fun showUpdateButtonIfNeeded(startScreenForm: StartScreenForm, response: String?) {
        try {
            // A body that is not a JSON array, an empty array or a missing ver key throws
            // JSONException, which the outer catch ignores without showing anything.
            val jsonArray = JSONArray(response)
            val currentVersion: String?
            try {
                currentVersion = startScreenForm.packageManager.getPackageInfo(startScreenForm.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return
            }

            val currentVersion1 = currentVersion!!
            // Compares the server's first ver with the installed versionName, ignoring case:
            // installed 2.3 against [{"ver":"2.4"}] shows the prompt, 2.3 against 2.3 does not,
            // and any mismatch counts, not only a newer server value. isStarted is read after the
            // network round trip, so a response that arrives while no instance is started shows
            // nothing.
            if (!currentVersion1.equals(
                    jsonArray.getJSONObject(0).getString("ver"),
                    true
                ) && isStarted
            ) {
                val userLanguage = startScreenForm.userLanguage

                // AppUtils.showUpdatePrompt supplies the view holding btnUpdate; only its click
                // listener is set here.
                val layout = AppUtils.showUpdatePrompt(startScreenForm, userLanguage)


                (layout.findViewById<View?>(R.id.btnUpdate) as Button).setOnClickListener { v1: View? ->
                    openStoreFromUpdate(
                        startScreenForm
                    )
                }
            }
        } catch (ignored: JSONException) {
        }
    }

    // The update button uses the same store-app-then-web order as openPlayStoreListing.
    private fun openStoreFromUpdate(startScreenForm: StartScreenForm) {
        startScreenForm.openPlayStoreListing()
    }

    private fun onVersionCheckError(error: VolleyError?) {
    }

    // Shows the gift icon when the count is positive, with the number badge only from 2 upward: 1
    // gives the bare icon, 3 gives the icon with 3, and 0 or less hides both.
    private fun updateGiftButton() {
        val giftCount = UserPreferences.getGifts(this)

        if (giftCount > 0) {
            btnGift.visibility = View.VISIBLE
            if (giftCount == 1) {
                textGifts.visibility = View.INVISIBLE
            } else {
                textGifts.visibility = View.VISIBLE
            }
            textGifts.text = giftCount.toString()
        } else {
            btnGift.visibility = View.INVISIBLE
            textGifts.visibility = View.INVISIBLE
        }

        // The pulse starts whether or not the icon is visible.
        pulseRepeatedly(btnGift, 3000)
    }

    // Asks Play Billing for owned one-time (inapp) purchases; the asynchronous result goes to
    // handlePurchaseQueryResult, and exceptions from the call are swallowed.
    private fun queryPurchases() {
        try {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                { billingResult, purchasesResult ->
                    handlePurchaseQueryResult(
                        this,
                        billingResult,
                        purchasesResult
                    )
                })
        } catch (ignored: Exception) {
        }
    }

    // The first purchase that is PURCHASED and includes the remove_ads product sets hide-ads to 1
    // and returns. If none matches, an empty list included, hide-ads is set to 0, so a pending or
    // no longer owned purchase turns ads back on. billingResult is not read, so the decision rests
    // only on the list.
    private fun handlePurchaseQueryResult(
        startScreenForm: StartScreenForm,
        billingResult: BillingResult?,
        purchasesResult: MutableList<*>?
    ) {
        if (purchasesResult!!.isNotEmpty()) {
            for (purchase in purchasesResult) {
                if ((purchase as Purchase).purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchase.products.contains("remove_ads")
                ) {
                    UserPreferences.setHideAds(startScreenForm, 1)

                    // An unacknowledged purchase is acknowledged with its token, because Play
                    // Billing refunds purchases that stay unacknowledged; the response to this
                    // call is ignored.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        startScreenForm.billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            AcknowledgePurchaseResponseListener { }
                        )
                    }
                    return
                }
            }
        }
        UserPreferences.setHideAds(startScreenForm, 0)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

        } else {
            billingResult.responseCode
        }
    }

    // Routes clicks by view id, with several ids leading to the same screen; for example the name,
    // pen, profile label, avatar and welcome text all open UserNameActivity. Branches that do
    // their own work, or have nothing to open, return early, so startActivity at the end only ever
    // receives an intent that was set.
    override fun onClick(v: View) {
        var intent: Intent? = null
        val id = v.id
        if (id == R.id.animated_name || id == R.id.btnPenLang || id == R.id.txtProfileCalling ||
            id == btnAvatar.id || id == R.id.txtNameCalling) {
            intent = Intent(this, UserNameActivity::class.java)
        } else if (id == R.id.animated_trophy || id ==
            R.id.animated_score || id == R.id.txtLeaderboardCalling) {
            intent = Intent(this, LeaderboardActivity::class.java)
        } else if (id == R.id.btnMath || id ==
            R.id.animated_math || id == R.id.txtMathCalling) {
            intent = Intent(this, MathsForm::class.java)
        } else if (id == R.id.animated_comments || id==R.id.animated_list_words
            || id == R.id.txtTopicsList) {
            intent = Intent(this, WordListActivity::class.java)
        } else if (id == btnStart.id) {
            // Disabled before launch so a second tap cannot open FunController twice, and onResume
            // enables it again; the bookmarks branch below works the same way but passes
            // bookmarked as true.
            btnStart.isEnabled = false
            intent = Intent(this, FunController::class.java)
            intent.putExtra("bookmarked", false)
        } else if (id == R.id.btnSentences) {
            intent = Intent(this, SpeakingTopicsForm::class.java)
        } else if (id == R.id.animated_bookmarks) {
            btnBookmarks.isEnabled = false
            intent = Intent(this, FunController::class.java)
            intent.putExtra("bookmarked", true)
        } else if (id == btnMore.id) {
            intent = Intent(this, CuteLessonsForm::class.java)
        } else if (id == R.id.animated_lang) {
            return
        } else if (id == btnABCCourse.id) {
            // Plays the named clip from sys_audios through a new MediaPlayer, which is also kept
            // in mediaPlayer, before the course screen is opened.
            AppUtils.startAudio(
                this, "abc_course", "sys_audios", MediaPlayer().also {
                    mediaPlayer = it
                })
            intent = Intent(this, CharactersForm::class.java)
        } else if (id == btnNumbers.id) {
            intent = Intent(this, NumbersForm::class.java)
        } else if (id == R.id.btnStickers) {
            intent = Intent(this, StickersForm::class.java)
        } else if (id == R.id.imgGiftIcon) {
            intent = Intent(this, GetStickersForm::class.java)
        } else if (id == btnVocabCourse.id) {
            AppUtils.startAudio(
                this, "vocab_course", "sys_audios", MediaPlayer().also {
                    mediaPlayer = it
                })
            val versionName: String?

            versionName = packageManager.getPackageInfo(packageName, 0).versionName
            AppUtils.saveVersion(this, versionName!!, false)

            intent = Intent(this, VocabMapForm::class.java)
            intent.putExtra("level", 2)
        } else if (id == btnPreschoolVocabCourse.id) {
            AppUtils.startAudio(
                this, "preschool", "sys_audios", MediaPlayer().also {
                    mediaPlayer = it
                })
            val versionName: String?

            versionName = packageManager.getPackageInfo(packageName, 0).versionName
            AppUtils.saveVersion(this, versionName!!, false)

            intent = Intent(this, VocabMapForm::class.java)
            intent.putExtra("level", 1)
        } else if (id == R.id.btnExpressions) {
            AppUtils.startAudio(
                this, "expressions", "sys_audios", MediaPlayer().also {
                    mediaPlayer = it
                })
            intent = Intent(this, ExpressionMapForm::class.java)
        } else if (id == R.id.btnMemGame) {
            // The memory game opens with is_unlimited_match set, words_count 6 and Topic -u-.
            intent = Intent(this, PictureMemoryForm::class.java)
            intent.putExtra("is_unlimited_match", true)
            intent.putExtra("words_count", 6)
            intent.putExtra("Topic", "-u-")
        } else if (id == R.id.btnShare) {
            shareApp()
            return
        } else if (id == R.id.btnRemoveAds) {
            intent = Intent(this, RemoveAdsForm::class.java)
        } else if (id == R.id.txtLanguage) {
            showLanguagePicker()
            return
        } else {
            return
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is in place when the window and its
        // layout are created.
        setTheme(PairedResourceIds.app_theme)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.start_screen)
        // The data file is copied before AppUtils.init and the session preload and refresh further
        // down.
        copyAssetIfMissing(this, SessionManager.dataFileName())
        // Creates the fables and speaking_rec folders in app-specific external storage when they
        // are missing; mkdirs also creates parents, and its result is not checked.
        val fablesDir = File(this.getExternalFilesDir(null), "fables")
        if (!fablesDir.exists()) {
            fablesDir.mkdirs()
        }
        val speakingAudioRec = File(this.getExternalFilesDir(null), "speaking_rec")
        if (!speakingAudioRec.exists()) {
            speakingAudioRec.mkdirs()
        }
        try {
            // Move data from the legacy instance.txt file into preferences once
            val alreadyMigrated = getSharedPreferences("user_instance_data", MODE_PRIVATE)
                .contains("user_instance_data_user_id")
            // Presence of the user_id key in user_instance_data counts as already migrated. The
            // file is deleted only after migrateLegacyInstance returns; if it throws, the catch
            // skips the delete and the file stays on disk.
            if (!alreadyMigrated) {
                val legacyPath = filesDir.absolutePath + File.separator + "instance.txt"

                if (File(legacyPath).exists()) {
                    migrateLegacyInstance()
                    File(legacyPath).delete()
                }
            }
        } catch (_: Exception) {
        }
        AppUtils.init(this)
        // getSession() may return null, and then the safe calls skip preload and refresh.
        AppUtils.getSession()?.preload()
        AppUtils.getSession()?.refresh()
        // Billing connects in the background from here, so its purchase query can finish at any
        // later point.
        setupBillingClient()
        // Language and avatar handed over from the intro screen are stored before the views below
        // read preferences, so the first render already uses them.
        if (intent.hasExtra("langid_intro")) {
            UserPreferences.setLanguage(this, intent.getStringExtra("langid_intro")!!)
        }

        if (intent.hasExtra("avatar_intro")) {
            UserPreferences.setUserAvatar(this, intent.getStringExtra("avatar_intro")!!)
        }

        textWelcome = findViewById<TextView>(R.id.txtNameCalling)
        textWelcome.typeface = FontLoader.loadTypeface("fonts/FredokaOne-Regular.ttf", this)

        btnAvatar = findViewById<ImageButton>(R.id.btnAvatar)
        btnAvatar.setOnClickListener(this)

        btnStart = findViewById<Button>(R.id.btnStart)
        btnStart.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnStart.setOnClickListener(this)

        btnMore = findViewById<Button>(R.id.btnMore)
        btnMore.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnMore.setOnClickListener(this)

        btnSentences = findViewById(R.id.btnSentences)
        btnSentences.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnSentences.setOnClickListener(this)

        btnABCCourse = findViewById<ImageButton>(R.id.btnABCCourse)
        btnABCCourse.setOnClickListener(this)

        btnNumbers = findViewById<ImageButton>(R.id.btnNumbers)
        btnNumbers.setOnClickListener(this)
        btnVocabCourse = findViewById<ImageButton>(R.id.btnVocabCourse)
        btnVocabCourse.setOnClickListener(this)
        btnPreschoolVocabCourse = findViewById<ImageButton>(R.id.btnPreschoolVocabCourse)
        btnPreschoolVocabCourse.setOnClickListener(this)
        relDecoKids = findViewById<RelativeLayout>(R.id.relDecoKids)
        btnBookmarks = findViewById(R.id.animated_bookmarks)
        btnBookmarks.setOnClickListener(this)

        textScore = findViewById<TextView>(R.id.txtScoreCalling)
        textScore.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)



        textWelcome.setOnClickListener(this)

        btnGift = findViewById(R.id.imgGiftIcon)
        btnGift.setOnClickListener(this)
        AppUtils.loadImage(this, btnGift, DrawableIds.ic_gift, 100, 100)
        findViewById<ImageButton>(R.id.btnMemGame).setOnClickListener(this)
        AppUtils.loadImage(this, findViewById(R.id.btnStickers), DrawableIds.ic_stickers, 100, 100)

        textGifts = findViewById<TextView>(R.id.txtGiftNumberCalling)
        textGifts.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        // min size, max size, step, unit
        var arrSizes = intArrayOf(8, 15)
        var arrSteps = intArrayOf(1, 2)
        // btnRemoveAds text may shrink from 15 down to 8 in steps of 1; the other buttons below
        // allow up to 18.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(R.id.btnRemoveAds), arrSizes[0],
            arrSizes[1], arrSteps[0], arrSteps[1]
        )

        arrSizes = intArrayOf(8, 18)
        arrSteps = intArrayOf(1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(R.id.btnMore), arrSizes[0],
            arrSizes[1], arrSteps[0], arrSteps[1]
        )
        arrSizes = intArrayOf(8, 18)
        arrSteps = intArrayOf(1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(R.id.btnStart), arrSizes[0],
            arrSizes[1], arrSteps[0], arrSteps[1]
        )
        arrSizes = intArrayOf(8, 18)
        arrSteps = intArrayOf(1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(R.id.btnSentences), arrSizes[0],
            arrSizes[1], arrSteps[0], arrSteps[1]
        )
        arrSizes = intArrayOf(8, 18)
        arrSteps = intArrayOf(1, 2)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            findViewById<TextView>(R.id.btnMore), arrSizes[0],
            arrSizes[1], arrSteps[0], arrSteps[1]
        )
        findViewById<TextView>(R.id.txtWordsSentences).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        findViewById<TextView>(R.id.txtWordsSentencesNote).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)

        findViewById<TextView>(R.id.txtProfileCalling).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)
        findViewById<TextView>(R.id.txtLeaderboardCalling).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)
        findViewById<TextView>(R.id.txtMathCalling).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)
        findViewById<TextView>(R.id.txtTopicsList).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)


        // These views share the onClick router, so each id needs a matching branch there or its
        // click falls through to the final return.
        findViewById<View>(R.id.animated_name).setOnClickListener(this)
        findViewById<View>(R.id.btnPenLang).setOnClickListener(this)
        findViewById<View>(R.id.txtProfileCalling).setOnClickListener(this)
        findViewById<View>(R.id.animated_trophy).setOnClickListener(this)
        findViewById<View>(R.id.txtLeaderboardCalling).setOnClickListener(this)
        findViewById<View>(R.id.txtLeaderboardCalling).setOnClickListener(this)
        findViewById<View>(R.id.animated_math).setOnClickListener(this)
        findViewById<View>(R.id.btnMath).setOnClickListener(this)
        findViewById<View>(R.id.txtMathCalling).setOnClickListener(this)
        findViewById<View>(R.id.animated_comments).setOnClickListener(this)
        findViewById<View>(R.id.animated_list_words).setOnClickListener(this)
        findViewById<View>(R.id.txtTopicsList).setOnClickListener(this)
        findViewById<View>(R.id.btnRemoveAds).setOnClickListener(this)
        findViewById<View>(R.id.btnStickers).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnShare).setOnClickListener(this)
        // Order matters here: applyLanguageLabel assigns userLanguage, which loadHomeLabels needs,
        // and the animation chain starts only after all of its views are bound.
        refreshProfileViews()
        applyLanguageLabel()
        startAvatarAnimation()

        findViewById<TextView>(R.id.txtLanguage).typeface =
            FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", this)

        findViewById<TextView>(R.id.txtLanguage).setOnClickListener(this)
        // The version check and the consent request are asynchronous and start last, after the
        // views have been bound.
        checkAppVersion()


        requestConsent()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first show and again on each return; the whole block is guarded,
        // so a failing step silently skips the steps after it.
        try {
            btnStart.isEnabled = true
            //enable back if resumed from FunController
            btnBookmarks.isEnabled = true
            //at first activity creation and for other resumes
            refreshProfileViews()
            playBounceInDown()
            // Gift count and language are read again here so that values stored while the screen
            // was away are shown.
            updateGiftButton()
            applyLanguageLabel()
        } catch (ignored: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the shared flag that lets a version response arriving from now on show its prompt.
        isStarted = true
    }

    override fun onStop() {
        super.onStop()
        // Clears the shared flag, so a version response arriving after this shows nothing.
        isStarted = false
    }
}
