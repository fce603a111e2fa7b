/*
 * A tab made of an icon and a label that swaps its icon and typeface between a normal and a
 * selected look.
 */
package de.solrovik.pdea.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

class TabView : FrameLayout {

    private var iconRes = 0
    private var selectedIconRes = 0

    lateinit var view: View

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // Inflated without a parent, so the root's layout attributes from XML are dropped and
        // addView applies default parameters.
        view = LayoutInflater.from(context).inflate(R.layout.view_tab, null, false)
        addView(view)
    }

    /**
     * Must run before activate or deactivate, because both of them reuse the two icon ids stored
     * here.
     */
    fun bind(iconRes: Int, iconSelectedRes: Int, textRes: String) {
        this.iconRes = iconRes
        this.selectedIconRes = iconSelectedRes
        findViewById<AppCompatImageView>(R.id.icon).setImageResource(iconRes)
        findViewById<PAGTextView>(R.id.trackName).text = textRes
    }

    /**
     * Differs from deactivate only in the typeface argument and in which stored icon it shows.
     */
    fun activate() {
        findViewById<PAGTextView>(R.id.trackName).setCustomTypeface(2)
        findViewById<AppCompatImageView>(R.id.icon).setImageResource(selectedIconRes)
    }

    fun deactivate() {
        findViewById<PAGTextView>(R.id.trackName).setCustomTypeface(1)
        findViewById<AppCompatImageView>(R.id.icon).setImageResource(iconRes)
    }
}
