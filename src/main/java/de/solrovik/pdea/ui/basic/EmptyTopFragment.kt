/*
 * Fragment that inflates the fragment_empty_top layout and binds nothing to it; being open,
 * subclasses can build on it.
 */
package de.solrovik.pdea.ui.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnorex.track.precision.R

open class EmptyTopFragment : BaseFragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_empty_top, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
