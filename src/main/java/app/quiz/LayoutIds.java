/*
 * Provides integer IDs for layout resources through static fields, in two groups: fields set from
 * int literals under hex-style names, and fields copied from the app's generated R.layout class
 * under readable names. No method or logic exists here; other code reads a field wherever it needs
 * a layout ID. Every field is public, static and not final, so any code can overwrite one, and a
 * reader then sees the last stored value. Because the fields are not final, Java does not treat
 * them as compile-time constants, so each read goes to the field itself.
 */
package app.quiz;

/**
 * Declared abstract although it has no abstract methods, so it cannot be created with new; it only
 * groups static fields, which are set the first time any of them is accessed.
 */
public abstract class LayoutIds {
    /**
     * The literal group is not sorted: it alternates between a lower run of values and a higher
     * run, e.g. 2131427397 is followed by 2131427471 and then 2131427398. Callers reach each field
     * by name, so this order has no effect on lookups.
     */
    public static int LAYOUT_7F0B0045 = 2131427397;
    public static int LAYOUT_7F0B008F = 2131427471;
    public static int LAYOUT_7F0B0046 = 2131427398;
    public static int LAYOUT_7F0B0090 = 2131427472;
    public static int LAYOUT_7F0B0047 = 2131427399;
    public static int LAYOUT_7F0B0092 = 2131427474;
    public static int LAYOUT_7F0B0048 = 2131427400;
    public static int LAYOUT_7F0B0093 = 2131427475;
    public static int LAYOUT_7F0B0049 = 2131427401;
    public static int LAYOUT_7F0B0094 = 2131427476;
    public static int LAYOUT_7F0B004B = 2131427403;
    public static int LAYOUT_7F0B0099 = 2131427481;
    public static int LAYOUT_7F0B004D = 2131427405;
    public static int LAYOUT_7F0B009A = 2131427482;
    public static int LAYOUT_7F0B004E = 2131427406;
    /**
     * From here to LAYOUT_7F0B0060 the values simply rise by one per line, 2131427407 through
     * 2131427424, without the alternation.
     */
    public static int LAYOUT_7F0B004F = 2131427407;
    public static int LAYOUT_7F0B0050 = 2131427408;
    public static int LAYOUT_7F0B0051 = 2131427409;
    public static int LAYOUT_7F0B0052 = 2131427410;
    public static int LAYOUT_7F0B0053 = 2131427411;
    public static int LAYOUT_7F0B0054 = 2131427412;
    public static int LAYOUT_7F0B0055 = 2131427413;
    public static int LAYOUT_7F0B0056 = 2131427414;
    public static int LAYOUT_7F0B0057 = 2131427415;
    public static int LAYOUT_7F0B0058 = 2131427416;
    public static int LAYOUT_7F0B0059 = 2131427417;
    public static int LAYOUT_7F0B005A = 2131427418;
    public static int LAYOUT_7F0B005B = 2131427419;
    public static int LAYOUT_7F0B005C = 2131427420;
    public static int LAYOUT_7F0B005D = 2131427421;
    public static int LAYOUT_7F0B005E = 2131427422;
    public static int LAYOUT_7F0B005F = 2131427423;
    public static int LAYOUT_7F0B0060 = 2131427424;
    /**
     * Alternation resumes, pairing a run that starts at 2131427359 with one that starts at
     * 2131427427. Not every value in either run has a field: nothing here holds 2131427362,
     * 2131427363 or 2131427426, for example.
     */
    public static int LAYOUT_7F0B001F = 2131427359;
    public static int LAYOUT_7F0B0063 = 2131427427;
    public static int LAYOUT_7F0B0020 = 2131427360;
    public static int LAYOUT_7F0B0064 = 2131427428;
    public static int LAYOUT_7F0B0021 = 2131427361;
    public static int LAYOUT_7F0B0065 = 2131427429;
    public static int LAYOUT_7F0B0024 = 2131427364;
    public static int LAYOUT_7F0B0066 = 2131427430;
    public static int LAYOUT_7F0B0025 = 2131427365;
    public static int LAYOUT_7F0B0067 = 2131427431;
    public static int LAYOUT_7F0B0026 = 2131427366;
    public static int LAYOUT_7F0B0068 = 2131427432;
    public static int LAYOUT_7F0B0027 = 2131427367;
    public static int LAYOUT_7F0B0069 = 2131427433;
    public static int LAYOUT_7F0B0028 = 2131427368;
    public static int LAYOUT_7F0B006A = 2131427434;
    public static int LAYOUT_7F0B002D = 2131427373;
    public static int LAYOUT_7F0B006B = 2131427435;
    public static int LAYOUT_7F0B002E = 2131427374;
    public static int LAYOUT_7F0B006C = 2131427436;
    public static int LAYOUT_7F0B002F = 2131427375;
    /**
     * The higher run jumps here from 2131427436 to 2131427451; values between them have no field.
     */
    public static int LAYOUT_7F0B007B = 2131427451;
    public static int LAYOUT_7F0B0031 = 2131427377;
    public static int LAYOUT_7F0B007D = 2131427453;
    public static int LAYOUT_7F0B0032 = 2131427378;
    public static int LAYOUT_7F0B007E = 2131427454;
    public static int LAYOUT_7F0B0033 = 2131427379;
    public static int LAYOUT_7F0B007F = 2131427455;
    public static int LAYOUT_7F0B0034 = 2131427380;
    public static int LAYOUT_7F0B0081 = 2131427457;
    public static int LAYOUT_7F0B0035 = 2131427381;
    public static int LAYOUT_7F0B0082 = 2131427458;
    public static int LAYOUT_7F0B0037 = 2131427383;
    public static int LAYOUT_7F0B0083 = 2131427459;
    public static int LAYOUT_7F0B0038 = 2131427384;
    public static int LAYOUT_7F0B0084 = 2131427460;
    public static int LAYOUT_7F0B003A = 2131427386;
    public static int LAYOUT_7F0B0085 = 2131427461;
    public static int LAYOUT_7F0B003B = 2131427387;
    public static int LAYOUT_7F0B0086 = 2131427462;
    public static int LAYOUT_7F0B003C = 2131427388;
    public static int LAYOUT_7F0B0087 = 2131427463;
    public static int LAYOUT_7F0B003F = 2131427391;
    public static int LAYOUT_7F0B0089 = 2131427465;
    public static int LAYOUT_7F0B0040 = 2131427392;
    public static int LAYOUT_7F0B008B = 2131427467;
    public static int LAYOUT_7F0B0041 = 2131427393;
    public static int LAYOUT_7F0B008C = 2131427468;
    public static int LAYOUT_7F0B0042 = 2131427394;
    public static int LAYOUT_7F0B008D = 2131427469;
    public static int LAYOUT_7F0B0043 = 2131427395;
    public static int LAYOUT_7F0B008E = 2131427470;
    /**
     * From here each field copies a value from R.layout when this class initializes. Assigning a
     * new value to one of these fields later changes only this field, not the R.layout entry it
     * was copied from.
     */
    public static int O = com.ixtebex.japaneseforkid.R.layout.o;
    /**
     * Field names do not follow one rule: activityDictation stands for R.layout.activity_dictation
     * in camelCase, while activity_abc_scenes keeps the resource's own snake_case. Callers must
     * use each field name exactly as declared.
     */
    public static int activityDictation = com.ixtebex.japaneseforkid.R.layout.activity_dictation;
    public static int activityLeaderboard = com.ixtebex.japaneseforkid.R.layout.activity_leaderboard;
    public static int activityPictureMemory = com.ixtebex.japaneseforkid.R.layout.activity_picture_memory;
    public static int activity_abc_scenes = com.ixtebex.japaneseforkid.R.layout.activity_abc_scenes;
    public static int activity_leaderboard_daily = com.ixtebex.japaneseforkid.R.layout.activity_leaderboard_daily;
    public static int activity_match_game = com.ixtebex.japaneseforkid.R.layout.activity_match_game;
    public static int activity_word_list = com.ixtebex.japaneseforkid.R.layout.activity_word_list;
    public static int activity_word_matching = com.ixtebex.japaneseforkid.R.layout.activity_word_matching;
    public static int characterItemLayout = com.ixtebex.japaneseforkid.R.layout.character_item_layout;
    public static int charactersLayout = com.ixtebex.japaneseforkid.R.layout.characters_layout;
    public static int chooseLanguageForm = com.ixtebex.japaneseforkid.R.layout.choose_language_form;
    public static int dialog_word = com.ixtebex.japaneseforkid.R.layout.dialog_word;
    /**
     * gameHardForm and gameMediumLayout end in different words because each suffix follows its
     * resource name, game_hard_form and game_medium_layout.
     */
    public static int gameHardForm = com.ixtebex.japaneseforkid.R.layout.game_hard_form;
    public static int gameMediumLayout = com.ixtebex.japaneseforkid.R.layout.game_medium_layout;
    public static int itemPictureCard = com.ixtebex.japaneseforkid.R.layout.item_picture_card;
    public static int item_match_card = com.ixtebex.japaneseforkid.R.layout.item_match_card;
    public static int item_scene4_char = com.ixtebex.japaneseforkid.R.layout.item_scene4_char;
    public static int item_word = com.ixtebex.japaneseforkid.R.layout.item_word;
    public static int item_word_card = com.ixtebex.japaneseforkid.R.layout.item_word_card;
    public static int k0 = com.ixtebex.japaneseforkid.R.layout.k0;
    public static int languageCell = com.ixtebex.japaneseforkid.R.layout.language_cell;
    /**
     * language_dialog, language_item and languageCell are three separate fields, each copying a
     * different R.layout entry.
     */
    public static int language_dialog = com.ixtebex.japaneseforkid.R.layout.language_dialog;
    public static int language_item = com.ixtebex.japaneseforkid.R.layout.language_item;
    /**
     * leaderboardItem and leaderboard_row likewise copy two distinct entries, leaderboard_item and
     * leaderboard_row.
     */
    public static int leaderboardItem = com.ixtebex.japaneseforkid.R.layout.leaderboard_item;
    public static int leaderboard_row = com.ixtebex.japaneseforkid.R.layout.leaderboard_row;
    public static int learnSpeakingPhrasesForm = com.ixtebex.japaneseforkid.R.layout.learn_speaking_phrases_form;
    public static int n = com.ixtebex.japaneseforkid.R.layout.n;
    public static int numberItem = com.ixtebex.japaneseforkid.R.layout.number_item;
    public static int numbers = com.ixtebex.japaneseforkid.R.layout.numbers;
    public static int oddOneOut = com.ixtebex.japaneseforkid.R.layout.odd_one_out;
    public static int picturePickForm = com.ixtebex.japaneseforkid.R.layout.picture_pick_form;
    public static int r0 = com.ixtebex.japaneseforkid.R.layout.r0;
    public static int speakingPhraseItem = com.ixtebex.japaneseforkid.R.layout.speaking_phrase_item;
    public static int start_screen = com.ixtebex.japaneseforkid.R.layout.start_screen;
    public static int w = com.ixtebex.japaneseforkid.R.layout.w;
    /**
     * Last field; nothing here lists or loops over R.layout, so a new layout only becomes
     * reachable through this class once a field for it is added by hand.
     */
    public static int wordGameNew = com.ixtebex.japaneseforkid.R.layout.word_game_new;
}
