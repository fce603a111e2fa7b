/*
 * Gives bottom sheet dialogs that open half expanded and dismiss themselves once the sheet is
 * collapsed or hidden. Subclasses supply the sheet's behavior. The show listener set in
 * onCreateDialog reads that behavior only when the dialog is shown, so it must be ready by then.
 * The preference helper and both DAOs are taken from the App singleton when the fragment is
 * constructed. The view cache is cleared each time the fragment's view is destroyed.
 */
package de.solrovik.pdea.ui.basic.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.UserProfileDao

abstract class BaseBottomSheetDialog: BottomSheetDialogFragment() {
    private var viewCache: HashMap<*, *>? = null

    val sharedPreferencesHelper = App.get().sharedPreferencesHelper
    val userProfileDao: UserProfileDao = App.get().userProfileDao
    val carDao: CarDao = App.get().carDao

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            behavior.let {
                it.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                        }
                    }
                })
            }
        }
        return dialog
    }

    abstract val behavior: BottomSheetBehavior<View>

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
