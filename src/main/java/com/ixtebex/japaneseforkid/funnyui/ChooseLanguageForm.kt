/*
 * An activity for picking a language at the start of the intro. It lists a fixed set of languages
 * and highlights the one chosen. Continue opens the avatar intro screen and passes the chosen code
 * along. Skip records the intro as shown and opens the start screen. The only shared state is
 * selectedCode: cell taps write it, the adapter reads it on every redraw to decide the highlight,
 * and onClick passes it on.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.languagedialog.LanguageObj
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import quiz.ViewIds

class ChooseLanguageForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Starts as "en", so English is highlighted until a cell is tapped; the value is sent as the
     * "langid_intro" extra.
     */
    private var selectedCode = "en"
    private lateinit var languages: ArrayList<LanguageObj>
    private lateinit var btnContinue: Button
    private lateinit var btnSkip: Button
    private lateinit var listView: ListView
    private lateinit var adapter: LanguageAdapter

    // Tapping a language cell selects it and redraws the list to highlight it
    private val cellClickListener: View.OnClickListener = View.OnClickListener { v ->
        val languageObject = v.tag as LanguageObj
        // The tag is set to the row's LanguageObj in getView on every bind, so the cast matches
        // the language that row currently shows.
        selectedCode = languageObject.code
        // Redrawing reruns getView for the visible rows, which clears the old highlight and
        // applies the new one.
        adapter.notifyDataSetChanged()
    }

    private fun setupAdapter() {
        try {
            adapter = LanguageAdapter(this, LayoutIds.languageCell, languages)
            listView.adapter = adapter
        } catch (ignored: Exception) {
        }

    }

    private fun scrollToSelected() {
        try {
            // With the default "en" the loop is skipped. For another code, the list index is used;
            // for example "fr" sits at index 9, so the list scrolls to row 9.
            if (!selectedCode.equals("en")) {
                for (i in languages.indices) {
                    val language = languages[i]
                    if (language.code == selectedCode) {
                        listView.setSelection(i)
                        break
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * The order of the adds is both the display order and the index order that scrollToSelected
     * searches.
     */
    private fun populateLanguages() {
        languages = ArrayList()
        languages.add(LanguageObj("ar", "Arabic (العربية)"))
        languages.add(LanguageObj("bn", "Bengali (বাংলা)"))
        languages.add(LanguageObj("cns", "Chinese - Simplified (简体中文)"))
        languages.add(LanguageObj("cnt", "Chinese - Traditional (繁体中文)"))
        languages.add(LanguageObj("cs", "Czech (Čeština)"))
        languages.add(LanguageObj("da", "Danish (Dansk)"))
        languages.add(LanguageObj("nl", "Dutch (Nederlands)"))
        languages.add(LanguageObj("en", "English"))
        languages.add(LanguageObj("fi", "Finnish (Suomi)"))
        languages.add(LanguageObj("fr", "French (Français)"))
        languages.add(LanguageObj("de", "German (Deutsch)"))
        languages.add(LanguageObj("gr", "Greek (Ελληνικά)"))
        languages.add(LanguageObj("he", "Hebrew (עִברִית)"))
        languages.add(LanguageObj("hi", "Hindi (हिन्दी)"))
        languages.add(LanguageObj("hu", "Hungarian (Magyar)"))
        languages.add(LanguageObj("id", "Indonesian (Bahasa Indonesia)"))
        languages.add(LanguageObj("it", "Italian (Italiano)"))
        languages.add(LanguageObj("ja", "Japanese (日本語)"))
        languages.add(LanguageObj("ko", "Korean (한국어)"))
        languages.add(LanguageObj("ms", "Malay (Bahasa Melayu)"))
        languages.add(LanguageObj("nb", "Norwegian (Norsk)"))
        languages.add(LanguageObj("po", "Polish (Polski)"))
        languages.add(LanguageObj("pt", "Portuguese (Português)"))
        languages.add(LanguageObj("ro", "Romanian (Română)"))
        languages.add(LanguageObj("ru", "Russian (Русский)"))
        languages.add(LanguageObj("es", "Spanish (Español)"))
        languages.add(LanguageObj("sv", "Swedish (Svenska)"))
        languages.add(LanguageObj("th", "Thai (ไทย)"))
        languages.add(LanguageObj("tr", "Turkish (Türk)"))
        languages.add(LanguageObj("uk", "Ukrainian (українська мова)"))
        languages.add(LanguageObj("vi", "Vietnamese (Tiếng Việt)"))
    }

    /**
     * Stores show_intro = true in the private "MyApp" preferences; apply() writes to disk
     * asynchronously.
     */
    fun setIntroShown() {
        val editor = getSharedPreferences("MyApp", MODE_PRIVATE).edit()
        editor.putBoolean("show_intro", true).apply()
    }

    override fun onClick(view: View?) {
        val intent: Intent?
        when (view?.id) {
            // This path neither marks the intro as shown nor clears the back stack, so Back
            // returns to this list.
            ViewIds.btnContinue -> {
                intent = Intent(this, IntroAvatarForm::class.java)
                intent.putExtra("langid_intro", selectedCode)
                startActivity(intent)
            }
            ViewIds.btnSkip -> {
                setIntroShown()
                intent = Intent(this, StartScreenForm::class.java)
                // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the
                // start screen cannot return here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.chooseLanguageForm)

        findViewById<TextView>(ViewIds.txtTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        btnContinue = findViewById<Button>(ViewIds.btnContinue)
        btnSkip = findViewById<Button>(ViewIds.btnSkip)
        btnContinue.setOnClickListener(this)
        btnSkip.setOnClickListener(this)

        btnContinue.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnSkip.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        // listView must be found and languages built before setupAdapter, because the adapter
        // takes the list and is attached to this view.
        listView = findViewById<ListView>(ViewIds.lstList)
        populateLanguages()
        setupAdapter()
        scrollToSelected()
    }

    /**
     * Inner, so each getView can read the activity's current selectedCode and share its
     * cellClickListener.
     */
    private inner class LanguageAdapter internal constructor(context: Context, resourceId: Int, languagesArray: ArrayList<LanguageObj>) :
        ArrayAdapter<LanguageObj>(context, resourceId, languagesArray) {
        private val languages = languagesArray

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            // A new row is inflated and its listener attached once; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                val inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(LayoutIds.languageCell, null)
                holder = ViewHolder()
                view.tag = holder
                holder.button = view.findViewById<Button>(ViewIds.btnLanguage)
                holder.button?.setOnClickListener(cellClickListener)
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            val language = this.languages[position]
            // Rebinding the tag on each call keeps recycled buttons pointing at the language now
            // at this position.
            holder.button?.tag = language
            holder.button?.typeface = FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", context)
            holder.button?.text = language.name
            // Resetting to the normal background first is needed because a recycled row may still
            // carry the selected background from another language.
            holder.button?.setBackgroundResource(DrawableIds.languageCellNormal)
            if ((language.code == selectedCode)) {
                holder.button?.setBackgroundResource(DrawableIds.languageCellSelected)
            }
            return view
        }
    }

    /**
     * Keeps the button reference so recycled rows skip a findViewById lookup.
     */
    private class ViewHolder {
        var button: Button? = null
    }

}
