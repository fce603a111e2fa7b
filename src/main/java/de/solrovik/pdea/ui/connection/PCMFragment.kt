/*
 * Shows a connection-tutorial overview screen whose image, texts and click targets are filled by
 * one of three setup methods, picked in onViewCreated from the pcm navigation argument. The step
 * buttons move on through PcmFragmentDirections on navController. A notes section below opens and
 * closes with a slide animation. Its height reports drive the rotation of backImage through
 * heightListener, which shares maxHeight and currentHeight with toggleNoteText. While resumed, a
 * connection-event observer pops back to mainFragment once the state becomes CONNECTED.
 */
package de.solrovik.pdea.ui.connection

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.databinding.ToolbarScrollBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.HeightAnimation
import de.solrovik.pdea.util.ViewAnimations
import de.solrovik.pdea.util.AppLogger

class PCMFragment : SystemBarsFragment() {
    private lateinit var binding: ToolbarScrollBinding

    /**
     * Full height of the notes section, taken from the opening animation's targetHeight. It marks
     * the 180-degree point of the indicator's rotation and stays 0 until the notes are first
     * opened.
     */
    private var maxHeight = 0
    /**
     * Last height reported to heightListener. It is used as the start angle of the next rotation,
     * so successive steps join up without a jump.
     */
    private var currentHeight = 0

    /**
     * True from the start of an open until the close animation ends. It decides whether a tap
     * opens or closes the notes.
     */
    private var noteVisible = false
    /**
     * Set while the close animation runs, so that taps which would start a second close are
     * dropped.
     */
    private var noteClosing = false

    // Rotates the indicator in step with the height of the notes section.
    private val heightListener: HeightAnimation.HeightChangeListener = object : HeightAnimation.HeightChangeListener {
        // Each reported height animates rotation from the previous angle to the new one over 20
        // ms. With maxHeight 400, a height of 200 gives 90 degrees and the full 400 gives 180.
        override fun onHeightChanged(height: Int) {
            ObjectAnimator
                    .ofFloat(binding.backImage, "rotation", currentHeight * 180f / maxHeight,
                            height * 180f / maxHeight)
                    .setDuration(20)
                    .start()
            currentHeight = height
        }
    }

    private fun toggleNoteText() {
        if (!noteVisible) {
            noteVisible = true

            // Made visible before the slide starts, since a GONE layout would not show while it
            // grows from 0.
            binding.noteTextLayout.visibility = View.VISIBLE

            val animation = ViewAnimations.slideView(
                    binding.noteTextLayout,
                    200,
                    ViewAnimations.SlideMode.OPEN_FROM_0,
                    heightListener) as HeightAnimation
            // The cast assumes slideView returned a HeightAnimation. Its targetHeight becomes the
            // open height that heightListener divides by.
            maxHeight = animation.targetHeight
        } else {
            // noteVisible stays true until this animation ends, so a tap during the close is
            // ignored while noteClosing is set.
            if (noteClosing) return
            noteClosing = true
            // Shrinks from full height to 0 through the same listener, so the indicator turns back
            // toward 0 degrees.
            var slide = ViewAnimations.slideWithDefaultDuration(
                    binding.noteTextLayout,
                    200,
                    ViewAnimations.SlideMode.CLOSE_FROM_MAX,
                    heightListener)

            slide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    noteVisible = false
                    noteClosing = false
                    // The flags are cleared and the layout hidden only when the slide ends, so the
                    // next tap opens the notes again.
                    binding.noteTextLayout.visibility = View.GONE
                }
            })

        }
    }

    private fun setupNoPcmContent() {
        binding.image.background = App.getInstance().getDrawable(R.drawable.ic_pcmchoice_no_pcm_pcm_3_1_white_pcmonly_263_x_130)
        binding.wifiDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_1_SetUpWiFiConnection)
        binding.step1Label.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_1_ConnectToWiFi)
        binding.description1.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_2_PhoneSettings)
        // This variant has a single step, so the second step row is hidden and menuImage gets no
        // click listener here.
        binding.step2Layout.visibility = View.GONE
        binding.connectionDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_2_SmartphoneMustBeConnected)
        binding.notesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_3_Notes)
        binding.noteText.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_3_Notes)
        binding.connectionIssuesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_4_HavingConnectionIssues)

        binding.closeImage.setOnClickListener {
            // closeImage leads to this variant's own first step; each setup method binds a
            // different destination.
            val action = PcmFragmentDirections.actionToPCM31StepOneFragment()
            navController.navigate(action)
        }
    }

    private fun setupPcm40Content() {
        binding.image.background = App.getInstance().getDrawable(R.drawable.ic_pcmchoice_pcm_4_0_white_pcmonly_158_x_109)
        binding.wifiDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Paragraph_1_SetupWiFiConnection)
        binding.step1Label.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Label_1_Step1)
        binding.description1.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_SetupHotspot)
        binding.step2Label.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Label_2_Step2)
        binding.description2.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_ConnectSmartphone)
        binding.connectionDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Paragraph_3_SmartphoneMustBeConnected)
        binding.notesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Label_3_Notes)
        binding.noteText.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Paragraph_4_Notes)
        binding.connectionIssuesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_0_StepOverview_Label_4_HavingConnectionIssues)

        binding.closeImage.setOnClickListener {
            val action = PcmFragmentDirections.actionToPCM40StepOneFragment()
            navController.navigate(action)
        }

        binding.menuImage.setOnClickListener {
            val action = PcmFragmentDirections.actionToStepTwoFragment()
            // The step-two screen receives pcm 1, the same value that selects this content in
            // onViewCreated.
            action.setPcm(1)
            navController.navigate(action)
        }
    }

    private fun setupPcm41Content() {
        binding.image.background = App.getInstance().getDrawable(R.drawable.ic_pcmchoice_pcm_4_1_white_pcmonly_202_x_75)
        binding.wifiDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Paragraph_1_SetupWiFiConnection)
        binding.step1Label.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Label_1_Step1)
        binding.description1.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Paragraph_2_SetupHotspot)
        binding.step2Label.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Label_2_Step2)
        binding.description2.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Paragraph_2_ConnectSmartphone)
        binding.connectionDescription.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Paragraph_3_SmartphoneMustBeConnected)
        binding.notesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Label_3_Notes)
        binding.noteText.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Paragraph_4_Notes)
        binding.connectionIssuesLabel.text = App.getInstance().getStringById(R.string.Connection_Tutorial_PCM4_1_Label_4_HavingConnectionIssues)

        binding.closeImage.setOnClickListener {
            val action = PcmFragmentDirections.actionToPCM41StepOneFragment()
            navController.navigate(action)
        }

        binding.menuImage.setOnClickListener {
            val action = PcmFragmentDirections.actionToStepTwoFragment()
            // The step-two screen receives pcm 0, matching the value that selects this content in
            // onViewCreated.
            action.setPcm(0)
            navController.navigate(action)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.logDebug("onCreateView")

        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pcm, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Earlier observers are removed first, so only one observer exists even when the fragment
        // resumes several times on the same view.
        CarStateEventBus.connectionEvents.removeObservers(viewLifecycleOwner)
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, Observer {
            if (it?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                try {
                    // With inclusive false, mainFragment stays on the stack and everything above
                    // it is removed, this screen included. Errors from navigation are logged
                    // rather than thrown.
                    navController.popBackStack(R.id.mainFragment, false)
                } catch (ex: Exception) {
                    AppLogger.logException(ex)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding was set in onCreateView, which runs before this method.
        setupToolbar(binding.toolbar)

        AppLogger.logDebug("onViewCreated")

        // requireArguments throws if no arguments were given. A pcm value other than 0, 1 or 2
        // runs no setup, which leaves the layout's own texts and no step listeners.
        when (PCMFragmentArgs.fromBundle(requireArguments()).pcm) {
            0 -> setupPcm41Content()
            1 -> setupPcm40Content()
            2 -> setupNoPcmContent()
        }

        binding.logoImage.setOnClickListener {
            toggleNoteText()

            // Scroll down after the notes section has started to open.
            it.postDelayed({
                // The 300 ms delay is longer than the 200 ms passed for the open slide, so the
                // scroll can reach the bottom of the expanded notes.
                binding.scrollView.fullScroll(View.FOCUS_DOWN);
            }, 300)
        }
    }

    override fun shouldHandleInsets(): Boolean {
        val action = PcmFragmentDirections.actionToChoosePCMFragment()
        navController.navigate(action)
        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the host activity to portrait. The setting stays on the activity, because this
        // fragment never resets it.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        // binding is not cleared here, so it keeps pointing at the destroyed view until
        // onCreateView inflates a new one.
        super.onDestroyView()
    }
}
