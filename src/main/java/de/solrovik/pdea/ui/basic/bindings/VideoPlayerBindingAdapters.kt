/*
 * Binding adapters that drive a VideoPlayerView, its seek bars, a ProgressView and a lap caption
 * from observable view-model fields. A recording or a video URI string sets up the player, and a
 * missing source removes the surface instead. Play state and seek position are applied only while
 * the player isn't locked. Seek bars take their progress and maximum from longs or from a lap's
 * time, narrowed to Int. The plain functions at the end forward to these adapters under other
 * names.
 */
@file:JvmName("VideoPlayerBindingAdapters")

package de.solrovik.pdea.ui.basic.bindings

import android.net.Uri
import android.widget.SeekBar
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableLong
import com.google.android.exoplayer2.SeekParameters
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.formatLapTime
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel.VideoSource
import de.solrovik.pdea.ui.analysis.progress.ProgressView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView

@BindingAdapter("videoMeta")
fun setRecording(view: VideoPlayerView, recording: ObservableField<Recording>?) {
    // A null field, or a field whose value is null, ends in removeSurface.
    recording?.get()?.let {
        view.initVideoPlayer(it)
    } ?: view.removeSurface()
}

@BindingAdapter(value = ["recording", "videoType"], requireAll = true)
fun setRecordingWithMode(view: VideoPlayerView, recording: ObservableField<Recording>?, videoType: VideoSource?) {
    // Edit mode is set first, even when no recording is present. Unlike setRecording, a null
    // recording here leaves the player as it is.
    view.setVideoEditMode(videoType)

    // The "extern" tag is set for this source only and is never cleared here, so a view once bound
    // as EXTERN keeps it.
    if(videoType == VideoSource.EXTERN) {
        view.tag = "extern"
    }
    recording?.get()?.run {
        view.initVideoPlayer(this)
    }
}

@BindingAdapter("videoUri")
fun setVideoUri(view: VideoPlayerView, uri: ObservableField<String>?) {
    val videoUri = uri?.get()
    videoUri?.let {
            // The string is parsed as given, and -1 is passed as the offset.
            view.initVideoPlayerExtern(Uri.parse(videoUri), -1)
    } ?: view.removeSurface()
}

@BindingAdapter(value = ["videoUri", "offset"], requireAll = true)
fun setVideoUriWithStart(view: VideoPlayerView, uri: ObservableField<String>?, offset: ObservableLong?) {
    val videoUri = uri?.get()
    videoUri?.let {
        // The offset field's current value is passed; a null offset field passes null.
        view.initVideoPlayerExtern(Uri.parse(videoUri), offset?.get())
    } ?: view.removeSurface()
}

@BindingAdapter("seekParams")
fun setSeekParameters(view: VideoPlayerView, parameters: ObservableField<SeekParameters>?) {
    // A null field, or a field holding null, leaves the seek parameters unchanged.
    parameters?.let {
        it.get()?.let(view::setSeekParameters)
    }
}

@BindingAdapter(value = ["playing"])
fun setPlaying(view: VideoPlayerView, playing: ObservableBoolean?) {
    // While the player is locked, bound play and pause values are ignored.
    if(!view.isLocked()) {
        playing?.let {
            if (it.get()) view.resumePlayer() else view.pausePlayer()
        }
    }
}

@BindingAdapter("currentPlaybackPos")
fun setPlaybackPosition(view: VideoPlayerView, value: Long?) {
    if(!view.isLocked()) {
        // Both null and -1 mean no seek. For example, 12000 seeks to 12000, while -1 leaves the
        // position unchanged.
        if (value != null && value != -1L) view.seekTo(value)
    }
}

@BindingAdapter("android:progress")
fun setProgressFromLong(view: SeekBar, value: ObservableLong?) {
    value?.let {
        // toInt keeps only the low 32 bits, so progress matches setMaxFromLong's maximum only
        // while both stay within Int range.
        view.progress = it.get().toInt()
    }
}

@BindingAdapter("android:progress")
fun setProgressValue(view: SeekBar, value: Int?) {
    value?.let {
        view.progress = it
    }
}

@BindingAdapter("android:max")
fun setMaxLapTime(view: SeekBar, currentLap: Lap?) {
    currentLap?.let {
        // The lap's time, narrowed to Int, becomes the bar maximum; a null lap keeps the old
        // maximum.
        view.max = it.lapTime.toInt()
    }
}

@BindingAdapter("android:max")
fun setMaxFromLong(view: SeekBar, value: ObservableLong?) {
    value?.let {
        view.max = it.get().toInt()
    }
}


@BindingAdapter(value = ["trackStart", "videoDuration", "syncValue"], requireAll = true)
fun setProgressValues(view: ProgressView, trackStart: Float, videoDuration: Float, syncValue: Float) {
    // All three attributes are required, so this runs only when each one is bound, and the values
    // pass through unchanged.
    view.setTimeWindow(trackStart, videoDuration, syncValue)
}


@BindingAdapter("lapFromTime")
fun setLapInfo(view: PAGTextView, lap: Lap?) {
    lap?.let {
        // Best laps use a template filled with the lap time alone. Other laps use a template
        // filled with the lap number, then the lap time, in that order.
        if (it.isBestLap) {
            val text = App.get().getStringText(R.string.Analysis_StintSummary_Full_Video_SubHeadline_BestLapInfo)
            val lapTime = formatLapTime(it)
            val outputText = String.format(text, lapTime)
            view.text = outputText
        } else {
            val text = App.get().getStringText(R.string.Analysis_StintSummary_Full_Video_SubHeadline_LapInfo)
            val outputText = String.format(text, it.lapNumber, formatLapTime(it))
            view.text = outputText
        }
    }
}

// The names the binding classes call the adapters above under.
fun setMax(view: SeekBar, value: ObservableLong?) = setMaxFromLong(view, value)

fun setProgress(view: SeekBar, value: ObservableLong?) = setProgressFromLong(view, value)

fun setVideoPath(view: VideoPlayerView, uri: ObservableField<String>?) = setVideoUri(view, uri)

fun setVideoPosition(view: VideoPlayerView, value: Long?) = setPlaybackPosition(view, value)

fun setPlaybackTimestamp(view: VideoPlayerView, value: Long?) = setPlaybackPosition(view, value)
