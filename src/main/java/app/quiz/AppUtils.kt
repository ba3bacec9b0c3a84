package app.quiz

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.languagedialog.CharacterItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdSize
import com.ixtebex.japaneseforkid.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import java.io.File
import java.util.Locale
import kotlin.random.Random

/**
 * Shared helpers of the game screens.
 *
 * The application context is remembered from the calls that pass a context (init, the per-screen
 * setup, the word loaders), so the members without a context parameter (stores, sticker tracker,
 * normalizeLetter) can reach preferences and assets.
 */
object AppUtils {

    private var appContext: Context? = null
    private var session: SessionManager? = null
    private var store: WordStore? = null
    private var kanaReadings: Map<String, String>? = null

    // Everything held here belongs to one application (a test host starts a new one per test).
    private fun remember(ctx: Context) {
        val app = ctx.applicationContext
        if (app === appContext) return
        appContext = app
        session = null
        store = null
        rewards = prefs(app).getInt("rewards", 0)
    }

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("app_utils", Context.MODE_PRIVATE)

    // ========== Startup / per-screen setup ==========

    /** Creates the word session; the caller preloads it right after (StartScreenForm). */
    fun init(ctx: Context) {
        remember(ctx)
        session = SessionManager(ctx.applicationContext)
    }

    fun getSession(): SessionManager? = session

    /** The session of init, or one made and preloaded here when a screen starts without it. */
    internal fun sessionFor(ctx: Context): SessionManager {
        remember(ctx)
        return session ?: SessionManager(ctx.applicationContext).also {
            it.preload()
            session = it
        }
    }

    /** Per-screen window setup: timed game rounds keep the screen awake. */
    fun setupWindow(a: Activity) {
        remember(a)
        a.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // ========== Ads / network ==========

    /** An adaptive banner as wide as the screen. */
    fun getAdSize(a: Activity): AdSize {
        val metrics = a.resources.displayMetrics
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            a, (metrics.widthPixels / metrics.density).toInt()
        )
    }

    fun isNetworkAvailable(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    // ========== Messages / dialogs ==========

    /** A toast raised yOffsetDp above the bottom edge. */
    fun showMessage(ctx: Context, msg: String, yOffsetDp: Int) {
        val toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, dpToPx(ctx, yOffsetDp))
        toast.show()
    }

    /** Shows layoutId with the texts set; the caller wires the buttons and dismisses it. */
    private fun showDialog(ctx: Context, layoutId: Int, title: String?, msg: String, minHeightDp: Int): Dialog {
        val view = LayoutInflater.from(ctx).inflate(layoutId, null)
        view.minimumHeight = dpToPx(ctx, minHeightDp)
        if (title != null) view.findViewById<TextView>(R.id.txtDialogTitle).text = title
        view.findViewById<TextView>(R.id.txtDialogMessage).text = msg
        val dialog = Dialog(ctx)
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    /** Yes (I1) / no (A0) question. */
    fun createDialog(ctx: Context, title: String, msg: String, minHeightDp: Int): Dialog =
        showDialog(ctx, R.layout.dialog_question, title, msg, minHeightDp)

    /** Message with one OK button (btnOK). */
    fun createDialog(ctx: Context, msg: String, minHeightDp: Int): Dialog =
        showDialog(ctx, R.layout.dialog_ok, null, msg, minHeightDp)

    /** OK (dialogOkButton) / cancel (dialogCancelButton) question. */
    fun createMessageDialog(ctx: Context, title: String, msg: String, minHeightDp: Int): Dialog =
        showDialog(ctx, R.layout.dialog_message, title, msg, minHeightDp)

    /** Shows the update prompt in the user's language and returns its view (holding btnUpdate). */
    fun showUpdatePrompt(a: Activity, lang: String): View {
        val view = LayoutInflater.from(a).inflate(R.layout.update_prompt, null)
        view.findViewById<TextView>(R.id.txtDialogMessage).text = label("update", lang)
        val dialog = Dialog(a)
        dialog.setContentView(view)
        dialog.show()
        return view
    }

    // ========== Localised UI labels ==========

    private val LANGS = listOf(
        "en", "ja", "tr", "ar", "bn", "cns", "cnt", "cs", "da", "nl", "fi", "fr", "de", "gr", "he", "hi",
        "hu", "id", "it", "ko", "ms", "nb", "po", "pt", "ro", "ru", "es", "sv", "th", "uk", "vi"
    )

    // One text per code of LANGS, in that order.
    private val LABELS = mapOf(
        "next" to "CONTINUE|つづける|DEVAM|متابعة|চালিয়ে যাও|继续|繼續|POKRAČOVAT|FORTSÆT|VERDER|JATKA|" +
                "CONTINUER|WEITER|ΣΥΝΕΧΕΙΑ|המשך|आगे बढ़ें|TOVÁBB|LANJUT|CONTINUA|계속|TERUSKAN|FORTSETT|DALEJ|" +
                "CONTINUAR|CONTINUĂ|ДАЛЕЕ|CONTINUAR|FORTSÄTT|ต่อไป|ДАЛІ|TIẾP TỤC",
        "retry" to "TRY AGAIN|もういちど|TEKRAR DENE|حاول مرة أخرى|আবার চেষ্টা করো|再试一次|再試一次|ZKUS TO ZNOVU|" +
                "PRØV IGEN|OPNIEUW|YRITÄ UUDELLEEN|RÉESSAYER|NOCH EINMAL|ΞΑΝΑ|נסה שוב|फिर कोशिश करें|PRÓBÁLD ÚJRA|" +
                "COBA LAGI|RIPROVA|다시 하기|CUBA LAGI|PRØV IGJEN|SPRÓBUJ PONOWNIE|TENTAR DE NOVO|ÎNCEARCĂ DIN NOU|" +
                "ЕЩЁ РАЗ|INTÉNTALO DE NUEVO|FÖRSÖK IGEN|ลองอีกครั้ง|ЩЕ РАЗ|THỬ LẠI",
        "back" to "BACK|もどる|GERİ|رجوع|ফিরে যাও|返回|返回|ZPĚT|TILBAGE|TERUG|TAKAISIN|RETOUR|ZURÜCK|ΠΙΣΩ|חזרה|" +
                "वापस|VISSZA|KEMBALI|INDIETRO|뒤로|KEMBALI|TILBAKE|WSTECZ|VOLTAR|ÎNAPOI|НАЗАД|VOLVER|TILLBAKA|" +
                "กลับ|НАЗАД|QUAY LẠI",
        "success" to "WELL-DONE|よくできました|AFERİN|أحسنت|খুব ভালো|做得好|做得好|VÝBORNĚ|GODT KLARET|GOED GEDAAN|" +
                "HIENOA|BRAVO|GUT GEMACHT|ΜΠΡΑΒΟ|כל הכבוד|शाबाश|SZÉP MUNKA|HEBAT|BRAVO|잘했어요|SYABAS|BRA JOBBA|" +
                "BRAWO|MUITO BEM|BRAVO|МОЛОДЕЦ|¡MUY BIEN!|BRA JOBBAT|เก่งมาก|МОЛОДЕЦЬ|GIỎI LẮM",
        "no_user" to "You need to set your name to submit your score|スコアをおくるには、なまえをきめてね|" +
                "Puanını göndermek için adını belirlemelisin|يجب أن تضع اسمك لإرسال نتيجتك|" +
                "স্কোর পাঠাতে তোমার নাম দিতে হবে|提交分数前请先设置你的名字|提交分數前請先設定你的名字|" +
                "Pro odeslání skóre si nastav jméno|Du skal angive dit navn for at sende din score|" +
                "Stel je naam in om je score te versturen|Aseta nimesi, jotta voit lähettää pisteesi|" +
                "Indique ton nom pour envoyer ton score|Gib deinen Namen ein, um deine Punkte zu senden|" +
                "Όρισε το όνομά σου για να στείλεις τη βαθμολογία σου|צריך להגדיר שם כדי לשלוח את הניקוד|" +
                "स्कोर भेजने के लिए अपना नाम सेट करें|Add meg a neved, hogy elküldhesd a pontjaidat|" +
                "Atur namamu untuk mengirim skormu|Imposta il tuo nome per inviare il punteggio|" +
                "점수를 보내려면 이름을 정하세요|Tetapkan nama anda untuk menghantar skor|" +
                "Du må angi navnet ditt for å sende poengsummen|Ustaw swoje imię, aby wysłać wynik|" +
                "Defina seu nome para enviar sua pontuação|Setează-ți numele pentru a trimite scorul|" +
                "Укажи своё имя, чтобы отправить результат|Pon tu nombre para enviar tu puntuación|" +
                "Ange ditt namn för att skicka din poäng|ตั้งชื่อของคุณก่อนส่งคะแนน|" +
                "Вкажи своє ім'я, щоб надіслати результат|Hãy đặt tên để gửi điểm của bạn",
        "update" to "A new version is available|あたらしいバージョンがあります|Yeni bir sürüm var|يتوفر إصدار جديد|" +
                "নতুন সংস্করণ এসেছে|有新版本可用|有新版本可用|Je k dispozici nová verze|Der er en ny version|" +
                "Er is een nieuwe versie|Uusi versio on saatavilla|Une nouvelle version est disponible|" +
                "Eine neue Version ist verfügbar|Υπάρχει νέα έκδοση|גרסה חדשה זמינה|नया संस्करण उपलब्ध है|" +
                "Új verzió érhető el|Versi baru tersedia|È disponibile una nuova versione|새 버전이 있습니다|" +
                "Versi baharu tersedia|En ny versjon er tilgjengelig|Dostępna jest nowa wersja|" +
                "Uma nova versão está disponível|O versiune nouă este disponibilă|Доступна новая версия|" +
                "Hay una nueva versión disponible|En ny version finns|มีเวอร์ชันใหม่|Доступна нова версія|" +
                "Đã có phiên bản mới"
    )

    /** The label in the given language, English for a code not listed. */
    private fun label(role: String, lang: String): String =
        LABELS.getValue(role).split('|')[LANGS.indexOf(lang).coerceAtLeast(0)]

    fun getNextLabel(lang: String): String = label("next", lang)

    fun getRetryLabel(lang: String): String = label("retry", lang)

    fun getBackLabel(lang: String): String = label("back", lang)

    fun getSuccessTitle(lang: String): String = label("success", lang)

    fun getNoUserIdMessage(lang: String): String = label("no_user", lang)

    /** Topic title by the same language codes WordListActivity maps; English otherwise. */
    fun getTopicTitle(t: Topic, lang: String): String = when (lang) {
        "ar" -> t.arabic
        "bn" -> t.bengali
        "cns" -> t.chineseSimplified
        "cnt" -> t.chineseTraditional
        "cs" -> t.czech
        "da" -> t.danish
        "nl" -> t.dutch
        "fi" -> t.finnish
        "fr" -> t.french
        "de" -> t.german
        "gr" -> t.greek
        "he" -> t.hebrew
        "hi" -> t.hindi
        "hu" -> t.hungarian
        "id" -> t.indonesian
        "it" -> t.italian
        "ja" -> t.japanese
        "ko" -> t.korean
        "ms" -> t.malay
        "nb" -> t.norwegian
        "po" -> t.polish
        "pt" -> t.portuguese
        "ro" -> t.romanian
        "ru" -> t.russian
        "es" -> t.spanish
        "sv" -> t.swedish
        "th" -> t.thai
        "tr" -> t.turkish
        "uk" -> t.ukrainian
        "vi" -> t.vietnamese
        else -> t.english
    }

    // ========== Localisation files (assets, `key|lang|text` per line) ==========

    /** Asset lines split into three `|` fields; blank lines and `#` comments are skipped. */
    private fun readRows(ctx: Context, path: String): List<List<String>> =
        ctx.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readLines() }
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { it.split('|', limit = 3) }
            .filter { it.size == 3 }

    /** Texts in key order: the entry for lang, else the default at the same position, else "en". */
    private fun readTexts(
        ctx: Context, path: String, lang: String, keys: List<String?>, defaults: List<String>?
    ): ArrayList<String?> {
        val rows = try {
            readRows(ctx, path)
        } catch (e: Exception) {
            emptyList()
        }
        fun find(key: String?, code: String) = rows.firstOrNull { it[0] == key && it[1] == code }?.get(2)
        return keys.mapIndexedTo(ArrayList()) { i, key ->
            find(key, lang) ?: defaults?.getOrNull(i) ?: find(key, "en")
        }
    }

    fun loadLocalization(
        ctx: Context, path: String, lang: String, keys: List<String>, defaults: List<String>
    ): List<String> = readTexts(ctx, path, lang, keys, defaults).map { it.orEmpty() }

    fun loadLocalized(ctx: Context, path: String, lang: String, keys: List<String?>): ArrayList<String?> =
        readTexts(ctx, path, lang, keys, null)

    // ========== Words ==========

    /** Fresh copies of the words of a topic ("-" = every word). */
    fun loadWords(ctx: Context, topic: String): ArrayList<WordCard> = sessionFor(ctx).wordsFor(topic)

    /** Fresh copies of the words of a vocabulary course. */
    fun loadWordsByCourse(ctx: Context, courseId: Int): ArrayList<WordCard> = sessionFor(ctx).courseWords(courseId)

    /** Word cards of an asset file in the words.txt format. */
    fun readWordCards(ctx: Context, assetName: String): List<WordCard> =
        ctx.assets.open(assetName).bufferedReader(Charsets.UTF_8).use { it.readLines() }
            .mapNotNull { WordCard.parse(it) }

    /**
     * The odd one out for the given cards: a word of a topic none of them belongs to (any word they
     * do not show when every topic is among them).
     */
    fun pickRandomWordCard(ctx: Context, topic: String, chosen: ArrayList<WordCard>): WordCard? {
        val shown = chosen.map { it.japanese.lowercase() }
        val candidates = loadWords(ctx, "-").filter { it.japanese.lowercase() !in shown }
        val topics = chosen.map { it.topic }
        return candidates.filter { it.topic !in topics }.ifEmpty { candidates }.randomOrNull()
    }

    /** The base list with the stored words it does not hold yet appended. */
    fun mergeWords(stored: List<WordCard>, base: ArrayList<WordCard>): ArrayList<WordCard> {
        val merged = ArrayList(base)
        for (card in stored) {
            if (merged.none { it.word.equals(card.word, true) }) merged.add(card)
        }
        return merged
    }

    /** Position of the topic among the Topic constants, -1 for "-" or an unknown name. */
    fun getTopicIndex(ctx: Context, topic: String): Int =
        Topic.values().indexOfFirst { it.name.equals(topic, true) }

    /** File name under assets images/large_images/, "" when every topic is shown. */
    fun getTopicImage(topic: String): String = if (topic == "-") "" else "${topic.lowercase()}.png"

    fun getTopicSound(topic: String): String = "topic_${topic.lowercase()}"

    fun loadCharacters(ctx: Context, alphabet: String): ArrayList<CharacterItem> =
        readRows(ctx, "data/$alphabet.txt").mapTo(ArrayList()) { CharacterItem(it[0], it[1], it[2]) }

    /** A kana becomes its romaji reading; other letters are lower-cased, digits stay. */
    fun normalizeLetter(s: String): String {
        val readings = kanaReadings ?: appContext?.let { ctx ->
            (readRows(ctx, "data/hiragana.txt") + readRows(ctx, "data/katakana.txt"))
                .associate { it[0] to it[1].lowercase(Locale.ROOT) }
                .also { kanaReadings = it }
        }
        return readings?.get(s) ?: s.lowercase(Locale.ROOT)
    }

    // ========== Stores ==========

    fun getWordStore(): WordStore? = appContext?.let { ctx -> store ?: WordStore(ctx).also { store = it } }

    fun currentTracker(): StickerTracker? = appContext?.let { StickerTracker(it) }

    // ========== Audio ==========

    fun startPlayer(p: MediaPlayer?) {
        p?.start()
    }

    /** Plays an mp3 asset (stored uncompressed, read with openFd) on p; a missing file plays nothing. */
    private fun playAsset(ctx: Context, path: String, p: MediaPlayer?, onDone: MediaPlayer.OnCompletionListener?) {
        if (p == null) return
        try {
            p.reset()
            ctx.assets.openFd(path).use { afd -> p.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
            p.prepare()
            p.setOnCompletionListener(onDone)
            p.start()
        } catch (e: Exception) {
        }
    }

    /** assets sys_audios etc.: <folder>/<name>.mp3 */
    fun startAudio(ctx: Context, name: String, folder: String, p: MediaPlayer?) =
        playAsset(ctx, "$folder/$name.mp3", p, null)

    /** An audio id ("hiragana.<id>", "katakana.<id>", a card's audioId, a topic sound) plays audio/<id>.mp3. */
    fun playAudio(ctx: Context, audioId: String, p: MediaPlayer?) =
        playAsset(ctx, "audio/${audioId.lowercase(Locale.ROOT)}.mp3", p, null)

    /** The card's word: audio/<audioId>.mp3, nothing for a card without audio. */
    fun playWord(ctx: Context, card: WordCard, onDone: MediaPlayer.OnCompletionListener?, p: MediaPlayer?) {
        if (!card.hasNoAudio()) playAsset(ctx, "audio/${card.audioId.lowercase(Locale.ROOT)}.mp3", p, onDone)
    }

    // ========== Images (Glide; a 0 width or height keeps the image's own size) ==========

    private fun sized(w: Int, h: Int) = if (w > 0 && h > 0) RequestOptions().override(w, h) else RequestOptions()

    fun loadImage(ctx: Context, v: ImageView, res: Int, w: Int, h: Int) {
        Glide.with(ctx).load(res).apply(sized(w, h)).into(v)
    }

    fun setImageResource(ctx: Context, v: ImageView, res: Int) = loadImage(ctx, v, res, 0, 0)

    /** A path or URI such as WordCard.getImagePath(). */
    fun loadPicture(ctx: Context, v: ImageView, path: String, w: Int, h: Int) {
        Glide.with(ctx).load(Uri.parse(path)).apply(sized(w, h)).into(v)
    }

    /** A word image by name: assets images/vocab/<name>.png. */
    fun loadImage(ctx: Context, v: ImageView, imageName: String, w: Int, h: Int) =
        loadPicture(ctx, v, "file:///android_asset/images/vocab/$imageName.png", w, h)

    fun showImage(ctx: Context, v: ImageView, imageName: String) = loadImage(ctx, v, imageName, 0, 0)

    fun getDrawableId(ctx: Context, name: String): Int = ctx.resources.getIdentifier(name, "drawable", ctx.packageName)

    fun padTwoDigits(n: Int): String = String.format(Locale.ROOT, "%02d", n)

    /** Asset base name under images/avatars/ for the current user. */
    fun getAvatarId(ctx: Context): String = getAvatarName(UserPreferences.getUserAvatar(ctx))

    /** A stored or server avatar ("avatar3", or just "3") as its file base name; avatar1 otherwise. */
    fun getAvatarName(avatar: String): String = when {
        avatar.isNotEmpty() && avatar.all { it.isDigit() } -> "avatar$avatar"
        avatar.startsWith("avatar") -> avatar
        else -> "avatar1"
    }

    // ========== Sizes ==========

    fun dpToPx(dp: Float, ctx: Context): Int = Math.round(dp * ctx.resources.displayMetrics.density)
    fun dpToPx(ctx: Context, dp: Int): Int = dpToPx(dp.toFloat(), ctx)

    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    // ========== YoYo techniques ==========

    /** Entrance of a new question's panel, a different one each time. */
    fun getRandomTechnique(): Techniques =
        listOf(Techniques.FadeIn, Techniques.ZoomIn, Techniques.BounceIn, Techniques.SlideInUp).random()

    /** Emphasis on a shown title or text. */
    fun getPulseTechnique(): Techniques = Techniques.Pulse

    /** A result panel coming in (made visible as it starts). */
    fun getResultTechnique(): Techniques = Techniques.FadeIn

    /** A press on a title before the panel leaves. */
    fun getPressTechnique(): Techniques = Techniques.RubberBand

    /** The panel leaving before the next round. */
    fun getPressOutTechnique(): Techniques = Techniques.FadeOut

    /** The feedback panel coming in and going out. */
    fun getFeedbackInTechnique(): Techniques = Techniques.FadeInUp
    fun getFeedbackOutTechnique(): Techniques = Techniques.FadeOutDown

    // ========== View animations / confetti ==========

    fun pulseView(v: View) {
        YoYo.with(Techniques.Pulse).duration(700).playOn(v)
    }

    fun applyIdleBob(v: View) {
        YoYo.with(Techniques.Bounce).duration(2000).repeat(YoYo.INFINITE).playOn(v)
    }

    fun applyIdlePulse(v: View) {
        YoYo.with(Techniques.Pulse).duration(1000).repeat(YoYo.INFINITE).playOn(v)
    }

    private val CONFETTI_COLORS = intArrayOf(Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.CYAN, Color.rgb(255, 140, 0))

    /** Confetti falling over the whole view for five seconds. */
    fun startConfetti(k: KonfettiView) {
        k.build().addColors(*CONFETTI_COLORS).setDirection(0.0, 359.0).setSpeed(1f, 5f)
            .setFadeOutEnabled(true).setTimeToLive(2000L).addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12)).setPosition(-50f, k.width + 50f, -50f, -50f).streamFor(300, 5000L)
    }

    /** A burst of count pieces from the centre of view at. */
    fun showConfetti(
        ctx: Context, k: KonfettiView, at: View,
        minSpeed: Float, maxSpeed: Float, timeToLive: Long, sizeDp: Int, count: Int
    ) {
        val kPos = IntArray(2)
        val vPos = IntArray(2)
        k.getLocationOnScreen(kPos)
        at.getLocationOnScreen(vPos)
        val x = (vPos[0] - kPos[0] + at.width / 2).toFloat()
        val y = (vPos[1] - kPos[1] + at.height / 2).toFloat()
        k.build().addColors(*CONFETTI_COLORS).setDirection(0.0, 359.0).setSpeed(minSpeed, maxSpeed)
            .setFadeOutEnabled(true).setTimeToLive(timeToLive).addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(sizeDp)).setPosition(x, y).burst(count)
    }

    fun showConfetti(ctx: Context, k: KonfettiView, at: View) = showConfetti(ctx, k, at, 2f, 6f, 1500L, 10, 80)

    // ========== Reward counter ==========
    // The game screens add each reward here right after UserPreferences.addScore with the same
    // amount; getStars and setStars read and write this one running total of game rewards, and
    // saveProgress stores it under "rewards" in the app_utils preferences (read back on first use).

    private var rewards = 0

    fun getStars(): Int = rewards
    fun setStars(n: Int) {
        rewards = n
    }

    fun saveProgress(ctx: Context) {
        prefs(ctx).edit().putInt("rewards", rewards).apply()
    }

    // ========== Legacy data / version ==========

    /** Lines of a file in filesDir, null when it does not exist. */
    fun readLines(ctx: Context, fileName: String): List<String>? =
        File(ctx.filesDir, fileName).takeIf { it.exists() }?.readLines()

    /** Remembers the installed version name (and the caller's flag) in the app_utils preferences. */
    fun saveVersion(ctx: Context, versionName: String, flag: Boolean) {
        prefs(ctx).edit().putString("version", versionName).putBoolean("version_flag", flag).apply()
    }
}
