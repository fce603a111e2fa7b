/*
 * Shows a car's recordings as a grouped list and keeps a pinned group header over the top of the
 * list while it scrolls. onCreateView builds the adapter and asks the app-scoped ProfileViewModel
 * to load recordings for the VIN and user from the navigation arguments. onViewCreated wires the
 * layout manager, a scroll listener and an observer of the grouped recordings. Each data change
 * feeds the adapter and then showPinnedHeaders. Each scroll calls updatePinnedHeaderPosition,
 * which uses the adapter's sorted map of group start positions to titles to move, retitle or hide
 * the header.
 */
package de.solrovik.pdea.ui.start.profile

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.ListToolbarBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import java.util.LinkedList
import java.util.SortedMap

class RecordingListByCarFragment : BaseFragment() {

   private lateinit var viewModel: ProfileViewModel
   private lateinit var recordingsAdapter: StintListAdapter
   private lateinit var binding: ListToolbarBinding

   /**
    * Keys come in ascending order, so each matching call overwrites the previous one and the last
    * group starting at or before the first fully visible row wins. For example, with groups at 0,
    * 5 and 12 and first visible row 7, the header ends up with the title of group 5. If no row is
    * fully visible, the position is -1 and the header is left unchanged.
    */
   private fun showPinnedHeaders() {
      val layoutManager = binding.list.layoutManager as LinearLayoutManager
      val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
      val sortedGroupTitles = recordingsAdapter.getSortedGroupTitles()
      val keys = sortedGroupTitles.keys
      for (groupStartPosition in keys) {
         // show header for each group, if a group starts at or above the visible frame start
         if (firstVisible >= groupStartPosition) {
            showPinnedHeader(groupStartPosition, sortedGroupTitles[groupStartPosition])
         }
      }
   }

   private fun showPinnedHeader(position: Int, title: String?) {
      AppLogger.logDebug("showPinnedHeader: $position $title")
      // show the pinned header for the current group
      binding.pinnedHeader.visibility = View.VISIBLE
      // The arrow's rotation mirrors the row's expanded state, so it points the same way as the
      // real group row.
      if (recordingsAdapter.isItemExpanded(position)) {
         binding.pinnedHeader.findViewById<ImageView>(R.id.btnExpand).rotation = 180f
      } else {
         binding.pinnedHeader.findViewById<ImageView>(R.id.btnExpand).rotation = 0f
      }
      binding.pinnedHeader.y = binding.list.top.toFloat()
      binding.pinnedHeader.findViewById<PAGTextView>(R.id.stintGroupTitle).text = title
      // Scrolling first makes the group row get laid out. After 100 ms the row's own expand button
      // is clicked, so the adapter's expand logic runs. If the row still is not laid out, the
      // click does nothing.
      binding.pinnedHeader.findViewById<ImageButton>(R.id.btnExpandGroup).setOnClickListener(object : View.OnClickListener {
         public override fun onClick(v: View?) {
            binding.list.scrollToPosition(position)
            binding.list.postDelayed(object : Runnable {
               public override fun run() {
                  val viewByPosition: View? =
                     binding.list.layoutManager?.findViewByPosition(position)
                  if (viewByPosition != null) {
                     val btnExpandGroup = viewByPosition.findViewById<ImageButton>(R.id.btnExpandGroup)
                     btnExpandGroup?.performClick()
                  }
               }
            }, 100)
         }
      })
   }

   /**
    * Sets the header to the title of the group just before the given start position. For example,
    * with keys 0, 5 and 12 and position 12, the title of group 5 is used.
    */
   private fun updatePinnedHeaderTitle(
      position: Int,
      sortedGroupTitles: SortedMap<Int, String>
   ) {
      var previousTitle = ""
      val keys = sortedGroupTitles.keys
      for (groupStartPosition in keys) {
         if (groupStartPosition == position) {
            break
         } else previousTitle = sortedGroupTitles[groupStartPosition]!!
      }
      binding.pinnedHeader.findViewById<PAGTextView>(R.id.stintGroupTitle).text = previousTitle
   }

   private fun updatePinnedHeaderPosition() {
      // get group start positions and scroll through each group start pos to adjust pinned header
      val sortedGroupTitles = recordingsAdapter.getSortedGroupTitles()
      var didSetPosition = false
      var didAlignHeader = false
      // findViewByPosition returns null for rows that are not laid out, so only group starts
      // currently on screen take part.
      for (viewStartPosition in sortedGroupTitles.keys) {
         // check for group Start, either still visible of just above the visible frame
         val view: View? = binding.list.layoutManager?.findViewByPosition(viewStartPosition)
         if (view != null) {
            // Later groups in ascending order can override this, so the lowest group start above
            // the top decides the title.
            if (view.y < 0) {
               // group start position is above the visible frame -> pin header to top of visible frame
               showPinnedHeader(viewStartPosition, sortedGroupTitles[viewStartPosition])
            } else if (view.y == 0f) {
               // hide header for group, that is exactly at top border
               binding.pinnedHeader.visibility = View.GONE
            } else {
               // group start is within range of pinned header
               if (view.y <= binding.pinnedHeader.height && binding.pinnedHeader.visibility == View.VISIBLE) {
                  if (viewStartPosition > 0) {
                     updatePinnedHeaderTitle(viewStartPosition, sortedGroupTitles)
                  }
                  didSetPosition = true
                  didAlignHeader = true
                  // update position if a new group reaches the pinned header
                  // move the header upward so that its bottom line meets the start of the reaching group
                  binding.pinnedHeader.y = (binding.list.top + view.y - binding.pinnedHeader.height)
                  // Skips the reset below so this aligned position is not overwritten.
                  continue
               }
               // no header has been aligned to a group yet -> pin header to top of the list
               if (!didAlignHeader) {
                  binding.pinnedHeader.y = binding.list.top.toFloat()
               }
            }
            didSetPosition = true
         }
      }
      // fallback positioning, pin header to top of the list
      if (!didSetPosition) {
         binding.pinnedHeader.y = binding.list.top.toFloat()
      }
   }

   @SuppressLint("SourceLockedOrientationActivity")
   override fun onCreateView(
         inflater: LayoutInflater, container: ViewGroup?,
         savedInstanceState: Bundle?
   ): View? {
      AppLogger.logDebug("onCreateView")
      activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      binding = DataBindingUtil.inflate(
         inflater,
         com.garnorex.track.precision.R.layout.fragment_short_stint_list,
         container,
         false
      )

      // The ViewModel is scoped to the app-wide store owner, so its state outlives this fragment
      // and is shared with other screens using the same owner.
      viewModel = ViewModelProvider(App.get().viewModelStoreOwner)[ProfileViewModel::class.java]

      recordingsAdapter = StintListAdapter(requireContext())
      binding.list.adapter = recordingsAdapter

      val bundle: RecordingListByCarFragmentArgs =
         RecordingListByCarFragmentArgs.fromBundle(requireArguments())
      // Results arrive through groupedRecordings, which is observed in onViewCreated.
      viewModel.loadRecordings(
         bundle.vin,
         bundle.userId
      )

      setupToolbarTitle(binding.toolbar, bundle.name)

      val analysisViewModel: AnalysisViewModel =
         ViewModelProvider(App.get().viewModelStoreOwner)[AnalysisViewModel::class.java]
      analysisViewModel.resetComplete()
      return binding.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      binding.statusBarPlaceholder.layoutParams.height = ScreenUtils.getStatusBarHeight(activity)

      (binding.list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
      // showPinnedHeaders and updatePinnedHeaderPosition cast this to LinearLayoutManager, so any
      // replacement must stay a subclass of it.
      binding.list.layoutManager = WrapContentLinearLayoutManager(context)
      (binding.list.layoutManager as LinearLayoutManager).setRecycleChildrenOnDetach(true)
      binding.list.setHasFixedSize(true)
      binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
         override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Runs on every scroll step, so the header tracks group boundaries continuously.
            updatePinnedHeaderPosition()
         }
      })
      viewModel.groupedRecordings
         .observe(viewLifecycleOwner,
            object : Observer<LinkedList<ProfileViewModel.RecordingGroup>?> {
               override fun onChanged(recordingGroups: LinkedList<ProfileViewModel.RecordingGroup>?) {
                  AppLogger.logDebug("list: $recordingGroups")
                  if (recordingGroups != null) {
                     recordingsAdapter.setData(recordingGroups)
                     // Called after setData so the group start positions reflect the new data.
                     showPinnedHeaders()
                  }
               }
            })
      // LiveData delivers only once the view lifecycle is started, so the header starts hidden
      // until data or a scroll shows it.
      binding.pinnedHeader.visibility = View.GONE
   }
}
