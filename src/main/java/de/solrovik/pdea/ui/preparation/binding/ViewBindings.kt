/*
 * Binding helpers that load an asset bitmap into an image view and fill a temperature instrument,
 * showing it only when data arrives.
 */
@file:JvmName("ViewBindings")

package de.solrovik.pdea.ui.preparation.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView
import de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView.TemperatureData

fun setImage(imageView: AppCompatImageView, path: String) {
    imageView.setImageBitmap(ScreenUtils.loadAssetBitmap(path))
}

fun bindTemperature(view: TemperatureInstrumentView, data: TemperatureData?) {
    // Null data returns early, leaving the view's visibility unchanged.
    data ?: return
    view.bind(data)
    view.visibility = View.VISIBLE
}
