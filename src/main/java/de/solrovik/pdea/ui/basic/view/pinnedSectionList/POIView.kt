/*
 * Shows one point of interest as a card. bind fills the icon, name, address, distance and a
 * seven-row weekly opening-hours table from a Result, and makes the whole card open the place's
 * link in a maps app. Tapping the open/closed strip calls toggleOpeningTimes, which slides the
 * table open or shut through ViewAnimations and tracks progress in openingTimesExpanded and
 * closingOpeningTimes. While the table slides, heightListener receives each new height and turns
 * the arrow in proportion to the full height captured at opening. initViews runs from init, so
 * every child view is looked up before bind can be called.
 */
package de.solrovik.pdea.ui.basic.view.pinnedSectionList

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.track.detail.model.Result
import de.solrovik.pdea.util.HeightAnimation
import de.solrovik.pdea.util.ViewAnimations
import de.solrovik.pdea.util.ViewAnimations.SlideMode
import java.util.Calendar

/**
 * The only constructor takes an AttributeSet, so the view is meant to be created from XML; its
 * layout is inflated into this ConstraintLayout itself.
 */
class POIView(context: Context, attributeSet: AttributeSet): ConstraintLayout(context, attributeSet) {

    /**
     * Set to true by bind once a non-null Result has been shown; the setter only stores the value.
     */
    var retrieved: Boolean = false
        set(value) { field = value }

    private lateinit var icon: ImageView
    private lateinit var poiName: PAGTextView
    private lateinit var address: PAGTextView
    private lateinit var distanceText: PAGTextView
    private lateinit var openCloseSurface: ConstraintLayout
    private lateinit var openClosedLabel: PAGTextView
    private lateinit var openTimeLabel: PAGTextView
    private lateinit var innerLine1: View
    private lateinit var arrow: ImageView
    /**
     * Holds the seven day rows and is the view that slides open and shut.
     */
    private lateinit var openTimesLayout: ConstraintLayout
    private lateinit var day1label: PAGTextView
    private lateinit var day1value: PAGTextView
    private lateinit var day2label: PAGTextView
    private lateinit var day2value: PAGTextView
    private lateinit var day3label: PAGTextView
    private lateinit var day3value: PAGTextView
    private lateinit var day4label: PAGTextView
    private lateinit var day4value: PAGTextView
    private lateinit var day5label: PAGTextView
    private lateinit var day5value: PAGTextView
    private lateinit var day6label: PAGTextView
    private lateinit var day6value: PAGTextView
    private lateinit var day7label: PAGTextView
    private lateinit var day7value: PAGTextView

    /**
     * Records whether the bound place was open when bind ran; it decides whether openTimeLabel may
     * show today's hours.
     */
    var nowOpen: Boolean = false
    /**
     * Becomes true as soon as opening starts but false only after a close animation ends, so
     * during a close it still reads true.
     */
    var openingTimesExpanded = false
        set(value) {field = value}

    /**
     * Full height of openTimesLayout as reported by the opening HeightAnimation; it is the height
     * at which the arrow has turned 180 degrees.
     */
    private var maxOpeningTimesHeight = 0;
    /**
     * Last height seen by heightListener, where the next arrow rotation step starts.
     */
    private var currentHeight = 0;
    /**
     * True while a close animation is running.
     */
    private var closingOpeningTimes = false

    init {
        initViews()
    }

    /**
     * Opening shows the table and slides it from zero over 200 ms, keeping the animation's target
     * height for the arrow. Closing slides it back to zero and commits the closed state only in
     * onAnimationEnd.
     */
    private fun toggleOpeningTimes() {
        if (!openingTimesExpanded) {
            openingTimesExpanded = true
            openTimesLayout.visibility = View.VISIBLE
            // openingTimesExpanded was just set to true, so this always hides today's hours label
            // while the table is shown.
            openTimeLabel.visibility = if (openingTimesExpanded || !nowOpen) View.GONE else View.VISIBLE
            maxOpeningTimesHeight = (ViewAnimations.slideView(openTimesLayout, 200, SlideMode.OPEN_FROM_0, heightListener) as HeightAnimation).targetHeight
        }
        else {
            // A tap during the close animation returns here, so two close animations never
            // overlap.
            if (closingOpeningTimes) return
            closingOpeningTimes = true
            ViewAnimations.slideWithDefaultDuration(openTimesLayout, 200, SlideMode.CLOSE_FROM_MAX, heightListener).setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // The flag is cleared only when the close animation ends. Taps during closing
                    // are ignored until then.
                    closingOpeningTimes = false
                    // The expanded state flips only after the table has finished shrinking, so the
                    // visibility rule below sees the closed state.
                    openingTimesExpanded = false
                    // The rows are removed from layout only now, so they stay visible while they
                    // slide.
                    openTimesLayout.visibility = View.GONE
                    // With the table shut, today's hours reappear if the place was open at bind
                    // time.
                    openTimeLabel.visibility = if (openingTimesExpanded || !nowOpen) View.GONE else View.VISIBLE
                }

                override fun onAnimationStart(animation: Animation) {

                }
            })
        }
    }

    /**
     * Turns the arrow by the fraction of full height reached. With maxOpeningTimesHeight 400, a
     * step from 200 to 300 animates rotation from 90 to 135 degrees over 20 ms. currentHeight
     * keeps the previous height so each step starts where the last ended.
     */
    private val heightListener = object : HeightAnimation.HeightChangeListener {
        override fun onHeightChanged(newHeight: Int) {
            ObjectAnimator.ofFloat(arrow, "rotation", currentHeight.toFloat()*180.0f/maxOpeningTimesHeight, newHeight.toFloat()*180.0f/maxOpeningTimesHeight).setDuration(20).start()
            currentHeight = newHeight
        }
    }

    /**
     * Inflates R.layout.view_poi and attaches it to this view. With attachToRoot true, inflate
     * returns this view, so the lookups search its new children.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_poi, this, true)

        icon = view.findViewById(R.id.icon)
        poiName = view.findViewById(R.id.poiName)
        address = view.findViewById(R.id.address)
        distanceText = view.findViewById(R.id.distance)
        openCloseSurface = view.findViewById(R.id.openCloseSurface)
        openClosedLabel = view.findViewById(R.id.openClosedLabel)
        openTimeLabel = view.findViewById(R.id.openTimeLabel)
        innerLine1 = view.findViewById(R.id.innerLine1)
        arrow = view.findViewById(R.id.arrow)
        openTimesLayout = view.findViewById(R.id.openTimesLayout)
        day1label = view.findViewById(R.id.day1label)
        day1value = view.findViewById(R.id.day1value)
        day2label = view.findViewById(R.id.day2label)
        day2value = view.findViewById(R.id.day2value)
        day3label = view.findViewById(R.id.day3label)
        day3value = view.findViewById(R.id.day3value)
        day4label = view.findViewById(R.id.day4label)
        day4value = view.findViewById(R.id.day4value)
        day5label = view.findViewById(R.id.day5label)
        day5value = view.findViewById(R.id.day5value)
        day6label = view.findViewById(R.id.day6label)
        day6value = view.findViewById(R.id.day6value)
        day7label = view.findViewById(R.id.day7label)
        day7value = view.findViewById(R.id.day7value)
    }

    /**
     * Builds a VIEW intent for the link and restricts it to one maps app package; when no activity
     * resolves it, the method does nothing instead of calling startActivity.
     */
    private fun openInMaps(mapsLink: String) {
        val mapUri = Uri.parse(mapsLink)
        val mapIntent = Intent(Intent.ACTION_VIEW, mapUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        }
    }

    /**
     * A null Result leaves the view unchanged. Otherwise every field is filled from poi, and the
     * card's click listener captures poi, so a tap opens the link of the most recently bound
     * place.
     */
    fun bind(poi: Result?, category: TimeFormatter.PoiCategory) {
        if(poi == null) return

        retrieved = true
        /* ICON */
        when (category) {
            // Categories other than these three keep whatever icon the layout already shows.
            TimeFormatter.PoiCategory.GAS_STATION -> {
                icon.setImageDrawable(App.getInstance().getDrawable(R.drawable.gasstation_black_24))
            }
            TimeFormatter.PoiCategory.RESTAURANT -> {
                icon.setImageDrawable(App.getInstance().getDrawable(R.drawable.restaurant_black_24))
            }
            TimeFormatter.PoiCategory.CAFE -> {
                icon.setImageDrawable(App.getInstance().getDrawable(R.drawable.ic_cafe_black_24))
            }
            else -> {}
        }

        poiName.text = poi.name
        address.text = poi.formatted_address

        /* DISTANCE */
        val dist = poi.getDistance()
        // A null distance and a negative one both show a dash in place of the number. Otherwise
        // the value is divided by 1000 and formatted with one decimal.
        dist?.let {
            distanceText.text = if (it >= 0) {
            String.format("%s %s", TimeFormatter.Formats.oneDecimalFormat.format(it / 1000), " km")
            } else {
                String.format("%s %s", "-", " km")
            }
        } ?: run { distanceText.text = String.format("%s %s", "-", " km") }

        /* OPEN IN MAPS ON CLICK */
        this.setOnClickListener {
            openInMaps(poi.url)
        }

        /* OPENING HOURS */
        if (poi.openingHoursAvailable()) {
            // These non-null assertions rely on openingHoursAvailable having been checked.
            // weekday_text must hold at least seven entries, index 0 for Monday through 6 for
            // Sunday.
            val oh = poi.opening_hours!!

            var ohWT = oh.weekday_text!!
            // Splitting with limit 2 cuts only at the first colon-space, so "Monday: 9:00 AM –
            // 5:00 PM" gives "Monday" and "9:00 AM – 5:00 PM". An entry without colon-space has no
            // index 1 and throws.
            day1label.text = ohWT[0].split(": ", limit = 2)[0]
            day1value.text = ohWT[0].split(": ", limit = 2)[1]

            day2label.text = ohWT[1].split(": ", limit = 2)[0]
            day2value.text = ohWT[1].split(": ", limit = 2)[1]

            day3label.text = ohWT[2].split(": ", limit = 2)[0]
            day3value.text = ohWT[2].split(": ", limit = 2)[1]

            day4label.text = ohWT[3].split(": ", limit = 2)[0]
            day4value.text = ohWT[3].split(": ", limit = 2)[1]

            day5label.text = ohWT[4].split(": ", limit = 2)[0]
            day5value.text = ohWT[4].split(": ", limit = 2)[1]

            day6label.text = ohWT[5].split(": ", limit = 2)[0]
            day6value.text = ohWT[5].split(": ", limit = 2)[1]

            day7label.text = ohWT[6].split(": ", limit = 2)[0]
            day7value.text = ohWT[6].split(": ", limit = 2)[1]

            // Calendar numbers days from Sunday as 1 to Saturday as 7, so the branches name each
            // day to reach the Monday-first rows; only today's row gets the highlight colour.
            when(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> {
                    day1label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day1value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.TUESDAY -> {
                    day2label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day2value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.WEDNESDAY -> {
                    day3label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day3value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.THURSDAY -> {
                    day4label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day4value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.FRIDAY -> {
                    day5label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day5value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.SATURDAY -> {
                    day6label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day6value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
                Calendar.SUNDAY -> {
                    day7label.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                    day7value.setTextColor(App.getInstance().getColor(R.color.porscheBlack))
                }
            }

            var openClosedText: String
            if (poi.isOpenedNow()) {
                nowOpen = true
                // Today's hours come from the same Monday-first entries, so Sunday reads ohWT[6].
                // The else branch is needed because DAY_OF_WEEK is a plain Int.
                openTimeLabel.text = when(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    Calendar.MONDAY -> {ohWT[0].split(": ", limit = 2)[1]}
                    Calendar.TUESDAY -> {ohWT[1].split(": ", limit = 2)[1]}
                    Calendar.WEDNESDAY -> {ohWT[2].split(": ", limit = 2)[1]}
                    Calendar.THURSDAY -> {ohWT[3].split(": ", limit = 2)[1]}
                    Calendar.FRIDAY -> {ohWT[4].split(": ", limit = 2)[1]}
                    Calendar.SATURDAY -> {ohWT[5].split(": ", limit = 2)[1]}
                    Calendar.SUNDAY -> {ohWT[6].split(": ", limit = 2)[1]}
                    else -> { "" }
                }
                // The strip text is a localized open or closed string followed by a colon.
                openClosedText = App.getInstance().getStringById(R.string.Tracks_TrackDetails_Information_Normal_ListDividerDescription_1_NowOpen) + ":"
            }
            else {
                openClosedText = App.getInstance().getStringById(R.string.Tracks_TrackDetails_Information_Normal_ListDividerDescription_2_Closed) + ":"
            }

            openClosedLabel.text = openClosedText

            // Only places with opening hours get this listener, and it is the only caller of
            // toggleOpeningTimes.
            openCloseSurface.setOnClickListener {
                toggleOpeningTimes()
            }
        }
        else {
            // Without opening hours, the strip and its divider are removed from layout, so the
            // table cannot be opened.
            openCloseSurface.visibility = View.GONE
            innerLine1.visibility = View.GONE
        }
    }
}
