/*
 * A card that inflates the share-data item layout into itself and fills an icon and up to three
 * text lines from a CardItem. bindData writes through findCachedView, which caches each child
 * lookup by id, and its non-null assertions require the layout to contain the icon, text1, text2
 * and text3 views.
 */
package de.solrovik.pdea.ui.share

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import java.util.HashMap

/**
 * Card view for displaying a shared data item
 */
class CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Value holder for one card. iconRes is passed to setImageResource, and a null or empty note
     * hides the third line.
     */
    class CardItem(
        val iconRes: Int,
        val title: String?,
        val subtitle: String?,
        val note: String?
    )

    private var viewCache: HashMap<Int, View?>? = null
    init {
        // Attaches the layout directly to this view, so the lookups in bindData search its
        // children.
        inflate(context, R.layout.view_share_data_item, this)
    }

    fun bindData(data: CardItem) {
        findCachedView(R.id.icon)!!.run {
            this as ImageView
            setImageResource(data.iconRes)
        }
        findCachedView(R.id.text1)!!.run {
            this as PAGTextView
            text = data.title
        }
        findCachedView(R.id.text2)!!.run {
            this as PAGTextView
            text = data.subtitle
        }
        // For a null or empty note, text3 is set to GONE. Otherwise only its text is set and its
        // visibility stays as it is.
        if (data.note.isNullOrEmpty()) {
                findCachedView(R.id.text3)!!.run {
                    this as PAGTextView
                    visibility = GONE
                }
        } else {
                findCachedView(R.id.text3)!!.run {
                    this as PAGTextView
                    text = data.note
                }
        }
    }
    /**
     * Null results are not kept by getOrPut, so a missing id is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }
    }
}
