/*
 * Keeps the text given at construction, puts it in the message view when the dialog is created,
 * and wires OK to dismiss the dialog.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

/** Shows a text with an OK button that closes the dialog. */
class InfoDialog(activity: Activity, private val text: String) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_dialog)
        findViewById<TextView>(R.id.txtDialogMessage).text = text
        findViewById<Button>(R.id.btnOK).setOnClickListener { dismiss() }
    }
}
