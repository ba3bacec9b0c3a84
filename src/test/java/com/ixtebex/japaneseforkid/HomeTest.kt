/*
 * Walks a new and a returning user through the launcher, the language and avatar intro, and the
 * home screen and its controls, with Robolectric and a local HTTP server that reports an app
 * version. serve starts that server and sets App.SERVER_BASE; tearDown stops it, clears the
 * property and empties the billing test products, so no test carries state into the next. Frames
 * are paused, so queued messages and answers from network threads run only as frames or idleUntil
 * move the clock on. launch opens the manifest's launcher activity and then the activity it
 * starts, so which screen comes first depends on what is stored.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ListView
import android.widget.TextView
import app.languagedialog.LanguageDialog
import app.quiz.UserPreferences
import com.android.billingclient.api.BillingClient
import com.ixtebex.japaneseforkid.funnyui.CharactersForm
import com.ixtebex.japaneseforkid.funnyui.ChooseLanguageForm
import com.ixtebex.japaneseforkid.funnyui.CuteLessonsForm
import com.ixtebex.japaneseforkid.funnyui.ExpressionMapForm
import com.ixtebex.japaneseforkid.funnyui.GetStickersForm
import com.ixtebex.japaneseforkid.funnyui.IntroAvatarForm
import com.ixtebex.japaneseforkid.funnyui.LeaderboardActivity
import com.ixtebex.japaneseforkid.funnyui.MathsForm
import com.ixtebex.japaneseforkid.funnyui.NumbersForm
import com.ixtebex.japaneseforkid.funnyui.PictureMemoryForm
import com.ixtebex.japaneseforkid.funnyui.RemoveAdsForm
import com.ixtebex.japaneseforkid.funnyui.SpeakingTopicsForm
import com.ixtebex.japaneseforkid.funnyui.StartScreenForm
import com.ixtebex.japaneseforkid.funnyui.StickersForm
import com.ixtebex.japaneseforkid.funnyui.UserNameActivity
import com.ixtebex.japaneseforkid.funnyui.VocabMapForm
import com.ixtebex.japaneseforkid.funnyui.WordListActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** The start, the first-run intro and the home screen with its controls, as a new user meets them. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private var server: LocalServer? = null

    // Home's animations chain into each other for ever: frames (and the layout passes that hold back
    // the looper's messages until they run) run only as the clock is moved on.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(App.SERVER_BASE)
        // The owned products are cleared, so a later test's billing check finds no purchase unless
        // that test sets one.
        BillingClient.setOwnedProductsForTest(emptyList())
    }

    /** Points the app's servers at a local server that reports [version] (1.0 is the installed one). */
    private fun serve(version: String) {
        // Port 0 lets the server take a free port, which is then read back into the base URL.
        server = LocalServer.start(0, version)
        System.setProperty(App.SERVER_BASE, "http://127.0.0.1:" + server!!.port())
    }

    /**
     * The class comes from the intent's component name, so the unchecked cast holds only when T
     * matches that class; a wrong T fails where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

    private fun <T : Activity> open(intent: Intent): T = start<T>(intent).get()

    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** What the launcher (the manifest's MAIN/LAUNCHER activity) starts. */
    private fun fromLauncher(): Intent = next(open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))

    /**
     * The launcher activity only routes: this opens it and then opens whatever it started.
     */
    private fun launch(): Activity = open(fromLauncher())

    /** Home, started from the launcher as a returning user starts it. */
    private fun homeController(): ActivityController<StartScreenForm> {
        // Stores show_intro as true in the MyApp preferences, as a returning user has it, before
        // the launcher runs; the result is then taken as StartScreenForm.
        app.getSharedPreferences("MyApp", 0).edit().putBoolean("show_intro", true).commit()
        return start(fromLauncher())
    }

    private fun home() = homeController().get()

    /**
     * Moves the paused clock on by ms, 200 by default, and runs the frames and messages that fall
     * due in that time.
     */
    private fun frames(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper (where Volley answers arrive) until [done] holds, for up to [ms]. */
    private fun idleUntil(ms: Long = 10_000, done: () -> Boolean): Boolean {
        // Unlike the shared idleUntil, this returns the result instead of asserting, so a test can
        // also check that something never happens, as with the 3 s wait for no dialog.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            frames(20)
            Thread.sleep(10)
        }
        return done()
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The shown row of [list] whose button starts with [name]. */
    private fun row(list: ListView, name: String): Button {
        // A frame runs first so that the list lays out its children; only rows on screen are
        // searched, and first throws if no button starts with name.
        frames()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.btnLanguage) }
            .first { it.text.startsWith(name) }
    }

    /**
     * Compares drawable constant states, which match when both drawables were loaded from the same
     * resource.
     */
    private fun Button.isMarked(drawable: Int) = background.constantState == context.getDrawable(drawable)!!.constantState

    @Test
    fun theFirstRunLeadsThroughLanguageAndAvatarToHomeAndLaterStartsGoHome() {
        serve("1.0")
        val choose = launch() as ChooseLanguageForm
        val list = choose.findViewById<ListView>(R.id.lstList)
        row(list, "Czech").performClick()
        // row runs a frame before each lookup, so this looks at the row after the click has been
        // laid out.
        assertTrue(row(list, "Czech").isMarked(R.drawable.language_cell_selected))
        assertFalse(row(list, "Arabic").isMarked(R.drawable.language_cell_selected))
        choose.tap(R.id.btnContinue)
        val intro = open<IntroAvatarForm>(next(choose))
        // The third avatar, at index 2, is stored as avatar3.
        intro.findViewById<GridLayout>(R.id.gridAvatars).getChildAt(2).performClick()
        intro.tap(R.id.btnContinue)
        val home = open<StartScreenForm>(next(intro))
        assertEquals("cs", UserPreferences.getLanguage(app))
        assertEquals("avatar3", UserPreferences.getUserAvatar(app))
        assertEquals("Czech", home.text(R.id.txtLanguage))
        assertEquals("Témata", home.text(R.id.btnStart))
        // A second launch now starts home directly, so the choices made above are kept.
        assertEquals(StartScreenForm::class.java, launch().javaClass)
    }

    @Test
    fun skipGoesHomeAndLaterStartsGoHome() {
        serve("1.0")
        val choose = launch()
        choose.tap(R.id.btnSkip)
        val intent = next(choose)
        assertEquals(StartScreenForm::class.java.name, intent.component!!.className)
        open<StartScreenForm>(intent)
        assertEquals(StartScreenForm::class.java, launch().javaClass)
    }

    @Test
    fun homeStartUpMigratesTheLegacyFileShowsTheProfileAndOffersTheNewVersion() {
        // The server reports 2.0 against the installed 1.0, so home is expected to offer an
        // update.
        serve("2.0")
        UserPreferences.setLanguage(app, "ja")
        UserPreferences.setHideAds(app, 1)
        val legacy = File(app.filesDir, "instance.txt")
        // The legacy key=value file is imported into UserPreferences and then deleted, as the next
        // assertions check.
        legacy.writeText("user_id=7\nuser_name=Aki\nuser_avatar=avatar2\nscore=42\ngifts=3\nvocab_course=2\n")
        val home = home()
        assertFalse(legacy.exists())
        assertEquals(7, UserPreferences.getUserId(app))
        assertEquals(2, UserPreferences.getVocabCourse(app))
        assertEquals("Aki", home.text(R.id.txtNameCalling))
        assertEquals("42", home.text(R.id.txtScoreCalling))
        assertEquals("3", home.text(R.id.txtGiftNumberCalling))
        assertEquals("Japanese", home.text(R.id.txtLanguage))
        assertEquals("トピック", home.text(R.id.btnStart))
        assertEquals("単語と文", home.text(R.id.txtWordsSentences))
        val words = File(app.filesDir, "words.txt")
        // The bundled words asset must be copied into the files directory byte for byte; the bytes
        // are compared as lists because arrays would be compared by reference.
        assertEquals(app.assets.open("files/words.txt").readBytes().toList(), words.readBytes().toList())
        // Consent given, the ads stand-in was set up; the billing check found no purchase.
        val adsStarted = StartScreenForm::class.java.getDeclaredField("adsInitStarted").apply { isAccessible = true }
        assertTrue((adsStarted.get(home) as AtomicBoolean).get())
        // The earlier setHideAds(1) is back at 0 because the billing check found no owned product.
        assertEquals(0, UserPreferences.getHideAds(app))

        // The update dialog appears only after the version answer reaches the main looper, so the
        // test polls for it.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals("market://details?id=com.ixtebex.japaneseforkid", next(home).data.toString())

        // The data file is copied once: a later start keeps the copy as it is.
        words.appendText("# kept\n")
        // A second home start must keep the appended marker, so a copy that already exists is not
        // overwritten.
        home()
        assertTrue(words.readText().endsWith("# kept\n"))
    }

    @Test
    fun aBadLegacyLineAnUnsetNameAndAFailedVersionCheckLeaveHomeAsItWas() {
        serve("2.0")
        // Stopping the server at once makes the version check fail.
        server!!.stop()
        val legacy = File(app.filesDir, "instance.txt")
        // An empty score value makes the legacy file bad, so it is kept rather than deleted, and
        // the score shows 0.
        legacy.writeText("score=\n")
        val home = home()
        assertTrue(legacy.exists())
        // With no name stored, the name slot shows a greeting instead of the stored ".".
        assertEquals("こんにちは！", home.text(R.id.txtNameCalling))
        assertEquals("0", home.text(R.id.txtScoreCalling))
        // The 3 s wait must end with no dialog, since a failed check offers no update.
        assertFalse(idleUntil(3_000) { ShadowDialog.getLatestDialog() != null })
    }

    @Test
    fun anOwnedRemoveAdsPurchaseHidesTheAds() {
        serve("1.0")
        // The billing test hook reports remove_ads as owned, so the start-up check sets hide-ads
        // to 1.
        BillingClient.setOwnedProductsForTest(listOf("remove_ads"))
        val home = home()
        assertEquals(1, UserPreferences.getHideAds(app))
        home.tap(R.id.btnRemoveAds)
        val form = open<RemoveAdsForm>(next(home))
        assertEquals("The ads are already removed.", form.text(R.id.txtMessage))
    }

    @Test
    fun removeAdsOffersThePurchaseAndStaysUnpaid() {
        serve("1.0")
        val home = home()
        home.tap(R.id.btnRemoveAds)
        val form = open<RemoveAdsForm>(next(home))
        // After Buy and one frame the purchase ends unfinished: the message says so, Buy stays
        // visible and hide-ads stays 0.
        form.tap(R.id.btnBuy)
        frames()
        assertEquals("The purchase was not completed. The ads stay.", form.text(R.id.txtMessage))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.btnBuy).visibility)
        assertEquals(0, UserPreferences.getHideAds(app))
    }

    @Test
    fun everyHomeControlOpensItsScreen() {
        serve("1.0")
        UserPreferences.setGifts(app, 1)
        val home = home()
        val screens = mapOf(
            UserNameActivity::class.java to listOf(R.id.btnAvatar, R.id.txtNameCalling, R.id.animated_name, R.id.btnPenLang, R.id.txtProfileCalling),
            LeaderboardActivity::class.java to listOf(R.id.animated_trophy, R.id.animated_score, R.id.txtLeaderboardCalling),
            MathsForm::class.java to listOf(R.id.btnMath, R.id.animated_math, R.id.txtMathCalling),
            WordListActivity::class.java to listOf(R.id.animated_comments, R.id.animated_list_words, R.id.txtTopicsList),
            FunController::class.java to listOf(R.id.btnStart, R.id.animated_bookmarks),
            SpeakingTopicsForm::class.java to listOf(R.id.btnSentences),
            CuteLessonsForm::class.java to listOf(R.id.btnMore),
            CharactersForm::class.java to listOf(R.id.btnABCCourse),
            NumbersForm::class.java to listOf(R.id.btnNumbers),
            VocabMapForm::class.java to listOf(R.id.btnVocabCourse, R.id.btnPreschoolVocabCourse),
            ExpressionMapForm::class.java to listOf(R.id.btnExpressions),
            StickersForm::class.java to listOf(R.id.btnStickers),
            GetStickersForm::class.java to listOf(R.id.imgGiftIcon),
            PictureMemoryForm::class.java to listOf(R.id.btnMemGame),
            RemoveAdsForm::class.java to listOf(R.id.btnRemoveAds),
        )
        // Each control is tapped in map order and must start its screen; the id's entry name is
        // the failure message, and the intents are kept so every screen can be opened at the end.
        val intents = screens.flatMap { (screen, ids) ->
            ids.map { id ->
                home.tap(id)
                next(home).also { assertEquals(home.resources.getResourceEntryName(id), screen.name, it.component!!.className) }
            }
        }
        // Of the intents with a bookmarked extra, btnStart's sends false and animated_bookmarks'
        // sends true, in that order.
        assertEquals(listOf(false, true), intents.filter { it.hasExtra("bookmarked") }.map { it.getBooleanExtra("bookmarked", false) })
        // Exactly two of the collected intents carry a level, 2 and then 1, in the order their
        // controls were tapped.
        assertEquals(listOf(2, 1), intents.filter { it.hasExtra("level") }.map { it.getIntExtra("level", 0) })
        home.tap(R.id.btnShare)
        val share = next(home)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the share intent itself, whose text is the app's store page.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.ixtebex.japaneseforkid", sent.getStringExtra(Intent.EXTRA_TEXT))
        home.tap(R.id.animated_lang)
        // animated_lang starts no screen; the language is changed through the dialog behind
        // txtLanguage.
        assertNull(shadowOf(home).nextStartedActivity)
        home.tap(R.id.txtLanguage)
        assertTrue(ShadowDialog.getLatestDialog() is LanguageDialog)
        // Each screen opens with what the control sends.
        for (intent in intents.distinctBy { it.toUri(0) }) open<Activity>(intent)
    }

    @Test
    fun theLanguageDialogMarksTheCurrentLanguageAndATapRelabelsHome() {
        serve("1.0")
        val home = home()
        home.tap(R.id.txtLanguage)
        val dialog = ShadowDialog.getLatestDialog() as LanguageDialog
        val list = dialog.findViewById<ListView>(R.id.lstList)
        // The dialog lists 31 languages, and English is marked as current because the language
        // defaults to en.
        assertEquals(31, list.adapter.count)
        assertTrue(row(list, "English").isMarked(R.drawable.language_item_selected_background))
        assertFalse(row(list, "German").isMarked(R.drawable.language_item_selected_background))
        row(list, "German").performClick()
        // One frame lets the dialog close and home relabel itself in German.
        frames()
        assertFalse(dialog.isShowing)
        assertEquals("de", UserPreferences.getLanguage(app))
        assertEquals("German", home.text(R.id.txtLanguage))
        assertEquals("Themen", home.text(R.id.btnStart))
    }

    @Test
    fun theProfileStoresNameAndAvatarGivesAnIdAndHomeShowsThem() {
        serve("1.0")
        val controller = homeController()
        val home = controller.get()
        home.tap(R.id.txtNameCalling)
        val profile = open<UserNameActivity>(next(home))
        // The name is entered with spaces around it, and home later shows it trimmed.
        profile.findViewById<EditText>(R.id.edtName).setText(" Yuki ")
        profile.findViewById<GridLayout>(R.id.gridAvatars).getChildAt(4).performClick()
        // Saving finishes the profile, stores avatar5 (index 4) and, since a name was given,
        // assigns a user id other than 0.
        profile.tap(R.id.btnSave)
        assertTrue(profile.isFinishing)
        assertEquals("avatar5", UserPreferences.getUserAvatar(app))
        assertNotEquals(0, UserPreferences.getUserId(app))
        // Pausing and resuming home makes it read the stored name again.
        controller.pause().resume()
        assertEquals("Yuki", home.text(R.id.txtNameCalling))
    }

    @Test
    fun aProfileSavedWithNoNameGetsNoId() {
        val profile = Robolectric.buildActivity(UserNameActivity::class.java).setup().get()
        // A blank name leaves the stored name at its default "." and assigns no id.
        profile.findViewById<EditText>(R.id.edtName).setText("  ")
        profile.tap(R.id.btnSave)
        assertTrue(profile.isFinishing)
        assertEquals(".", UserPreferences.getUserName(app))
        assertEquals(0, UserPreferences.getUserId(app))
    }

    @Test
    fun aGiftGivesAStickerAndHomeCountsTheGiftsDown() {
        serve("1.0")
        UserPreferences.setGifts(app, 3)
        val controller = homeController()
        val home = controller.get()
        assertEquals("3", home.text(R.id.txtGiftNumberCalling))
        home.tap(R.id.imgGiftIcon)
        val gifts = open<GetStickersForm>(next(home))
        // Opening a gift counts the stored gifts down from 3 to 2.
        gifts.tap(R.id.btnOpenGift)
        assertEquals("Gifts: 2", gifts.text(R.id.txtGifts))
        controller.pause().resume()
        assertEquals("2", home.text(R.id.txtGiftNumberCalling))
        home.tap(R.id.btnStickers)
        val grid = open<StickersForm>(next(home)).findViewById<GridLayout>(R.id.gridStickers)
        // The sticker grid has 36 cells, and exactly one of them is drawn at alpha 1.
        assertEquals(36, grid.childCount)
        assertEquals(1, (0 until 36).count { grid.getChildAt(it).alpha == 1f })
    }
}
