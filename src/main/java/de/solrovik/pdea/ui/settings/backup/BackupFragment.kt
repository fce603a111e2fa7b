/*
 * Shows the backup settings screen: it inflates the backup layout with data binding, binds the
 * shared SettingsViewModel to it, and once the view exists passes its toolbar to the base class
 * setup.
 */
package de.solrovik.pdea.ui.settings.backup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGToolbar
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.SettingsBinding4
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.settings.SettingsViewModel

class BackupFragment : BaseFragment() {

  private lateinit var binding: SettingsBinding4

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DataBindingUtil.inflate(inflater, com.garnorex.track.precision.R.layout.fragment_backup, container, false)
    // The view model comes from the application-wide store owner, not from this fragment, so every
    // screen that asks for it gets the same instance and its state outlives this view.
    val viewModel = ViewModelProvider(App.getInstance().viewModelStoreOwner)[SettingsViewModel::class.java]
    binding.setViewModel(viewModel)

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val mToolbar = requireView().findViewById<PAGToolbar>(R.id.toolbar)
    setupToolbar(mToolbar)
  }
}
