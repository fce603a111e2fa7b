/*
 * Dismisses its dialog on any click; the reset dialog uses it for its cancel button.
 */
package de.solrovik.pdea.ui.settings

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
