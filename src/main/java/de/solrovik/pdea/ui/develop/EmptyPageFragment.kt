/*
 * Shows a static page: the layout is inflated through data binding and returned with no listeners
 * or data attached, and construction passes the fragment to the track importer's inject call.
 */
package de.solrovik.pdea.ui.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.RootLayoutBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment

class EmptyPageFragment : BaseSettingsFragment() {
    private lateinit var binding: RootLayoutBinding

    init {
        App.getInstance().trackImporter.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_develop3, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
