/*
 * Binds android:progress on a VideoControlView to its seek bar; a null value leaves the bar where
 * it is.
 */
@file:JvmName("VideoControlBindingAdapters")

package de.solrovik.pdea.ui.basic.bindings

import androidx.databinding.BindingAdapter
import de.solrovik.pdea.ui.basic.view.VideoControlView

@BindingAdapter("android:progress")
fun setSeekProgress(view: VideoControlView, value: Int?) {
    value?.let {view.setSeekBarProgress(it)}
}
