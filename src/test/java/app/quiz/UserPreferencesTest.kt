/*
 * Checks UserPreferences' counters and comma-delimited lists against a fresh Robolectric
 * application.
 */
package app.quiz

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun scoreAddsToTheDailyScoreAndGiftsStopAtZero() {
        // Adding 5 and then 3 gives 8, both in the total and in the daily score.
        UserPreferences.addScore(context, 5)
        UserPreferences.addScore(context, 3)
        assertEquals(8, UserPreferences.getScore(context))
        assertEquals(8, UserPreferences.getDailyScore(context))

        UserPreferences.addGifts(context, 2)
        // 2 and then -5 would come to -3; the stored count is expected to stop at 0 instead.
        UserPreferences.addGifts(context, -5)
        assertEquals(0, UserPreferences.getGifts(context))
    }

    @Test
    fun listsAreStoredBetweenCommas() {
        UserPreferences.appendAlphabet(context, "a")
        UserPreferences.appendAlphabet(context, "b")
        assertEquals(",a,b,", UserPreferences.getAlphabet(context))
        // With nothing set, the name reads "." and the language reads "en".
        assertEquals(".", UserPreferences.getUserName(context))
        assertEquals("en", UserPreferences.getLanguage(context))
    }
}
