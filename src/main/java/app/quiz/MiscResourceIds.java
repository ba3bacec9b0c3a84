/*
 * Provides integer IDs for raw resources through public, static, non-final fields: literal values
 * under hex-style names, then fields copied from R.raw under readable names. It holds no logic;
 * fields take their values when the class first initializes, and any code may reassign them.
 */
package app.quiz;

/**
 * Abstract only so it cannot be instantiated; it has no members besides static fields.
 */
public abstract class MiscResourceIds {
    /**
     * Literal values rise in order, but some values have no field, e.g. 2131623939 through
     * 2131623941 and 2131623951 through 2131623957.
     */
    public static int MISC_7F0E0000 = 2131623936;
    public static int MISC_7F0E0001 = 2131623937;
    public static int MISC_7F0E0002 = 2131623938;
    public static int MISC_7F0E0006 = 2131623942;
    public static int MISC_7F0E0007 = 2131623943;
    public static int MISC_7F0E0008 = 2131623944;
    public static int MISC_7F0E0009 = 2131623945;
    public static int MISC_7F0E000A = 2131623946;
    public static int MISC_7F0E000B = 2131623947;
    public static int MISC_7F0E000C = 2131623948;
    public static int MISC_7F0E000D = 2131623949;
    public static int MISC_7F0E000E = 2131623950;
    public static int MISC_7F0E0016 = 2131623958;
    public static int MISC_7F0E0017 = 2131623959;
    public static int MISC_7F0E0018 = 2131623960;
    public static int MISC_7F0E0019 = 2131623961;
    public static int MISC_7F0E001A = 2131623962;
    /**
     * Each field from here copies its R.raw entry at class initialization; a later reassignment
     * changes only this field.
     */
    public static int amazing = com.ixtebex.japaneseforkid.R.raw.amazing;
    public static int awesome = com.ixtebex.japaneseforkid.R.raw.awesome;
    public static int complete = com.ixtebex.japaneseforkid.R.raw.complete;
    public static int correct = com.ixtebex.japaneseforkid.R.raw.correct;
    public static int correctSound = com.ixtebex.japaneseforkid.R.raw.correct_sound;
    public static int f = com.ixtebex.japaneseforkid.R.raw.f;
    public static int failSound = com.ixtebex.japaneseforkid.R.raw.fail_sound;
    public static int g = com.ixtebex.japaneseforkid.R.raw.g;
    public static int gift_open = com.ixtebex.japaneseforkid.R.raw.gift_open;
    public static int good = com.ixtebex.japaneseforkid.R.raw.good;
    public static int l = com.ixtebex.japaneseforkid.R.raw.l;
    public static int n = com.ixtebex.japaneseforkid.R.raw.n;
    public static int nice = com.ixtebex.japaneseforkid.R.raw.nice;
    public static int passSound = com.ixtebex.japaneseforkid.R.raw.pass_sound;
    public static int soundCorrect = com.ixtebex.japaneseforkid.R.raw.sound_correct;
    /**
     * soundFail here and sound_fail below both copy R.raw.sound_fail, so they start equal; pairs
     * such as correctSound and soundCorrect instead copy two distinct entries, correct_sound and
     * sound_correct.
     */
    public static int soundFail = com.ixtebex.japaneseforkid.R.raw.sound_fail;
    public static int soundWrong = com.ixtebex.japaneseforkid.R.raw.sound_wrong;
    public static int sound_complete = com.ixtebex.japaneseforkid.R.raw.sound_complete;
    public static int sound_fail = com.ixtebex.japaneseforkid.R.raw.sound_fail;
    public static int sound_tap = com.ixtebex.japaneseforkid.R.raw.sound_tap;
    public static int try_again = com.ixtebex.japaneseforkid.R.raw.try_again;
    public static int well_done = com.ixtebex.japaneseforkid.R.raw.well_done;
    public static int wonderful = com.ixtebex.japaneseforkid.R.raw.wonderful;
    /**
     * wrong and wrongSound copy two different entries, R.raw.wrong and R.raw.wrong_sound.
     */
    public static int wrong = com.ixtebex.japaneseforkid.R.raw.wrong;
    public static int wrongSound = com.ixtebex.japaneseforkid.R.raw.wrong_sound;
}
