/*
 * Shows a portrait-locked profile screen with a tabbed ViewPager and watches a shared state holder
 * for a pending VIN. onViewCreated attaches the pager adapter, links the tab layout to the pager,
 * and then puts inflated text views into the first two tabs. A pending VIN that matches no stored
 * car opens the new vehicle screen, but only from the main fragment. TabTypefaceListener then
 * switches typefaces as the selection moves between tabs.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.state.ValueHolder
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.main.MainFragmentDirections
import kotlin.jvm.internal.Ref

class ProfileFragment : SystemBarsFragment() {

	/**
	 * Copies the title of the tab at this position from the tab layout, so it needs the view to
	 * exist and the tabs to be set up already; a missing tab leaves the text null.
	 */
	private fun createTabView(position: Int): View? {
		val v: PAGTextView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null) as PAGTextView
		val tabLayout = requireView().findViewById(R.id.tabs) as PAGTabLayout
		val tab = tabLayout.getTabAt(position)
		v.text = tab?.text
		return v
	}

	@SuppressLint("SourceLockedOrientationActivity")
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Portrait is requested before the layout is inflated.
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		return inflater.inflate(R.layout.fragment_profile, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))

		requireView().findViewById<ViewPager>(R.id.pager).adapter = ProfilePagerAdapter(childFragmentManager)
		requireView().findViewById<ViewPager>(R.id.pager).currentItem = 0
		requireView().findViewById<PAGTabLayout>(R.id.tabs)
			.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))
		requireView().findViewById<ViewPager>(R.id.pager).adapter!!.notifyDataSetChanged()
		// Must run after setupWithViewPager, because that call creates the tabs and their titles
		// that createTabView copies.
		requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)?.customView = this.createTabView(0)
		requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(1)?.customView = this.createTabView(1)

		// A pending VIN without a stored car opens the new vehicle screen
		StateHolder.instance.state.observe(viewLifecycleOwner, object : Observer<ValueHolder?> {
			override fun onChanged(valueHolder: ValueHolder?) {
				if (valueHolder == null) return
				val qb = this@ProfileFragment.carDao.queryBuilder()
				qb.where(CarDao.Properties.Vin.eq(valueHolder.value))
				// An empty query result means no stored car has this VIN.
				if (qb.list().isEmpty()) {
					val nc = App.get().mainNavController
					val cd = nc.currentDestination
					// The action starts from mainFragment, so navigation happens only while that
					// is the current destination; otherwise the VIN is discarded.
					if (cd != null && cd.id == R.id.mainFragment) {
						val action = MainFragmentDirections.actionMainFragmentToNewVehicleFragment()
						action.vin = valueHolder.value
						App.get().mainNavController.navigate(action)
					}
				}
				// Cleared in every case, so each VIN is handled once.
				StateHolder.instance.state.value = null
			}
		})

		// Tab 0 is already selected, so it is styled directly here; the listener reacts only to
		// later selection changes.
		val tab = requireView().findViewById<PAGTabLayout>(R.id.tabs).getTabAt(0)
		val textView = Ref.ObjectRef<PAGTextView>()
		textView.element = tab?.customView as PAGTextView
		textView.element!!.setTextColor(Color.WHITE)
		textView.element!!.setCustomTypeface(2)
		requireView().findViewById<PAGTabLayout>(R.id.tabs)
			.addOnTabSelectedListener(TabTypefaceListener(textView))
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * Each callback stores the tab's custom view in the shared holder and sets typeface 2 on
	 * selection or 1 on unselection.
	 */
	class TabTypefaceListener(private var textView: Ref.ObjectRef<PAGTextView>) : TabLayout.OnTabSelectedListener {

		override fun onTabSelected(tab: TabLayout.Tab) {
			this.textView.element = tab.customView as PAGTextView
			this.textView.element!!.setCustomTypeface(2)
		}

		override fun onTabUnselected(tab: TabLayout.Tab) {
			this.textView.element = tab.customView as PAGTextView
			this.textView.element!!.setCustomTypeface(1)
		}

		override fun onTabReselected(tab: TabLayout.Tab) {}

	}
}
