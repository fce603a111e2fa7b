package de.solrovik.pdea.ui.settings.unlock

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.track.precision.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import de.solrovik.pdea.App
import de.solrovik.pdea.Start
import de.solrovik.pdea.ui.settings.SettingsActivity
import de.solrovik.pdea.ui.settings.SettingsTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UnlockBasicModeFragmentTest {

    private var settings: ActivityController<SettingsActivity>? = null

    @After
    fun close() {
        settings?.pause()?.stop()?.destroy()
    }

    /** The settings' unlock page, with the camera allowed. */
    private fun unlockPage(): UnlockBasicModeFragment {
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA)
        SettingsTest.cameras(App.get())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().also { settings = it }.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.action_settingsFragment_to_unlockBasicModeFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return host.childFragmentManager.primaryNavigationFragment as UnlockBasicModeFragment
    }

    /** Without the camera allowed, the page asks to go to the app's settings: the dialog is wide enough for its button's word on one line, and the button opens them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j77_withoutTheCameraItsDialogOpensTheAppSettings() {
        SettingsTest.cameras(App.get())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.action_settingsFragment_to_unlockBasicModeFragment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val button = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.goToSettings)
        assertEquals(button.text.toString(), 1, button.lineCount)
        Start.act(activity, "tap:App settings")
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    /** A QR code made here (no key) is read by the unlock screen and refused: basic mode stays locked, Done never shows. */
    @Test
    fun j77_unlockRefusesAMadeCode() {
        val unlock = unlockPage()

        assertFalse(unlock.requireView().findViewById<View>(R.id.goButton).isShown)
        val matrix = QRCodeWriter().encode("test code 42", BarcodeFormat.QR_CODE, 200, 200)
        val pixels = IntArray(200 * 200) { if (matrix.get(it % 200, it / 200)) 0xFF000000.toInt() else -1 }
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(200, 200, pixels))))
        unlock.handleResult(code)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val prefs = App.get().sharedPreferencesHelper
        assertEquals(0L, prefs.getBasicModeUnlockingTimestamp())
        assertTrue(prefs.isBasicModeExpired())
        assertNotEquals(View.VISIBLE, unlock.requireView().findViewById<View>(R.id.unlockedLayout).visibility)
        assertFalse(unlock.requireView().findViewById<View>(R.id.goButton).isShown)
    }

    /** The page's help, tapped as a finger taps: its dialog says what to scan, and its close mark closes it. */
    @Test
    fun j77_helpSaysWhatToScanAndCloses() {
        val activity = unlockPage().requireActivity()
        Start.act(activity, "tap:help")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val help = ShadowDialog.getLatestDialog()
        assertEquals(App.get().getString(R.string.unlock_basic_help), help.findViewById<TextView>(R.id.title).text.toString())
        Start.act(activity, "tap:closeButton")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(help.isShowing)
    }

    /** With no camera picture behind them, the page's white close cross and torch stand on the scanner's dark ground. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j77_closeAndTorchShowWithoutACameraPicture() {
        val page = unlockPage().requireView()
        val root = page.rootView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        for (id in listOf(R.id.btnClose, R.id.flashlight)) {
            val at = IntArray(2).also { page.findViewById<View>(id).getLocationInWindow(it) }
            // the ground at the mark's corner, beside the white mark
            val ground = picture.getPixel(at[0] + 1, at[1] + 1)
            assertTrue(Integer.toHexString(ground), Color.luminance(ground) < 0.2f)
        }
    }
}
