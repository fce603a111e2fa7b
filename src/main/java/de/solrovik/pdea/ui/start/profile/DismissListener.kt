/*
 * Closes the given dialog when the attached view is clicked.
 */
package de.solrovik.pdea.ui.start.profile

import android.app.Dialog
import android.view.View

internal class DismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
