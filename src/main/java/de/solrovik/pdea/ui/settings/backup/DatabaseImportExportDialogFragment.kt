/*
 * Bottom-sheet menu for exporting or importing the database: each choice dismisses the sheet first
 * and then calls the shared SettingsViewModel, which does the work.
 */
package de.solrovik.pdea.ui.settings.backup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.SettingsItemBinding
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsViewModel
import de.solrovik.pdea.ui.settings.views.ArrowListItem

class DatabaseImportExportDialogFragment : BaseBottomSheetDialog() {

  private lateinit var binding: SettingsItemBinding
  private lateinit var viewModel: SettingsViewModel

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DataBindingUtil.inflate(
      inflater,
      com.garnorex.track.precision.R.layout.dialog_database_import_and_export,
      container,
      false
    )
    // Taken from the application-wide store owner, so this is the same SettingsViewModel instance
    // the other settings screens use.
    viewModel = ViewModelProvider(App.getInstance().viewModelStoreOwner)[SettingsViewModel::class.java]
    binding.setViewModel(viewModel)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val btnClose = requireView().findViewById<ImageView>(R.id.btnClose)
    btnClose.setOnClickListener {
      dismiss()
    }

    val btnExport = requireView().findViewById<ArrowListItem>(R.id.btnExport)
    btnExport.setOnClickListener {
      dismiss()
      viewModel.exportDatabase()
    }

    val btnImport = requireView().findViewById<ArrowListItem>(R.id.btnImport)
    btnImport.setOnClickListener {
      dismiss()
      viewModel.openDocumentForImport()
    }
  }

  override val behavior: BottomSheetBehavior<View>
    get() {
      // BottomSheetBehavior.from throws unless the parent's layout params carry a
      // BottomSheetBehavior, and binding must already be set, so this is readable only after
      // onCreateView and once the root is attached.
      val parent = binding.root.parent as View
      return BottomSheetBehavior.from(parent)
    }

  companion object {
    /**
     * Takes no arguments; all state comes from the shared view model.
     */
    fun newInstance(): DatabaseImportExportDialogFragment {
      return DatabaseImportExportDialogFragment()
    }
  }
}
