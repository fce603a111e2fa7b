/*
 * General binding adapters for visibility, fades, icons, sizes and text, plus the sync progress
 * bar. Most of them take a value and set one view property. The fade adapters run
 * ViewPropertyAnimator animations. bindSyncProgressObserver registers callbacks on the shared
 * SyncViewModel that push positions into a SyncProgressControlView until the view detaches.
 * Several Boolean? adapters dereference with !!, so those attributes must bind a non-null value.
 * The plain functions at the end forward to adapters under other names.
 */
@file:JvmName("ViewBindingAdapters")

package de.solrovik.pdea.ui.basic.bindings

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.BindingAdapter
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.settings.views.ArrowListItem
import de.solrovik.pdea.ui.start.StartBtnView
import de.solrovik.pdea.ui.sync.SyncViewModel
import de.solrovik.pdea.ui.sync.view.SyncProgressControlView
import de.solrovik.pdea.util.AppLogger

@BindingAdapter("imageBitmap")
fun setImageBitmap(view: ImageView, bitmap: ObservableField<Bitmap>?) {
    // A null field is ignored, but a field holding null clears the image.
    bitmap?.let {
        view.setImageBitmap(it.get())
    }
}

@BindingAdapter("startBtnVisible")
fun setStartButtonVisible(view: StartBtnView, visible: Boolean) {
    // INVISIBLE rather than GONE, so the hidden button keeps its place in the layout.
    if(visible) view.visibility = View.VISIBLE else view.visibility = View.INVISIBLE
}

@BindingAdapter("showAnimated")
fun animateAlphaIn(view: View, show: Boolean?) {
    if (show!!) {
        // Alpha is reset to 0 before animating, so every true value replays the fade. The view
        // waits 500 ms, then reaches full opacity over 200 ms. False leaves the view transparent
        // but still laid out.
        view.alpha = 0.0f
        view.animate()
            .alpha(1.0f)
            .setDuration(200)
            .setStartDelay(500)
            .start()
    } else {
        view.alpha = 0.0f
    }
}

@BindingAdapter("buttonIcon")
fun setButtonIcon(view: PAGButton, @DrawableRes resId: Int) {
    // The drawable goes in the top slot, above the text, at its intrinsic size.
    view.setCompoundDrawablesWithIntrinsicBounds(
        null,
        App.getDrawableById(resId),
        null,
        null
    )
}

@BindingAdapter("buttonBackground")
fun setButtonBackground(view: PAGButton, @DrawableRes resId: Int) {
    view.background = App.getDrawableById(resId)
}

@BindingAdapter("layoutHeightFromState")
fun setLayoutHeightFromState(view: View, isFull: Boolean?) {
    // True sets a height of 1 px; false sets 48 dp, converted to pixels, plus the notch height.
    view.layoutParams.height = if (isFull!!) 1 else ScreenUtils.dpToPx(
            48f
        ) + ScreenUtils.getNotchHeight()
    view.requestLayout()
}

@BindingAdapter("arrowText")
fun setArrowItemText(arrowListItem: ArrowListItem, value: String?) {
    // The item must contain a PAGTextView with id text. The value, null included, replaces that
    // view's text.
    val textView = arrowListItem.findViewById<PAGTextView>(id.text)
    textView.text = value
}

@BindingAdapter("colorFromString")
fun setTextColorFromString(view: PAGTextView, color: String?) {
    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException on others. A null value keeps the current color.
    color?.let {view.setTextColor(Color.parseColor(it))}
}

@BindingAdapter("android:visibility")
fun setVisibleIf(view: View, isVisible: Boolean?) {
    // False means GONE, so the view gives up its space, unlike setStartButtonVisible.
    if (isVisible!!) {
        view.visibility = View.VISIBLE
    } else {
        view.visibility = View.GONE
    }
}

@BindingAdapter("showLoading")
fun setLoadingVisible(view: ContentLoadingProgressBar, show: Boolean?) {
    if (show!!) {
        // ContentLoadingProgressBar applies its own show delay and minimum display time, so the
        // bar can appear or vanish later than the bound value changes.
        view.show()
    } else {
        view.hide()
    }
}

@BindingAdapter("android:progress")
fun setSyncProgress(view: SyncProgressControlView, progress: Long?) {
    progress?.let {
        // Bound progress is skipped while the view's fromUser flag is set.
        if (!view.fromUser) {
            view.setProgress(it)
        }
    }
}

@BindingAdapter("playerMode")
fun bindSyncProgressObserver(view: SyncProgressControlView, lockMode: ObservableBoolean) {
    // ViewModelProvider hands back the same SyncViewModel for the same owner, so every bound view
    // shares the instance held by the app's ViewModelStoreOwner.
    val owner = App.get().viewModelStoreOwner
    val vmDelegate = ViewModelProvider(owner)
    val viewModel = vmDelegate.get(SyncViewModel::class.java)
    if (lockMode.get()) {
        // The offset is read once, here. Later changes to syncOffset reach the callbacks only
        // through a new binding.
        val sync = viewModel.syncOffset
        // A view tagged "extern" follows currentPosition minus the offset: position 5000 with
        // offset 1200 shows 3800. Other views follow recordingStart plus the offset, e.g. 2000 +
        // 1200 = 3200. Both skip updates while fromUser is set or while no sync is running.
        if (view.tag == "extern") view.externObserver = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (view.fromUser) {
                    return;
                }
                if (viewModel.isSyncing()) {
                    view.setProgress(viewModel.currentPosition.get() + sync * -1)
                }
            }
        };
        else view.analysisObserver = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (view.fromUser) {
                    return;
                }
                if (viewModel.isSyncing()) {
                    view.setProgress(viewModel.recordingStart.get() + sync)
                }
            }
        };
        // The same tag test picks the field, so each observer is added to the field it reads.
        if (view.tag == "extern") viewModel.currentPosition.addOnPropertyChangedCallback(view.externObserver!!);
        else viewModel.recordingStart.addOnPropertyChangedCallback(view.analysisObserver!!);
        // The view model outlives the view: its callback goes once the view, in a window, leaves
        // it (its screen left or turned).
        view.doOnAttach { view.doOnDetach { bindSyncProgressObserver(view, ObservableBoolean()) } }
    } else {
        // False, whether bound or passed on detach, removes every observer the view holds from its
        // field.
        view.externObserver?.let {viewModel.currentPosition.removeOnPropertyChangedCallback(it); }
        view.analysisObserver?.let {viewModel.recordingStart.removeOnPropertyChangedCallback(it); }
    }
}

@BindingAdapter("fadeVisibility")
fun setFadeVisibility(view: View, show: Boolean) {
    if (show) {
        // A fade-out still running is stopped, so its end action doesn't hide the view again.
        view.animate().cancel()
        // Acts only on a change of state, so binding the same value again doesn't restart the
        // animation; a view left part-faded fades in again.
        if (view.visibility != View.VISIBLE || view.alpha < 1f) {
            AppLogger.logDebug("fade In: $view")
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.animate().setStartDelay(100)
                .alpha(1f).setDuration(100).start()
        }
    } else {
        // Only a visible view fades out. The end action sets GONE once alpha reaches 0, about 200
        // ms after the call.
        if (view.visibility == View.VISIBLE) {
            AppLogger.logDebug("fade out: $view")
            view.alpha = 1f
            view.animate()
                .setStartDelay(100)
                .alpha(0f).setDuration(100)
                .withEndAction {
                    view.visibility =
                        View.GONE
                }
                .start()
        }
    }
}

@BindingAdapter("fadeIn")
fun setShowFade(view: View, fadeIn: ObservableBoolean) {
    val show = fadeIn.get()
    // Unlike setFadeVisibility, showing is instant at full alpha. Fading out leaves the view
    // VISIBLE at alpha 0, so it keeps its space.
    if (show) {
        AppLogger.logDebug("show In: $view")
        view.visibility = View.VISIBLE
        view.alpha = 1f
    } else {
        if (view.visibility == View.VISIBLE) {
            AppLogger.logDebug("fade out: $view")
            view.alpha = 1f
            view.animate()
                .setStartDelay(100)
                .alpha(0f).setDuration(100)
                .start()
        }
    }
}

@BindingAdapter(value = ["playing", "showReplay"], requireAll = true)
fun setPlayPauseIcon(view: ImageButton, playing: Boolean?, end: Boolean?) {
    // Replay takes precedence over play state. A null end counts as not ended, and playing must
    // then be non-null.
    if (end != null && end) {
        view.setImageResource(R.drawable.replay_white_32)
    } else if (playing!!) {
        view.setImageResource(R.drawable.ic_pause_button_white_32)
    } else {
        view.setImageResource(R.drawable.ic_play_button_white_32)
    }
}

// The names the binding classes call the adapters above under.
fun setVisible(view: View, isVisible: Boolean?) = setVisibleIf(view, isVisible)

fun visibleIf(view: View, isVisible: Boolean?) = setVisibleIf(view, isVisible)

fun setPlaying(view: ImageButton, playing: Boolean?, end: Boolean?) = setPlayPauseIcon(view, playing, end)

fun setSelected(view: ImageButton, playing: Boolean?, end: Boolean?) = setPlayPauseIcon(view, playing, end)
