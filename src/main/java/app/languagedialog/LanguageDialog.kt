/*
 * Shows a dialog with a fixed list of languages, one button per row, and saves the tapped
 * language's code to UserPreferences before closing. onCreate reads the saved code first, then
 * fills the list, attaches the adapter and scrolls to the matching row, and that order matters for
 * each step. The adapter stores each row's LanguageObj in its button tag, and the shared click
 * listener reads it back from there. The close button goes through onClick instead.
 */
package app.languagedialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences

class LanguageDialog(private val context: Context) : Dialog(context), View.OnClickListener {

  private lateinit var adapter: LanguageAdapter
  private lateinit var data: ArrayList<LanguageObj>
  private lateinit var listView: ListView
  /**
   * Stays empty until onCreate loads the saved code; getView compares it against each code to pick
   * the highlighted row.
   */
  private var selectedLanguage = ""
  /**
   * All rows share this one listener, and it tells rows apart only by the LanguageObj in the
   * clicked button's tag.
   */
  private val itemClickListener = View.OnClickListener { v -> onItemClicked(this@LanguageDialog, v) }

  /** ViewHolder pattern for list item */
  private class ContentViewHolder {
    var button: Button? = null
  }

  /** Class for list adapter */
  private inner class LanguageAdapter(
    context: Context,
    layoutId: Int,
    private val items: ArrayList<LanguageObj>
  ) : ArrayAdapter<LanguageObj>(context, layoutId, items) {
    /**
     * A recycled convertView keeps its holder and listener, so only a fresh inflate creates them;
     * everything tied to the row's position is set again below on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      val v: View
      val holder: ContentViewHolder
      if (convertView == null) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        v = inflater.inflate(LayoutIds.language_item, null)
        holder = ContentViewHolder()
        holder.button = v.findViewById(DrawableIds.btnLanguage)
        holder.button?.setOnClickListener(itemClickListener)
        v.tag = holder
      }
      else {
        v = convertView
        holder = v.tag as ContentViewHolder
      }
      val language = items[position]
      // The tag has to be set again on each bind, because a recycled button may still hold another
      // row's language, and onItemClicked would save the wrong code.
      holder.button?.tag = language
      holder.button?.typeface = FontLoader.loadTypeface("fonts/Dosis-Regular.ttf", context)
      holder.button?.text = language.name
      // The background is reset before the check because a recycled button may still have the
      // selected background from an earlier row.
      holder.button?.setBackgroundResource(ColorRes.language_item_background)
      if (language.code == selectedLanguage) {
        holder.button?.setBackgroundResource(ColorRes.language_item_selected_background)
      }
      return v
    }
  }

  /** Scroll list to select position */
  private fun scrollToSelected() {
    try {
      val s = data.size
      // The first row whose code matches wins; if no code matches, the list stays where it is.
      for (i in 0 until s) {
        if (data[i].code == selectedLanguage) {
          listView.setSelection(i)
          return
        }
      }
    }
    catch (e: Exception) {
      /**
       * do nothing.
       */
    }
  }

  /** Language list item click listener. */
  private fun onItemClicked(dialog: LanguageDialog, v: View) {
    // The tag was set in getView, so it is the language shown on the tapped row.
    val language = v.tag as LanguageObj
    UserPreferences.setLanguage(dialog.context, language.code)
    dialog.dismiss()
  }

  /** Adapter for languages listing table. */
  private fun setupAdapter() {
    try {
      adapter = LanguageAdapter(context, LayoutIds.language_item, data)
      listView.adapter = adapter
    }
    catch (e: Exception) {
      /**
       * Do Nothing.
       */
    }
    finally {
    }
  }

  /** Hard coded language values */
  private fun populateLanguages() {
    // Insertion order is the display order and the index scrollToSelected finds; codes here are
    // the values saved and compared with selectedLanguage.
    data = ArrayList()
    data.add(LanguageObj("ar", "Arabic (العربية)"))
    data.add(LanguageObj("bn", "Bengali (বাংলা)"))
    data.add(LanguageObj("cns", "Chinese - Simplified (简体中文)"))
    data.add(LanguageObj("cnt", "Chinese - Traditional (繁体中文)"))
    data.add(LanguageObj("cs", "Czech (Čeština)"))
    data.add(LanguageObj("da", "Danish (Dansk)"))
    data.add(LanguageObj("nl", "Dutch (Nederlands)"))
    data.add(LanguageObj("en", "English"))
    data.add(LanguageObj("fi", "Finnish (Suomi)"))
    data.add(LanguageObj("fr", "French (Français)"))
    data.add(LanguageObj("de", "German (Deutsch)"))
    data.add(LanguageObj("gr", "Greek (Ελληνικά)"))
    data.add(LanguageObj("he", "Hebrew (\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea)"))
    data.add(LanguageObj("hi", "Hindi (हिन्दी)"))
    data.add(LanguageObj("hu", "Hungarian (Magyar)"))
    data.add(LanguageObj("id", "Indonesian (Bahasa Indonesia)"))
    data.add(LanguageObj("it", "Italian (Italiano)"))
    data.add(LanguageObj("ja", "Japanese (日本語)"))
    data.add(LanguageObj("ko", "Korean (한국어)"))
    data.add(LanguageObj("ms", "Malay (Bahasa Melayu)"))
    data.add(LanguageObj("nb", "Norwegian (Norsk)"))
    data.add(LanguageObj("po", "Polish (Polski)"))
    data.add(LanguageObj("pt", "Portuguese (Português)"))
    data.add(LanguageObj("ro", "Romanian (Română)"))
    data.add(LanguageObj("ru", "Russian (Русский)"))
    data.add(LanguageObj("es", "Spanish (Español)"))
    data.add(LanguageObj("sv", "Swedish (Svenska)"))
    data.add(LanguageObj("th", "Thai (ไทย)"))
    data.add(LanguageObj("tr", "Turkish (Türk)"))
    data.add(LanguageObj("uk", "Ukrainian (українська мова)"))
    data.add(LanguageObj("vi", "Vietnamese (Ti\u1ebfng Vi\u1ec7t)"))
  }

  /** OnClickListener override. */
  override fun onClick(v: View?) {
    val viewId = v?.id
    // Only the close button is wired to this listener.
    if (viewId == DrawableIds.btnClose) {
      dismiss()
    }
  }

  /** onCreate override. */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutIds.language_dialog)
    val w = window
    // A transparent window background leaves only the layout's own drawing visible.
    w?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    // This is read before the adapter exists, so the very first getView calls already highlight
    // the current language.
    selectedLanguage = UserPreferences.getLanguage(context)
    listView = findViewById(DrawableIds.lstList)
    findViewById<ImageButton>(DrawableIds.btnClose).setOnClickListener(this)

    // data is lateinit, so it must be filled before setupAdapter, and rows must exist before
    // scrollToSelected can position the list.
    populateLanguages()
    setupAdapter()
    scrollToSelected()
  }
}
