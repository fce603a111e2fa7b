/*
 * Onboarding page that lists the app's location, camera, microphone and storage permission groups,
 * shows which are granted, and walks the user through requesting them. onViewCreated builds the
 * items. updatePermissionText refreshes and re-sorts them on resume and after each result. They
 * drive a request chain: requestNextPermissionOrProceed asks for the first item not yet requested,
 * and onRequestPermissionsResult marks it and calls back in until none remain. The page then
 * starts location updates if fine location is granted, chooses between storage setup and a
 * database copy screen, and leaves through navigateOnboardingAway, which picks the destination
 * from the view model and stored preferences.
 */
package de.solrovik.pdea.ui.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.OnboardingBaseBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.TopFragmentActivity
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PermissionChecker
import de.solrovik.pdea.util.StoragePaths
import java.io.File

class PermissionsFragment : BaseFragment() {
    private var cache: HashMap<Any, Any>? = null
    private lateinit var binding: OnboardingBaseBinding
    private lateinit var viewModel: OnboardingViewModel
    private val permissionItems = ArrayList<PermissionItem>()

    /**
     * One list row. requested turns true only after a result for requestCode arrives, so the chain
     * never asks for the same group twice; granted is always re-read from the real permission
     * state, never taken from grant results.
     */
    class PermissionItem(
        var requested: Boolean,
        var granted: Boolean,
        val title: String,
        val description: String,
        val permissions: List<String>,
        val requestCode: Int
    )

    /**
     * Recomputes granted for every item, then sets the description, the intro flag and the list
     * order from that fresh state.
     */
    private fun updatePermissionText() {
        // This becomes true as soon as any item lacks one of its permissions,
        // and then the request text is shown instead of the all-set text.
        var anyMissing = false
        for (item in permissionItems) {
            item.granted = App.hasPermissions(requireContext(), *item.permissions.toTypedArray())
            if (!item.granted) {
                anyMissing = true
            }
        }

        binding.description.text = if (anyMissing) {
            App.getInstance().getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Paragraph_1_PermissionRequest)
        } else {
            App.getInstance().getStringById(R.string.AppStart_Onboarding_6_Permissions_AllSet_Paragraph_1_AllSetUp)
        }

        // The intro is shown only when something is missing and first-time use is already marked
        // done, so a first run never shows it.
        viewModel.introShown.set(anyMissing && !sharedPreferencesHelper.isFirstTimeUse)

        // Permissions not yet granted come first
        if (permissionItems.size > 1) {
            // compareValues puts false before true, and sortWith is stable, so missing items move
            // up while each group keeps its order; for example [Location granted, Camera missing,
            // Storage granted] becomes [Camera, Location, Storage].
            permissionItems.sortWith { first, second ->
                compareValues(
                    first.granted,
                    second.granted
                )
            }
        }

        // The ?. call skips the refresh when no adapter has been set yet.
        binding.permissionsList.adapter?.notifyDataSetChanged()
    }

    private fun initPermissionItems() {
        AppLogger.logDebug("initPermissions")
        // Location permissions by API level: below Q the plain set, on Q (29) the background set,
        // and on R (30) and later the plain set again, because the second check overwrites the
        // first; so only API 29 asks for the background set here.
        var permissionLocation = TimeFormatter.LOCATION_PERMISSIONS.toList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionLocation = TimeFormatter.BACKGROUND_LOCATION_PERMISSIONS.toList()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionLocation = TimeFormatter.LOCATION_PERMISSIONS.toList()
        }
        // permissionItems is a fragment field that outlives the view, so clearing it keeps a
        // recreated view from getting duplicate rows.
        permissionItems.clear()
        // Request codes 1 to 4 must stay distinct, since onRequestPermissionsResult finds the item
        // by code alone.
        permissionItems.add(
            PermissionItem(
                false,
                PermissionChecker.hasLocationPermission(),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Label_1_Location),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Paragraph_2_MapDrivingLines),
                permissionLocation,
                1
            )
        )
        permissionItems.add(
            PermissionItem(
                false,
                PermissionChecker.hasCameraPermission(),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Label_2_Camera),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Paragraph_3_VideoRecording),
                listOf(Manifest.permission.CAMERA),
                2
            )
        )
        permissionItems.add(
            PermissionItem(
                false,
                PermissionChecker.hasAudioPermission(),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Label_3_Microphone),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Paragraph_4_AudioRecording),
                listOf(Manifest.permission.RECORD_AUDIO),
                3
            )
        )
        permissionItems.add(
            PermissionItem(
                false,
                PermissionChecker.hasStoragePermissions(),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Label_4_Storage),
                App.getInstance()
                    .getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Paragraph_5_SaveRecordings),
                TimeFormatter.STORAGE_PERMISSIONS.toList(),
                4
            )
        )
        // Applies the same missing-first order before the adapter first receives the list.
        if (permissionItems.size > 1) {
            permissionItems.sortWith { first, second ->
                compareValues(
                    first.granted,
                    second.granted
                )
            }
        }
        binding.permissionsList.layoutManager = WrapContentLinearLayoutManager(context)
        binding.permissionsList.adapter =
            PermissionListAdapter(permissionItems, requireContext())
    }

    /**
     * Each call requests at most one item: the first with requested false in the current order.
     * The permissions list is fresh per call, so the system dialog carries only that item's
     * permissions. Returning right away leaves the rest to onRequestPermissionsResult, which calls
     * back in. For example, with Camera and Storage missing and sorted first, call one asks code
     * 2, call two asks code 4, and the granted Location and Microphone items are still requested
     * afterwards, because requested is false for them.
     */
    private fun requestNextPermissionOrProceed() {
        val permissions = ArrayList<String>()
        for (item in permissionItems) {
            if (!item.requested) {
                permissions.addAll(item.permissions)
                requestPermissions(
                    permissions.toTypedArray(),
                    item.requestCode
                )
                return
            }
        }

        // Reached only once every item has requested set to true.
        if (App.hasPermissions(
                App.getInstance(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            connectionManager.prepareLocation {
                connectionManager.startLocationUpdates()
            }
        }

        // With write storage granted, an existing database file in the database directory sends
        // the user to the copy screen instead of initializing storage; without that permission,
        // storage is initialized directly.
        if (App.hasPermissions(
                App.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            if (File(
                    StoragePaths.getDatabaseDir(),
                    "PorscheRaceApp.sqlite"
                ).exists()
            ) {
                AppLogger.logDebug("extern database found")
                App.getInstance().navController.navigate(R.id.action_appOnboardingFragment_to_databaseCopyFragment)
            } else {
                App.getInstance().initStorage()
                // Posted after initStorage, so listeners see storage already initialized.
                VideoPlayerEvents.postPlayerEvent(PlayerEventType.AFTER_PERMISSION_INIT)
                navigateOnboardingAway()
            }
        } else {
            App.getInstance().initStorage()
            VideoPlayerEvents.postPlayerEvent(PlayerEventType.AFTER_PERMISSION_INIT)

            navigateOnboardingAway()
        }
    }

    /**
     * When hosted in TopFragmentActivity the activity just finishes and no preferences are
     * written. Otherwise the destination is chosen in order: main if the view model is
     * initialized, the first-use screen if no profile is active (id -1), else main or the
     * disclaimer depending on the stored flag.
     */
    private fun navigateOnboardingAway() {
        if (activity is TopFragmentActivity) {
            activity?.finish()
            return
        }

        try {
            if (viewModel.initialized) {
                App.getInstance().navController.navigate(R.id.action_appOnboardingFragment_to_mainFragment)
            } else if (sharedPreferencesHelper.activeProfileId == -1L) {
                App.getInstance().navController.navigate(R.id.action_appOnboardingFragment_to_firstUseFragment)
            } else {
                if (sharedPreferencesHelper.isDontShowDisclaimer) {
                    App.getInstance().navController.navigate(R.id.action_appOnboardingFragment_to_mainFragment)
                } else {
                    App.getInstance().navController.navigate(R.id.action_appOnboardingFragment_to_disclaimerFragment)
                }
            }
            // These writes run only after navigate returns; if navigate throws, the catch logs the
            // exception and none of the three preferences is written.
            sharedPreferencesHelper.setDontShowAppOnboarding(viewModel.paused.get())
            sharedPreferencesHelper.markFirstTimeUseDone()
            sharedPreferencesHelper.acceptPrivacyPolicy()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_app_onboarding_page6_permissions,
            container,
            false
        )
        // The view model is scoped to this fragment and bound to the layout, which reads its
        // observable fields such as introShown and finishVisible.
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java)
        binding.setOnboarding(viewModel)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")
        clearViewCache()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        AppLogger.logDebug("onRequestPermissionsResult")
        // grantResults is not used; the item's state is re-read from the system. A code that
        // matches no item is ignored.
        for (item in permissionItems) {
            if (item.requestCode == requestCode) {
                item.granted =
                    App.hasPermissions(requireContext(), *item.permissions.toTypedArray())
                item.requested = true
                // Refreshing before the next request re-sorts the list, so the next call picks
                // from the updated order.
                updatePermissionText()

                requestNextPermissionOrProceed()

                break
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Picks up changes made in system settings, opened by the skip button, or in a permission
        // dialog while the page was paused.
        updatePermissionText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logDebug("Current page: 5")
        val statusBarHeight = ScreenUtils.getStatusBarHeight(activity)
        AppLogger.logDebug("Page 6 $statusBarHeight")

        binding.statusBarPlaceholder.layoutParams.height = ScreenUtils.getStatusBarHeight(activity)


        binding.toolbar.title =
            App.getInstance().getStringById(R.string.AppStart_Onboarding_6_Permissions_FirstUse_Headline_1_Permission)
        (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)



        val height = ScreenUtils.getNavBarHeight(activity as Activity)
        binding.navigationBarPlaceholder.layoutParams.height = if (height == 0) 1 else height

        // The finish button is visible only once first-time use is done.
        viewModel.finishVisible.set(!sharedPreferencesHelper.isFirstTimeUse)

        // On first use the button starts the request chain; on later visits it leaves without
        // requesting anything.
        binding.nextButton.setOnClickListener {
            if (sharedPreferencesHelper.isFirstTimeUse) {
                requestNextPermissionOrProceed()
            } else {
                navigateOnboardingAway()
            }
        }
        // Opens this app's details page in system settings so permissions can be granted by hand;
        // onResume shows the result on return.
        binding.skipButton.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri =
                Uri.fromParts("package", App.getInstance().getPackageName(), null)
            intent.data = uri
            startActivity(intent)
        }
        // Runs last, when the binding is ready; it fills the items and attaches the adapter that
        // updatePermissionText refreshes.
        initPermissionItems()
    }

    override fun clearViewCache() {
        cache?.clear()
    }
}
