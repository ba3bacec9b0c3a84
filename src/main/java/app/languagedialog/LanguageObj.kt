package app.languagedialog

/** A language the user can pick: its code (e.g. "en") and the name shown for it. */
data class LanguageObj(val code: String, val name: String)
