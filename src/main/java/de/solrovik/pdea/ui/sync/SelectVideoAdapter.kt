/*
 * Flattens a map of group names to movie lists into one list in which each group becomes a header
 * row with movieId -1, followed by its movies, and shows these rows as headers and half-width 16:9
 * tiles. Thumbnails, duration and rotation are read on a background thread with
 * MediaMetadataRetriever, both for the first ten bound positions and for rows near the top of the
 * screen once scrolling stops. The results are stored on the Movie objects and put into a view
 * only if the view's tag still matches that movie. Selection lives in each movie's hasDetails flag
 * plus lastSelectedPosition, which the init block, binding, clicks and reselectVideo all read or
 * write.
 */
package de.solrovik.pdea.ui.sync

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.LinkedList

/**
 * selected is compared with each movie's name, and a null or unmatched value leaves every movie
 * unmarked until the delayed task in init marks one.
 */
class SelectVideoAdapter(
    videoMap: HashMap<String, ArrayList<SyncViewModel.Movie>>,
    private val context: Context,
    val clickListener: OnVideoClickListener,
    val callback: OnVideoPositionListener?,
    selected: String?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnVideoClickListener {
        fun onVideoClick(movie: SyncViewModel.Movie)
    }

    interface OnVideoPositionListener {
        fun onVideoSelected(position: Int, movie: SyncViewModel.Movie)
    }

    /**
     * Indexed reads such as items[i] walk this LinkedList, so each one costs time in proportion to
     * the position. Row order follows the HashMap's iteration order, not the order in which groups
     * were added.
     */
    val items = LinkedList<SyncViewModel.Movie>()

    private var lastSelectedPosition = 0

    init {
        // position counts rows in items, headers included; for {A:[m1,m2], B:[m3]} the rows are
        // A=0, m1=1, m2=2, B=3, m3=4, so selecting m3 gives lastSelectedPosition 4.
        var position = 0
        videoMap.entries.forEach { (name, movies) ->
            items.add(SyncViewModel.Movie(-1, name, "", -1, null))
            position++
            movies.forEach {
                // a list shown again keeps its objects: only the chosen clip keeps its mark
                it.hasDetails = it.name == selected
                if (it.hasDetails) {
                    AppLogger.logDebug("init lastSelectedPosition $position")
                    lastSelectedPosition = position
                }
                items.add(it)
                position++
            }
        }
        // After 500 ms, when the view model has no error message, this marks and reports the
        // selected movie, or else the first movie in the list. Nothing happens if there is no movie.
        App.instance.handler.postDelayed({
            ViewModelProvider(App.instance.viewModelStoreOwner)[SyncViewModel::class.java].run {
                if (errorMessage.get().isNullOrEmpty()) {
                    // takeIf turns a -1 from the first search into null, so the elvis operator
                    // falls back to the first real movie; if there is no movie at all, index stays
                    // -1.
                    val index = items.indexOfFirst { it.hasDetails && it.movieId != -1L }.takeIf { it >= 0 }
                        ?: items.indexOfFirst { it.movieId != -1L }
                    if (index >= 0) {
                        lastSelectedPosition = index
                        items[lastSelectedPosition].hasDetails = true
                        notifyItemChanged(lastSelectedPosition)
                        clickListener.onVideoClick(items[lastSelectedPosition])
                    }
                }
            }
        }, 500)
    }

    /**
     * The early returns skip movies with a fileSource, which are reported through the callback in
     * bindItem instead, and movies that already have a thumbnail.
     */
    private fun loadThumbnail(view: View, movie: SyncViewModel.Movie) {
        if (movie.fileSource != null) return
        if (movie.thumbnail != null) return
        AppLogger.logDebug("load: $movie url: ${movie.url}")
        // The Movie fields are written on the doAsync worker thread, and only the uiThread block
        // touches views.
        doAsync {
            val media = MediaMetadataRetriever()
            try {
                media.setDataSource(movie.url)
                //get Thumbnail at start of video
                var thumbnail = media.getFrameAtTime(0)

                //get and set Duration of video
                val videoLength = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // METADATA_KEY_DURATION is in milliseconds; missing metadata becomes 0, and a
                // non-numeric value throws and is logged by the catch below.
                movie.duration = videoLength?.toLong() ?: 0

                //get and set Orientation of video
                movie.orientation = (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?: "0").toInt()

                if (thumbnail != null) {
                    // When a frame exists, orientation is reset to 0, so bindItem later sets the
                    // ImageView rotation to 0 for this movie.
                    if (movie.orientation != 0) {
                        AppLogger.logDebug("change orientation in thumbnail: ${movie.orientation}")
                        movie.orientation = 0
                    }
                    val width = thumbnail.width
                    val height = thumbnail.height
                    val ratioBitmap = width.toFloat() / height.toFloat()

                    // fit the frame into a 756 x 425.25 box, keeping its aspect ratio
                    val maxSizeW = 756f
                    val maxSizeH = 425.25f

                    val scaleW = width.toFloat() / maxSizeW
                    val scaleH = height.toFloat() / maxSizeH

                    var finalWidth = maxSizeW
                    var finalHeight = maxSizeH
                    // The larger ratio decides which side fills the box, and smaller frames are
                    // scaled up too. A 1920x1080 frame gives equal ratios and becomes 756x425. A
                    // 1080x1920 frame gives scaleH 4.52 against scaleW 1.43, so its width is
                    // 0.5625 × 425.25 and it becomes 239x425.
                    if (scaleW > scaleH) {
                        finalHeight = (maxSizeW / ratioBitmap)
                    } else if (scaleH > scaleW) {
                        finalWidth = (ratioBitmap * maxSizeH)
                    }
                    thumbnail =
                        Bitmap.createScaledBitmap(
                            thumbnail,
                            finalWidth.toInt(),
                            finalHeight.toInt(),
                            false
                        )
                }
                // A null frame leaves thumbnail null, so later binds or scrolls may try this movie
                // again.
                movie.thumbnail = thumbnail
                uiThread {
                    // only update if the view is still bound to this movie
                    if (view.tag == movie.movieId + movie.name.hashCode()) {
                        view.findViewById<ImageView>(R.id.image)
                            .apply {
                                setImageBitmap(movie.thumbnail)
                                alpha = 0f
                                animate()
                                    .alpha(1f)
                                    .setDuration(200)
                                    .start()
                            }
                        view.findViewById<ContentLoadingProgressBar>(R.id.loading).visibility =
                            View.GONE
                        view.findViewById<ConstraintLayout>(R.id.info).visibility = View.VISIBLE
                        view.findViewById<PAGTextView>(R.id.duration).text = movie.formatDuration()
                        view.findViewById<PAGTextView>(R.id.time).text = movie.formatTimestamp()
                    }
                }
            } catch (e: Exception) {
                // On any failure the movie gets no thumbnail and keeps showing its spinner, and
                // the finally block releases the retriever on success and failure alike.
                AppLogger.logException(e)
            } finally {
                media.release()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder relies on 0 meaning header and 1 meaning movie.
        if (items[position].movieId == -1L) return 0
        return 1
    }

    fun reselectVideo() {
        // runCatching absorbs an out-of-range index, for example when items is empty.
        runCatching {
            AppLogger.logDebug("reselectVideo: $items[lastSelectedPosition]")
            clickListener.onVideoClick(items[lastSelectedPosition])
        }
    }

    /**
     * Clears hasDetails on every row except lastSelectedPosition but does not notify the adapter,
     * so views change only when they are next bound.
     */
    fun resetSelectedItems() {
        var position = 0
        items.forEach {
            AppLogger.logDebug("resetSelectedItems: $lastSelectedPosition")
            if (it.hasDetails && position != lastSelectedPosition) {
                it.hasDetails = false
            }
            position++
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? LinearLayoutManager)?.run {
            // The listener is added only if rows already exist at attach time; an adapter attached
            // while empty never gets one.
            if (this@SelectVideoAdapter.itemCount > 0) {
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val firstVisibleItemPosition = findFirstVisibleItemPosition()
                            if (firstVisibleItemPosition > -1) {
                                // The window runs from two rows above to seven rows below the
                                // first visible position. Positions without a laid-out view are
                                // skipped before items[i] is read.
                                for (i in (firstVisibleItemPosition - 2)..(firstVisibleItemPosition + 7)) {
                                    val view = findViewByPosition(i) ?: continue
                                    val item = items[i]
                                    // Header rows and already decoded rows only need their info
                                    // shown; other rows get a spinner and a load, which
                                    // loadThumbnail still skips for fileSource movies.
                                    if (item.thumbnail != null || item.movieId == -1L) {
                                        view.findViewById<ContentLoadingProgressBar>(R.id.loading)?.visibility =
                                            View.GONE
                                        view.findViewById<ConstraintLayout>(R.id.info)?.visibility =
                                            View.VISIBLE
                                        continue
                                    }
                                    view.findViewById<ContentLoadingProgressBar>(R.id.loading)?.visibility =
                                        View.VISIBLE
                                    view.findViewById<ConstraintLayout>(R.id.info)?.visibility =
                                        View.GONE
                                    loadThumbnail(view, item)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The holder types come from onCreateViewHolder, which chooses them by getItemViewType.
        if (holder is HeaderViewHolder) {
            holder.bindHeader(item)
        } else if (holder is VideoViewHolder) {
            holder.bindItem(item, position)
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindHeader(item: SyncViewModel.Movie) {
            itemView.findViewById<PAGTextView>(R.id.title).text = item.name
        }
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItem(item: SyncViewModel.Movie, position: Int) {
            // The bitmap is set even when it is null, so a recycled view drops the previous
            // movie's image.
            itemView.findViewById<ImageView>(R.id.image).setImageBitmap(item.thumbnail)
            itemView.findViewById<ImageView>(R.id.image).rotation = item.orientation.toFloat()
            itemView.findViewById<ImageView>(R.id.image).alpha = 0f
            itemView.findViewById<ImageView>(R.id.image).animate()
                .alpha(1f)
                .setDuration(200)
                .start()
            // The tag must be set before loadThumbnail starts, so that its check on the UI thread
            // matches this binding.
            itemView.tag = item.movieId + item.name.hashCode()
            if (item.thumbnail == null) {
                itemView.findViewById<ContentLoadingProgressBar>(R.id.loading).visibility =
                    View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.info).visibility = View.GONE
                // On bind, only the first ten adapter positions start loading; later rows depend
                // on the scroll listener.
                if (position < 10 && item.fileSource == null)
                    loadThumbnail(itemView, item)
            } else {
                itemView.findViewById<ContentLoadingProgressBar>(R.id.loading).visibility =
                    View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.info).visibility = View.VISIBLE
                itemView.findViewById<PAGTextView>(R.id.duration).text = item.formatDuration()
                itemView.findViewById<PAGTextView>(R.id.time).text = item.formatTimestamp()
            }
            if (item.hasDetails) {
                AppLogger.logDebug("item.selected: $position")
                itemView.findViewById<ImageView>(R.id.selector).visibility = View.VISIBLE
                // Binding a flagged row moves lastSelectedPosition there, so the pointer follows
                // whichever flagged row was bound last.
                lastSelectedPosition = position
            } else {
                itemView.findViewById<ImageView>(R.id.selector).visibility = View.GONE
            }
            // isLoadingInfo makes the callback fire once per movie, even though rebinding repeats
            // this check.
            if (item.thumbnail == null && item.fileSource != null && !item.isLoadingInfo) {
                item.isLoadingInfo = true
                callback?.onVideoSelected(position, item)
            }
            // A click reports the movie, clears and redraws the old row, then marks and redraws
            // this one; clicking the same row clears it and sets it again. position is the value
            // captured at bind time.
            itemView.setOnClickListener {
                clickListener.onVideoClick(item)
                // runCatching guards against a stale lastSelectedPosition that no longer indexes
                // items.
                runCatching {
                    AppLogger.logDebug("unselect: $lastSelectedPosition")
                    if (lastSelectedPosition != -1) {
                        items[lastSelectedPosition].hasDetails = false
                        notifyItemChanged(lastSelectedPosition)
                    }
                }
                AppLogger.logDebug("select: $position")
                lastSelectedPosition = position
                items[lastSelectedPosition].hasDetails = true
                notifyItemChanged(lastSelectedPosition)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType 0 inflates the header layout; every other value gets a movie tile.
        if (viewType == 0) {
            val positionView: View = LayoutInflater.from(context)
                .inflate(com.garnorex.track.precision.R.layout.item_view_select_video_header, parent, false)
            return HeaderViewHolder(positionView)
        } else {
            val positionView: View = LayoutInflater.from(context)
                .inflate(com.garnorex.track.precision.R.layout.item_view_select_video_item, parent, false)
            (App.instance.currentActivity)?.run {
                ScreenUtils.helper.apply {
                    val width =
                        (getDisplayMetrics(this@run).widthPixels - dpToPx(20f) * 2) / 2f
                    positionView.layoutParams.width = width.toInt()
                    positionView.layoutParams.height = (width / (16f / 9f)).toInt()
                    positionView.requestLayout()
                }
            }
            return VideoViewHolder(positionView)
        }
    }
}
