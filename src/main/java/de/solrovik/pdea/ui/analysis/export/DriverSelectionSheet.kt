/*
 * Bottom sheet that lets the user change the driver profile attached to the recording in the
 * shared AnalysisViewModel. It loads every profile, calls resetRecordingList on each, drops one
 * profile matched by name, and shows the rest through DriverListAdapter with the recording's
 * current driver checked. Picking a driver assigns it to the recording, saves the recording with
 * update(), refreshes the view model's driverName and dismisses the sheet.
 */
package de.solrovik.pdea.ui.analysis.export

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.AltContentListBinding
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.util.AppLogger

class DriverSelectionSheet : BaseBottomSheetDialog() {
    private lateinit var binding: AltContentListBinding
    private lateinit var viewModel: AnalysisViewModel
 
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_drivers, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

        binding.list.layoutManager = LinearLayoutManager(context)

        // resetRecordingList runs on every loaded profile, including the one later skipped, before
        // the adapter reads recordingList for the count.
        val allList =  userProfileDao.loadAll()
        val filteredList =
            ArrayList<UserProfile>()
        for(p in allList)
        {
            p.resetRecordingList()
            // this one profile is kept out of the selection list
            if(p.givenname=="Jonas" && p.surname=="Brenner")
            {
                AppLogger.logDebug("Jonas Brenner rausgefiltert")
                continue
            }
            filteredList.add(p)

        }

        // recording!! throws if no recording is loaded. If the recording's current driver is the
        // excluded profile, no row is checked.
        val adapter = DriverListAdapter(filteredList , viewModel.recording!!.userProfile, requireContext())
        adapter.listener = object : DriverListAdapter.OnDriverSelectedListener {
            override fun onDriverSelected(driver: UserProfile) {
                // FLAG_IGNORE_GLOBAL_SETTING makes the feedback fire even when system haptics are
                // off, leaving the app preference as the only control.
                when(sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                    true -> this@DriverSelectionSheet.view?.performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                    false -> {}
                }

                // The profile is assigned first and then saved by update(). driverName is updated
                // afterwards so observers get the same full-name format the adapter shows.
                viewModel.recording!!.apply { userProfile = driver }
                viewModel.recording!!.update()
                viewModel.driverName.set(driver.givenname + " " + driver.surname)
                this@DriverSelectionSheet.dismiss()
            }
        }
        binding.list.adapter = adapter

        binding.thumbnail.setOnClickListener { dismiss() }

        return binding.root
    }

    override val behavior: BottomSheetBehavior<View>
        get() = BottomSheetBehavior.from(binding.root.parent as View)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
