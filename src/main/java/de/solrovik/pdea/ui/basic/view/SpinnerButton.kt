/*
 * Builds a compound button that shows a text label over an inner button and can swap that label
 * for a progress spinner. The only constructor inflates the layout, looks up the three child views
 * once and then applies the styled attributes. Click listeners and the enabled state set on the
 * outer layout are passed on to the inner views, so they stay in step with it.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

class SpinnerButton : ConstraintLayout {
    private var labelView: PAGTextView? = null
    private var progressBar: ProgressBar? = null
    private var button: PAGButton? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs, 0)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        button?.setOnClickListener(listener)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button?.isEnabled = enabled
        labelView?.isEnabled = enabled
    }

    fun setText(text: Int){
        labelView?.setText(text)
    }

    fun setText(string: String){
        labelView?.text = string
    }

    /**
     * Fades the spinner in or out by alpha while the label is removed from layout or restored, so
     * the spinner takes the label's place.
     */
    fun setProgressEnabled(value: Boolean) {
        if (value) {
            progressBar?.animate()?.alpha(1f)
            labelView?.visibility = View.GONE
        } else {
            progressBar?.animate()?.alpha(0f)
            labelView?.visibility = View.VISIBLE
        }
    }

    fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.button_spinner, this)
        button = findViewById(R.id.button)
        labelView = findViewById(R.id.label)
        progressBar = findViewById(R.id.progressbar)

        val typedArray = context.obtainStyledAttributes(
            attrs,
            de.solrovik.pdea.R.styleable.SpinnerButton,
            defStyleAttr,
            defStyleAttr
        )

        // Index 0 is read as the enabled flag (default true), 1 as the button background and 2 as
        // the label text; setting isEnabled goes through the overridden setEnabled, so the inner
        // views follow.
        isEnabled = typedArray.getBoolean(0, true)
        labelView?.text =
                typedArray.getString(2)
        button?.background =
                typedArray.getDrawable(1)
        typedArray.recycle()
    }
}
