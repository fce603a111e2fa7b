/*
 * Gathers static screen helpers: px/dp conversion, lookup of drawables, strings and assets by
 * name, system-bar and immersive window flags, nav-bar, status-bar and notch measurements,
 * keyboard-visibility detection and short vibrations. Everything lives in the companion object and
 * reaches the app through App.get() or its currentActivity, so the helpers depend on those being
 * available. getNotchHeight records which side the cutout sits on in the notch flags, and
 * isNotchLeft, isNotchRight and getNotchCenter then report that last detection. Every keyboard
 * listener registered here shares the stored content height and orientation. DisplayUtils forwards
 * other names to the same helpers.
 */
package de.solrovik.pdea.ui.basic.display

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger

class ScreenUtils {
    companion object helper {
        private var notchCenter: Boolean = false
        private var notchLeft: Boolean = false
        private var notchRight: Boolean = false
        private var keyboardHeight: Int = 0
        private var lastOrientation: Int = -1
        /**
         * Looked up once, when the companion object is first initialized, so App.get() must
         * already return the application by the first access to any member here.
         */
        private val vibrator = App.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        /**
         * Each call adds a new listener to the content view's tree observer, and all of them read
         * and write the same keyboardHeight and lastOrientation.
         */
        fun addKeyboardVisibilityListener(activity: Activity, keyboardVisibilityListener: KeyboardVisibilityListener) {
            val contentView = activity.findViewById<View>(android.R.id.content)

            val keyboardLayoutListener = KeyboardLayoutListener(contentView, activity, keyboardVisibilityListener)

            contentView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        }

        /**
         * Takes the height in landscape and the width otherwise, then halves it with integer
         * division: a 1080 x 2340 portrait display gives 540. getNotchHeight compares the cutout
         * rectangle's midpoint with this value.
         */
        private fun getHalfScreenSize(): Int {
            return if (isLandscape()) {
                getDisplayMetrics(App.get().currentActivity).heightPixels / 2
            } else {
                getDisplayMetrics(App.get().currentActivity).widthPixels / 2
            }
        }

        fun setLastOrientation(orientation: Int) {
            lastOrientation = orientation
        }

        fun setKeyboardHeight(height: Int) {
            keyboardHeight = height
        }

        // Reads the notch size through Huawei's HwNotchSizeUtil via reflection
        private fun readNotchSize(context: Context): IntArray {
            // The method is looked up on the class and invoked with the class as receiver, which
            // works for a static method. Any failure, from a missing class to a result that is not
            // an IntArray, is logged and yields {0, 0}, which getNotchHeight turns into a height
            // of 0.
            val ret = intArrayOf(0, 0)
            try {
                val loader = context.classLoader
                val ClassHwNotchSizeUtil = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = ClassHwNotchSizeUtil.getMethod("getNotchSize")
                return get.invoke(ClassHwNotchSizeUtil) as IntArray
            } catch (e: ClassNotFoundException) {
                AppLogger.logError("getNotchSize ClassNotFoundException")
            } catch (e: NoSuchMethodException) {
                AppLogger.logError("getNotchSize NoSuchMethodException")
            } catch (e: Exception) {
                AppLogger.logError("getNotchSize Exception")
            }
            return ret
        }

        /**
         * On Android 11+ the window stops fitting system windows and both bars turn transparent.
         * The flag branch runs only while SYSTEM_UI_FLAG_FULLSCREEN is set. It then replaces all
         * visibility flags with layout-only ones, which clears fullscreen and hide-navigation and
         * so reverses what enableImmersiveCutoutMode sets.
         */
        fun enableEdgeToEdge(activity: Activity?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.window?.setDecorFitsSystemWindows(false)
                activity?.window?.navigationBarColor = Color.TRANSPARENT
                activity?.window?.statusBarColor = Color.TRANSPARENT
            }
            // With a null activity the left side is null, which is not 0, so the branch is
            // entered, but every safe call in it then does nothing.
            if (activity?.window?.decorView?.systemUiVisibility?.and(View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }

        /**
         * Integer arithmetic px * 160 / densityDpi truncates toward zero: 300 px at 480 dpi gives
         * 100, and 100 px at 480 dpi gives 33. A px above about 13 million overflows the product.
         */
        fun pxToDp(px: Int): Int {
            val displayMetrics = App.get().resources.displayMetrics
            val dpi = displayMetrics.densityDpi
            return px * DisplayMetrics.DENSITY_DEFAULT / dpi
        }

        /**
         * applyDimension multiplies dp by the density and toInt truncates: 10 dp at density 2.625
         * gives 26.25, then 26.
         */
        @JvmStatic
        fun dpToPx(dp: Float): Int {
            val displayMetrics = App.get().resources.displayMetrics
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
            return px
        }

        /**
         * AssetManager.open throws IOException for a missing file. use closes the stream whether
         * decoding succeeds or throws.
         */
        fun loadAssetBitmap(file: String): Bitmap {
            val inputStream = App.get().assets.open(file)
            return inputStream.use { BitmapFactory.decodeStream(it) }
        }

        fun getNotchCenter(): Boolean {
            return notchCenter
        }

        /**
         * Returns 0 when the app package has no drawable of that name, as getIdentifier does for
         * unknown names.
         */
        @JvmStatic
        fun getDrawableId(aString: String): Int {
            return App.get().resources.getIdentifier(aString, "drawable", App.get().packageName)
        }

        fun getKeyboardHeight(): Int {
            return keyboardHeight
        }

        /**
         * Tick, light and medium differ only in duration and amplitude: on Android 8+ they are 5
         * ms at 64, 20 ms at 128 and 40 ms at 128 out of 255. Before Android 8 only the duration
         * is given, at the device's default strength.
         */
        fun performTickHaptic() {
            AppLogger.logDebug("performHapticFeedback TICK")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(5, 64))
            } else {
                vibrator.vibrate(5)
            }
        }

        fun performLightHaptic() {
            AppLogger.logDebug("performHapticFeedback Context")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(20, 128))
            } else {
                vibrator.vibrate(20)
            }
        }

        fun performMediumHaptic() {
            AppLogger.logDebug("performHapticFeedback Context")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(40, 128))
            } else {
                vibrator.vibrate(40)
            }
        }
        /**
         * Reads the framework's config_showNavigationBar boolean. getIdentifier returns 0 when the
         * device lacks it, which counts as no nav bar, but App.isEmulator() forces the result to
         * true.
         */
        private fun hasNavBar(resources: Resources): Boolean {
            val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            val hasNavBarWithRes = if (id > 0) {
                resources.getBoolean(id)
            } else false
            val result = hasNavBarWithRes || App.isEmulator()

            AppLogger.logDebug("hasNavBar: $result")

            return result
        }

        /**
         * The dimen read here is only logged. When the chosen dimen exists, the method returns
         * App.get().navBarHeight. It returns 0 when there is no nav bar or the dimen is missing.
         */
        fun getNavBarHeight(activity: Activity): Int {
            val resources = activity.resources

            if (hasNavBar(resources)) {
                val orientation = resources.configuration.orientation
                val navBarWidthId: Int
                // Portrait reads navigation_bar_height on any screen size. Landscape reads
                // navigation_bar_height_landscape on large layouts and navigation_bar_width on the
                // rest.
                if (isLargeScreen(activity)) {
                    navBarWidthId = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    } else {
                        resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android")
                    }
                } else {
                    navBarWidthId = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    } else {
                        resources.getIdentifier("navigation_bar_width", "dimen", "android")
                    }
                }
                if (navBarWidthId > 0) {
                    val navBarHeight = resources.getDimensionPixelSize(navBarWidthId)

                    AppLogger.logDebug("navBarHeight: $navBarHeight ${App.get().navBarHeight}")

                    return App.get().navBarHeight
                }
            }

            return 0
        }

        /**
         * SCREENLAYOUT_SIZE_MASK isolates the size bucket. LARGE and XLARGE pass, while SMALL,
         * NORMAL and UNDEFINED do not.
         */
        private fun isLargeScreen(context: Context): Boolean {
            val resources = context.resources
            val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        // keyboardHeight keeps the largest content height seen in the current orientation;
        // a smaller height means the keyboard is shown
        private class KeyboardLayoutListener(
            private val view: View,
            private val activity: Activity,
            private val listener: KeyboardVisibilityListener
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            /**
             * Starts at 0, so the first layout with a nonzero height is always processed.
             */
            private var lastHeight = 0

            /**
             * onGlobalLayout fires on every layout pass, so a height equal to the last one returns
             * at once.
             */
            override fun onGlobalLayout() {
                val newHeight = view.height
                if (newHeight == lastHeight) {
                    return
                }
                lastHeight = newHeight

                // lastOrientation starts at -1, which matches no Configuration orientation, so the
                // first layout always takes this branch. A real rotation resets the baseline to 0,
                // and the next height then becomes the full height for that orientation.
                if (activity.resources.configuration.orientation != getLastOrientation()) {
                    setLastOrientation(activity.resources.configuration.orientation)
                    setKeyboardHeight(0)
                }

                if (newHeight >= getKeyboardHeight()) {
                    setKeyboardHeight(newHeight)
                }

                // A zero height may still have reset or set the baseline above, but it sends no
                // callback.
                if (newHeight == 0) return

                // Example: once a 2000 px layout has set the baseline, a drop to 1200 reports
                // visible and a return to 2000 reports hidden. The listener is called on every
                // height change, so it can get the same value several times in a row.
                if (getKeyboardHeight() > newHeight) {
                    listener.onKeyboardVisibilityChanged(true)
                } else {
                    listener.onKeyboardVisibilityChanged(false)
                }
            }
        }

        /**
         * Detects the display cutout, records its side and returns a margin. When a positive notch
         * size is found, it returns the current activity's status bar height rather than the size,
         * and otherwise it returns that size, normally 0.
         */
        fun getNotchHeight(): Int {
            var notchHeight = 0

            // The let lambda ends in an if without else, so it yields Unit and never null, and run
            // executes only when displayCutout itself is null. Below Android 9 a non-null cutout
            // leaves the height at 0.
            App.get().displayCutout?.let { displayCutout ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AppLogger.logDebug("notch displayCutout: $displayCutout")

                    // Use the safeInsetLeft value on Android 9.0+
                    notchHeight = if (displayCutout.safeInsetLeft > 0) {
                        displayCutout.safeInsetLeft
                    } else {
                        // A zero safe left inset falls back to 171. Any positive value here only
                        // decides that the status bar height is returned.
                        171
                    }

                    try {
                        // An empty boundingRects list throws before the flags are reset. They then
                        // keep their previous values, and the exception is only logged.
                        val rect = displayCutout.boundingRects[0]
                        setNotchLeft(false)
                        setNotchCenter(false)
                        setNotchRight(false)

                        // The rect's integer midpoint must equal the half size exactly. With half
                        // 540, a rect from 490 to 590 has midpoint 540 and counts as center. A
                        // rect from 0 to 200 ends before 540 and counts as left. An off-center
                        // rect whose right edge is exactly 540 sets no flag.
                        if (rect.left + (rect.right - rect.left) / 2 == getHalfScreenSize()) {
                            setNotchCenter(true)
                            AppLogger.logDebug("notch center")
                        } else if (rect.right < getHalfScreenSize()) {
                            setNotchLeft(true)
                            AppLogger.logDebug("notch left")
                        } else if (rect.right > getHalfScreenSize()) {
                            setNotchRight(true)
                            AppLogger.logDebug("notch right")
                        }
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                    }
                }
            } ?: run {
                // Fallback when displayCutout is null
                val sizes = readNotchSize(App.get())

                // A reflection failure gives {0, 0} and so a notch height of 0.
                val width = sizes[0]
                val height = sizes[1]

                AppLogger.logDebug("notchSize: $width $height")

                // Use the smaller value as the notch height
                notchHeight = if (width < height) width else height
            }

            return if (notchHeight > 0) getStatusBarHeight(App.get().currentActivity) else notchHeight
        }

        /**
         * Returns 0 when the activity is null or the framework dimen is missing.
         */
        fun getStatusBarHeight(activity: Activity?): Int {
            val resourceId = activity?.resources?.getIdentifier("status_bar_height", "dimen", "android")
            return if (activity != null && resourceId != null && resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
        }

        /**
         * The flags change only while SYSTEM_UI_FLAG_FULLSCREEN is clear, so a second call leaves
         * the flags and cutout mode alone. The Android 11+ window settings are applied on every
         * call. A null activity makes the comparison null == 0, which is false, so nothing
         * happens.
         */
        fun enableImmersiveCutoutMode(activity: Activity?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.window?.setDecorFitsSystemWindows(false)
                activity?.window?.navigationBarColor = Color.TRANSPARENT
                activity?.window?.statusBarColor = Color.TRANSPARENT
            }
            if (activity?.window?.decorView?.systemUiVisibility?.and(View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                activity?.window?.decorView?.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // SHORT_EDGES lets window content extend into the cutout area on the screen's
                    // short edges.
                    activity?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }

        fun isNotchLeft(): Boolean {
            return notchLeft
        }

        /**
         * Divides the long side by the short side as floats, so orientation does not matter. 1920
         * x 1080 and 1280 x 720 give the same float as 16f / 9f and return true. 2340 x 1080 gives
         * about 2.17 and returns false. Only exact equality counts.
         */
        fun isSixteenNineScreen(): Boolean {
            val displayMeasure = getDisplayMetrics(App.get().currentActivity)
            val height: Int = displayMeasure.heightPixels
            val width: Int = displayMeasure.widthPixels

            val ratio = maxOf(height, width).toFloat() / minOf(height, width)

            AppLogger.logDebug("ratio: $ratio")

            return ratio == (16f / 9f)
        }

        fun getLastOrientation(): Int {
            return lastOrientation
        }

        /**
         * getRealMetrics reports the whole display, including the system bar areas, so these sizes
         * can exceed the app window.
         */
        @JvmStatic
        fun getDisplayMetrics(activity: Activity): DisplayMetrics {
            val display = activity.windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            return metrics
        }

        fun isNotchRight(): Boolean {
            return notchRight
        }

        /**
         * An unknown name yields id 0, so getString throws. The error is then logged and "unknown"
         * is returned.
         */
        @JvmStatic
        fun getStringByName(aString: String): String {
            val id = App.get().resources.getIdentifier(aString, "string", App.get().packageName)
            return try { App.get().getString(id) } catch (e: Exception) { AppLogger.logError("textId: $aString"); AppLogger.logException(e); "unknown" }
        }

        /**
         * Uses the application's resources, so it follows the app-wide configuration rather than a
         * given activity's.
         */
        fun isLandscape(): Boolean {
            val config = App.get().resources.configuration
            return config.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /**
         * getNotchHeight normally writes these flags. Setting one directly changes what the
         * getters report until the next detection.
         */
        fun setNotchCenter(value: Boolean) {
            notchCenter = value
        }

        fun setNotchRight(value: Boolean) {
            notchRight = value
        }

        fun setNotchLeft(value: Boolean) {
            notchLeft = value
        }

        /**
         * Receives true while the content view is shorter than the largest height seen in the
         * current orientation, and false otherwise.
         */
        interface KeyboardVisibilityListener {
            fun onKeyboardVisibilityChanged(isVisible: Boolean)
        }

        fun applyFullscreen(activity: Activity?) = enableImmersiveCutoutMode(activity)

        /** In landscape the content starts beside the notch; otherwise at the edge. */
        fun getMarginStart(): Int = if (isLandscape()) getNotchHeight() else 0

        /**
         * SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current, and UNSPECIFIED below
         * hands the choice back to the system. A null activity has no effect.
         */
        fun lockOrientation(activity: Activity?) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        fun unlockOrientation(activity: Activity?) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }

        /**
         * Acts on App's currentActivity, so nothing changes while that is null.
         */
        fun restoreOrientation() = unlockOrientation(App.get().currentActivity)
    }

    /**
     * The display helpers under the names the screens call them by: the immersive mode, the
     * cutout margin and the haptic feedback of ScreenUtils.
     */
    object DisplayUtils {
        @JvmStatic fun applyFullscreen(activity: Activity?) = enableImmersiveCutoutMode(activity)
        @JvmStatic fun setFullscreen(activity: Activity?) = enableImmersiveCutoutMode(activity)
        @JvmStatic fun setImmersive(activity: Activity?) = enableImmersiveCutoutMode(activity)
        @JvmStatic fun setupActivity(activity: Activity?) = enableImmersiveCutoutMode(activity)
        @JvmStatic fun configureDisplay(activity: Activity?) = enableImmersiveCutoutMode(activity)
        @JvmStatic fun hideSystemUi(activity: Activity?) = enableImmersiveCutoutMode(activity)
        /**
         * These two use App's currentActivity instead of an argument.
         */
        @JvmStatic fun applyImmersiveMode() = enableImmersiveCutoutMode(App.get().currentActivity)
        @JvmStatic fun applyLandscapeImmersiveMode() = enableImmersiveCutoutMode(App.get().currentActivity)
        /**
         * Returns the status bar height when a notch is found, not the notch size, and refreshes
         * the notch side flags.
         */
        @JvmStatic fun getDisplayCutMargin(): Int = getNotchHeight()
        @JvmStatic fun giveTickFeedback() = performTickHaptic()
        @JvmStatic fun giveLightFeedback() = performLightHaptic()
        /**
         * Maps to the medium pattern, a 40 ms pulse.
         */
        @JvmStatic fun giveNotificationFeedback() = performMediumHaptic()
    }
}
