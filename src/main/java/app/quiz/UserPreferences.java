/*
 * Static accessors over one private SharedPreferences file, "user_instance_data", where each
 * setting has its own key with the prefix "user_instance_data_". Getters return a fixed default
 * when their key is absent: 0 for ints, "" for the two lists, "." for name and avatar, and "en"
 * for language. Setters overwrite one key and save it synchronously with commit. The add methods
 * read the current value, add a delta and write the total back through the matching setter. The
 * two append methods grow a comma-enclosed list and save it with apply. Nothing is cached, so
 * every call goes through SharedPreferences.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public abstract class UserPreferences {
    /**
     * Grows a comma-enclosed list stored as one string. An empty or absent list starts as
     * ",value,"; otherwise value and a trailing comma are appended, so "a" then "b" gives ",a,"
     * and then ",a,b,". Every entry, the first and last included, is enclosed by commas, and
     * duplicates are kept.
     */
    public static final void appendAlphabet(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        String alphabet = getAlphabet(context);
        SharedPreferences.Editor editor;
        if (alphabet.equals("")) {
            alphabet = "," + value + ",";
        } else {
            alphabet = alphabet + value + ",";
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getAlphabet call right after already sees the new list. Unlike the setters, this does
        // not wait for the disk write.
        editor = context.getSharedPreferences("user_instance_data", 0).edit();
        editor.putString("user_instance_data_alphabet", alphabet);
        editor.apply();
    }

    /**
     * There is no lower bound here, so a negative value can take the daily score below zero. The
     * total is saved through setDailyScore.
     */
    public static final void addDailyScore(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        setDailyScore(context, getDailyScore(context) + value);
    }

    public static final void addGifts(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A sum past Integer.MAX_VALUE wraps to a negative number and is then stored as 0 by the
        // clamp below.
        int gifts = getGifts(context) + value;
        // Clamps at zero: with 3 gifts stored, a value of -5 gives -2, which is stored as 0.
        if (gifts < 0) {
            gifts = 0;
        }
        setGifts(context, gifts);
    }

    /**
     * Applies the same delta to both the total and the daily score: with a score of 10, a daily
     * score of 4 and a value of 5, they become 15 and 9. The two keys are committed one after the
     * other, not in a single edit.
     */
    public static final void addScore(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        setScore(context, getScore(context) + value);
        addDailyScore(context, value);
    }

    /**
     * Uses the same list format as appendAlphabet under its own key, so "1" then "2" yields
     * ",1,2,".
     */
    public static final void appendNumber(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor;
        String numbers = getNumbers(context);
        if (numbers.equals("")) {
            numbers = "," + value + ",";
        } else {
            numbers = numbers + value + ",";
        }
        editor = context.getSharedPreferences("user_instance_data", 0).edit();
        editor.putString("user_instance_data_numbers", numbers);
        editor.apply();
    }

    /**
     * Returns "" until something has been appended; appendAlphabet treats that as an empty list
     * and starts a new one.
     */
    public static final String getAlphabet(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        String alphabet;
        if (preferences.contains("user_instance_data_alphabet")) {
            alphabet = preferences.getString("user_instance_data_alphabet", "");
            Intrinsics.checkNotNull(alphabet);
        } else {
            alphabet = "";
        }
        return alphabet;
    }

    /**
     * Returns 0 when the key was never set, which callers cannot tell apart from a stored 0.
     */
    public static final int getCountryQuiz(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int countryQuiz = 0;
        if (preferences.contains("user_instance_data_country_quiz")) {
            // getInt throws ClassCastException if the key holds a value of another type; within
            // this class, only putInt writes this key.
            countryQuiz = preferences.getInt("user_instance_data_country_quiz", 0);
        }
        return countryQuiz;
    }

    /**
     * Kept as an int, not a boolean, so callers compare the number themselves; the int comes back
     * as stored.
     */
    public static final int getHideAds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int hideAds = 0;
        if (preferences.contains("user_instance_data_hide_ads")) {
            hideAds = preferences.getInt("user_instance_data_hide_ads", 0);
        }
        return hideAds;
    }

    /**
     * Returns "" until a number is appended; appendNumber treats that as an empty list.
     */
    public static final String getNumbers(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        String numbers;
        if (preferences.contains("user_instance_data_numbers")) {
            numbers = preferences.getString("user_instance_data_numbers", "");
            Intrinsics.checkNotNull(numbers);
        } else {
            numbers = "";
        }
        return numbers;
    }

    /**
     * Reads what setAbcCourse last wrote; neither side enforces a range.
     */
    public static final int getAbcCourse(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int abc = 0;
        if (preferences.contains("user_instance_data_abc_course")) {
            abc = preferences.getInt("user_instance_data_abc_course", 0);
        }
        return abc;
    }

    /**
     * Defaults to "." rather than "", so a caller checking for a missing avatar must compare
     * against ".".
     */
    public static final String getUserAvatar(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        String userAvatar;
        if (preferences.contains("user_instance_data_user_avatar")) {
            userAvatar = preferences.getString("user_instance_data_user_avatar", ".");
            Intrinsics.checkNotNull(userAvatar);
        } else {
            userAvatar = ".";
        }
        return userAvatar;
    }

    /**
     * Changes only through setDailyScore, directly or by way of addDailyScore and addScore;
     * nothing here resets it on a schedule.
     */
    public static final int getDailyScore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int dailyScore = 0;
        if (preferences.contains("user_instance_data_daily_score")) {
            dailyScore = preferences.getInt("user_instance_data_daily_score", 0);
        }

        return dailyScore;
    }

    /**
     * Gives 0 both for an unset key and for a stored 0.
     */
    public static final int getExpressionCourse(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int expressionCourse = 0;
        if (preferences.contains("user_instance_data_expression_course")) {
            expressionCourse = preferences.getInt("user_instance_data_expression_course", 0);
        }
        return expressionCourse;
    }

    /**
     * Values written through addGifts are never negative, but setGifts stores any value, so a
     * negative number can still be read back here.
     */
    public static final int getGifts(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int gifts = 0;
        if (preferences.contains("user_instance_data_gifts")) {
            gifts = preferences.getInt("user_instance_data_gifts", 0);
        }
        return gifts;

    }

    /**
     * Returns 0 when no id was stored, the same as a stored id of 0.
     */
    public static final int getUserId(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int userId = 0;
        if (preferences.contains("user_instance_data_user_id")) {
            userId = preferences.getInt("user_instance_data_user_id", 0);
        }
        return userId;
    }

    public static final String getLanguage(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE);
        String language = "";
        if (preferences.contains("user_instance_data_language")) {
            language = preferences.getString("user_instance_data_language", "");
            Intrinsics.checkNotNull(language);
        }
        // Falls back to "en" both when the key is absent and when an empty string was stored, so
        // setLanguage with "" later reads back as "en".
        if (Intrinsics.areEqual(language, ""))
            language = "en";

        return language;
    }

    /**
     * Uses the same "." placeholder as getUserAvatar when no name was saved.
     */
    public static final String getUserName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        String  userName;
        if (preferences.contains("user_instance_data_user_name")) {
            userName = preferences.getString("user_instance_data_user_name", ".");
            Intrinsics.checkNotNull(userName);
        } else {
            userName = ".";
        }
        return userName;
    }

    /**
     * This is the running total that addScore raises; addDailyScore alone leaves it unchanged.
     */
    public static final int getScore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int score = 0;
        if (preferences.contains("user_instance_data_score")) {
            score = preferences.getInt("user_instance_data_score", 0);
        }
        return score;
    }

    public static final int getVocabCourse(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int vocabCourse = 0;
        if (preferences.contains("user_instance_data_vocab_course")) {
            vocabCourse = preferences.getInt("user_instance_data_vocab_course", 0);
        }
        return vocabCourse;
    }

    /**
     * This key is separate from getVocabCourse, so saving one never changes the other.
     */
    public static final int getVocabCoursePre(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int vocabPre = 0;
        if (preferences.contains("user_instance_data_vocab_course_pre")) {
            vocabPre = preferences.getInt("user_instance_data_vocab_course_pre", 0);
        }
        return vocabPre;
    }

    /**
     * Reads its own key, apart from the plain vocab course and its pre variant.
     */
    public static final int getVocabCourseScene(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int vocabScene = 0;
        if (preferences.contains("user_instance_data_vocab_course_scene")) {
            vocabScene = preferences.getInt("user_instance_data_vocab_course_scene", 0);
        }
        return vocabScene;
    }

    /**
     * The fourth vocab key; it defaults to 0 like the other three.
     */
    public static final int getVocabCourseScenePre(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int scenePre = 0;
        if (preferences.contains("user_instance_data_vocab_course_scene_pre")) {
            scenePre = preferences.getInt("user_instance_data_vocab_course_scene_pre", 0);
        }
        return scenePre;
    }

    /**
     * Returns 0 until setWordGame has stored a value.
     */
    public static final int getWordGame(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = context.getSharedPreferences("user_instance_data", 0);
        int wordGame = 0;
        if (preferences.contains("user_instance_data_word_game")) {
            wordGame = preferences.getInt("user_instance_data_word_game", 0);
        }
        return wordGame;
    }

    /**
     * commit writes to disk before returning; its boolean result is not checked, so the caller
     * learns nothing if the write does not succeed.
     */
    public static final void setAbcCourse(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_abc_course", value);
        edit.commit();
    }

    /**
     * Stores any string, including ".", which getUserAvatar also returns when nothing is saved.
     */
    public static final void setUserAvatar(Context context, String userAvatar) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userAvatar, "userAvatar");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putString("user_instance_data_user_avatar", userAvatar);
        edit.commit();
    }

    /**
     * Overwrites the stored value as given, with no range check.
     */
    public static final void setCountryQuiz(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_country_quiz", value);
        edit.commit();
    }

    /**
     * addDailyScore calls this with the summed total; it stores whatever it receives.
     */
    public static final void setDailyScore(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_daily_score", value);
        edit.commit();
    }

    public static final void setExpressionCourse(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_expression_course", value);
        edit.commit();
    }

    /**
     * Stores the value as given, negatives included; only addGifts clamps at zero.
     */
    public static final void setGifts(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_gifts", value);
        edit.commit();
    }

    /**
     * Stores an int that getHideAds returns unchanged.
     */
    public static final void setHideAds(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_hide_ads", value);
        edit.commit();
    }

    /**
     * Stored as given, with no check that the value names a known language.
     */
    public static final void setLanguage(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putString("user_instance_data_language", value);
        edit.commit();
    }

    /**
     * Overwrites any earlier id, with no uniqueness or range check.
     */
    public static final void setUserId(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_user_id", value);
        edit.commit();
    }

    /**
     * An empty name is stored and read back as "", since getUserName returns "." only when the key
     * is absent.
     */
    public static final void setUserName(Context context, String userName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userName, "userName");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putString("user_instance_data_user_name", userName);
        edit.commit();
    }

    /**
     * addScore calls this with the new total; on its own it leaves the daily score unchanged.
     */
    public static final void setScore(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_score", value);
        edit.commit();
    }

    /**
     * Writes only the plain vocab course key; the pre and scene keys keep their values.
     */
    public static final void setVocabCourse(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_vocab_course", value);
        edit.commit();
    }

    /**
     * Writes the pre variant without touching the plain vocab course key.
     */
    public static final void setVocabCoursePre(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_vocab_course_pre", value);
        edit.commit();
    }

    /**
     * Writes the scene key; it is read back by getVocabCourseScene.
     */
    public static final void setVocabCourseScene(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_vocab_course_scene", value);
        edit.commit();
    }

    /**
     * Writes the scene pre key, the last of the four vocab values.
     */
    public static final void setVocabCourseScenePre(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_vocab_course_scene_pre", value);
        edit.commit();
    }

    /**
     * Like every setter here, it commits at once and blocks until the write finishes.
     */
    public static final void setWordGame(Context context, int value) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor edit = context.getSharedPreferences("user_instance_data", Context.MODE_PRIVATE).edit();
        edit.putInt("user_instance_data_word_game", value);
        edit.commit();
    }

}
