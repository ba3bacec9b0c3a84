/*
 * Scans the main source tree for the layouts each file inflates and the views it looks up by id,
 * then checks each lookup against the inflated trees. Every layout that has an XML file is first
 * inflated on its own, so a broken layout fails before any lookup is checked. Table and field
 * names found by regex are turned into ids by reflection, and a name that resolves to nothing is
 * dropped. Files that name no layout are skipped. Failed lookups are collected and reported
 * together in one assertion message.
 */
package app.quiz

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.ixtebex.japaneseforkid.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Every layout inflates, and every view a source file looks up (findViewById of DrawableIds,
 * ViewIds or R.id) is in one of the layouts that file inflates, or that AppUtils' dialogs inflate,
 * of the class the code asks for.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.app_theme)

    /**
     * Any table name not listed falls through to R.id; a missing field or any other reflection
     * failure is caught by runCatching and gives null.
     */
    private fun field(table: String, name: String): Int? = runCatching {
        val cls = when (table) {
            "DrawableIds" -> DrawableIds::class.java
            "ViewIds" -> quiz.ViewIds::class.java
            "LayoutIds" -> LayoutIds::class.java
            "R.layout" -> R.layout::class.java
            else -> R.id::class.java
        }
        cls.getField(name).getInt(null)
    }.getOrNull()

    /**
     * Inflates against a new FrameLayout parent without attaching to it, so the root's layout
     * params are read but the tree stays detached.
     */
    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)

    /**
     * Flattens the tree depth-first with the root first; a ViewGroup with no children contributes
     * only itself.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun everyLayoutInflatesWithTheViewsItsCodeLooksUp() {
        for (f in R.layout::class.java.fields) {
            if (File("src/main/res/layout/${f.name}.xml").exists()) inflate(f.getInt(null))
        }
        val missing = ArrayList<String>()
        fun layoutsOf(src: String) = Regex("""(LayoutIds|R\.layout)\.(\w+)""").findAll(src)
            .mapNotNull { field(it.groupValues[1], it.groupValues[2]) }.distinct().map { views(inflate(it)) }.toList()
        val dialogs = layoutsOf(File("src/main/java/app/quiz/AppUtils.kt").readText())
        File("src/main/java").walk().filter { it.extension == "kt" || it.extension == "java" }.forEach { file ->
            val src = file.readText()
            val layouts = layoutsOf(src)
            if (layouts.isEmpty()) return@forEach
            val imports = Regex("""import ([\w.]+)""").findAll(src).map { it.groupValues[1] }.toList()
            Regex("""findViewById(?:<(\w+)>)?\((DrawableIds|ViewIds|R\.id)\.(\w+)\)""").findAll(src).forEach { m ->
                val (type, table, name) = m.destructured
                val id = field(table, name) ?: return@forEach
                // A type such as Button is resolved through the file's own imports first, then
                // android.widget and android.view; if none of them loads, any View with the id
                // counts.
                val cls = if (type.isEmpty()) View::class.java else
                    (imports.filter { it.endsWith(".$type") } + listOf("android.widget.$type", "android.view.$type"))
                        .firstNotNullOfOrNull { runCatching { Class.forName(it) }.getOrNull() } ?: View::class.java
                if ((layouts + dialogs).none { tree -> tree.any { it.id == id && cls.isInstance(it) } }) {
                    missing.add("${file.name}: $type $table.$name")
                }
            }
        }
        assertTrue(missing.distinct().joinToString("\n"), missing.isEmpty())
    }
}
