/*
 * A screen with a toolbar that carries a back arrow and an action button that leaves the screen by
 * navigating up through the app's nav controller.
 */
package de.solrovik.pdea.ui.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.ToolbarButtonBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import java.util.HashMap

class ExpiredFragment : SystemBarsFragment() {
    private lateinit var binding: ToolbarButtonBinding
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated unattached. Returning its root lets the fragment manager add it
        // to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_expired, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.run {
            // Called in onViewCreated, after onCreateView has set binding, because it needs
            // binding.toolbar.
            setupToolbarWithArrow(this, true)
        }
        binding.actionButton.run {
            // The listener is a shared singleton object, so it holds no reference to this fragment
            // or its views.
            setOnClickListener(ExpiredFragmentClickListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that the cache holds no views once the view hierarchy is gone.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
