package app.languagedialog

/** One kana of data/hiragana.txt or data/katakana.txt. */
data class CharacterItem(val character: String, val reading: String, val audioId: String)
