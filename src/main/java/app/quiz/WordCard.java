package app.quiz;

/**
 * One word of the vocabulary, read from a line of words.txt, plus the state a card game keeps on
 * it. Games work on copies, so the flags never touch the loaded list.
 */
public final class WordCard implements Cloneable {
    // Column order of words.txt: topic|course|word|kana|japanese|imageName|audioId|en|ar|...|vi.
    private static final int FIRST_LANGUAGE = 7;

    private final String topic;
    private final int course;
    private final String word;
    private final String kana;
    private final String japanese;
    private final String imageName;
    private final String audioId;
    // Translations in the column order en ar bn cns cnt cs da nl fi fr de gr he hi hu id it ja ko ms
    // nb po pt ro ru es sv th tr uk vi.
    private final String[] translations;
    private boolean matched;
    private boolean faceUp;
    private boolean textSide;

    private WordCard(String[] fields) {
        this.topic = fields[0];
        this.course = Integer.parseInt(fields[1]);
        this.word = fields[2];
        this.kana = fields[3];
        this.japanese = fields[4];
        this.imageName = fields[5];
        this.audioId = fields[6];
        this.translations = new String[31];
        for (int i = 0; i < translations.length; i++) {
            translations[i] = FIRST_LANGUAGE + i < fields.length ? fields[FIRST_LANGUAGE + i] : "";
        }
    }

    /** Reads one words.txt line; null for a blank line, a '#' comment or a line that doesn't fit. */
    public static WordCard parse(String line) {
        if (line == null || line.trim().isEmpty() || line.trim().startsWith("#")) {
            return null;
        }
        String[] fields = line.split("\\|", -1);
        if (fields.length <= FIRST_LANGUAGE) {
            return null;
        }
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        try {
            return new WordCard(fields);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // An empty translation falls back to English.
    private String translation(int index) {
        return translations[index].isEmpty() ? translations[0] : translations[index];
    }

    public String getTopic() { return topic; }
    public int getCourse() { return course; }
    public String getWord() { return word; }
    public String getKana() { return kana; }
    public String getJapanese() { return japanese; }
    public String getImageName() { return imageName; }
    public String getImagePath() { return "file:///android_asset/images/vocab/" + imageName + ".png"; }
    public String getAudioId() { return audioId; }
    public boolean hasNoAudio() { return audioId.isEmpty(); }


    public String getEnglish() { return translations[0]; }
    public String getArabic() { return translation(1); }
    public String getBengali() { return translation(2); }
    public String getChineseSimplified() { return translation(3); }
    public String getChineseTraditional() { return translation(4); }
    public String getCzech() { return translation(5); }
    public String getDanish() { return translation(6); }
    public String getDutch() { return translation(7); }
    public String getFinnish() { return translation(8); }
    public String getFrench() { return translation(9); }
    public String getGerman() { return translation(10); }
    public String getGreek() { return translation(11); }
    public String getHebrew() { return translation(12); }
    public String getHindi() { return translation(13); }
    public String getHungarian() { return translation(14); }
    public String getIndonesian() { return translation(15); }
    public String getItalian() { return translation(16); }
    // Index 17 (ja) is not read: the Japanese of a word is its japanese column.
    public String getKorean() { return translation(18); }
    public String getMalay() { return translation(19); }
    public String getNorwegian() { return translation(20); }
    public String getPolish() { return translation(21); }
    public String getPortuguese() { return translation(22); }
    public String getRomanian() { return translation(23); }
    public String getRussian() { return translation(24); }
    public String getSpanish() { return translation(25); }
    public String getSwedish() { return translation(26); }
    public String getThai() { return translation(27); }
    public String getTurkish() { return translation(28); }
    public String getUkrainian() { return translation(29); }
    public String getVietnamese() { return translation(30); }

    public boolean isMatched() { return matched; }
    public void setMatched(boolean matched) { this.matched = matched; }
    public boolean isFaceUp() { return faceUp; }
    public void setFaceUp(boolean faceUp) { this.faceUp = faceUp; }
    public boolean isTextCard() { return textSide; }
    public void setTextSide(boolean textSide) { this.textSide = textSide; }

    /** A separate card with the same word and the same flags. */
    public WordCard copy() {
        try {
            return (WordCard) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return japanese + " - " + getEnglish();
    }
}
