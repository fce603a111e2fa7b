/*
 * Backs a ViewPager of preparation detail pages, each showing a title, an optional asset image, a
 * description rendered as paragraphs and bullets, and an optional progressive video.
 * instantiateItem inflates a page and, when the item has a video URL, builds a player through
 * initPlayer; it stores the player in playerMap and its view in playerViewHolderMap, both keyed by
 * pager position. destroyItem and clear release those players. playerStateMap, keyed by video URL,
 * records playback errors and decides whether a play tap starts the video or shows a no-connection
 * dialog.
 */
package de.solrovik.pdea.ui.preparation.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.impl.CacheDataSourceFactory
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.ViewAnimations

class PreparationDetailAdapter(var context: Context, val list: List<MainAdapter.PreparationData>) : PagerAdapter() {
    lateinit var cacheDataSourceFactory: CacheDataSourceFactory
    /**
     * Must be assigned before any play button is tapped, because the click handler in
     * instantiateItem reads it.
     */
    lateinit var connectionManager: ConnectionController
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val playerViewHolderMap = HashMap<Int, PlayerView>()
    /**
     * True means the player for that URL reported an error; false means it may be played. Entries
     * are keyed by URL, not position.
     */
    internal val playerStateMap = HashMap<String, Boolean>()
    private val playerMap = HashMap<String, SimpleExoPlayer>()

    init {
        // Registers this adapter instance with the app's track importer as soon as the adapter is
        // constructed.
        App.getInstance().trackImporter.register(this)
    }

    /**
     * Builds a player for one page, binds it to playerView and prepares the media at data.yt
     * without starting it. It also hooks the time bar and a repeating position update that moves
     * the time label.
     */
    private fun initPlayer(playerView: PlayerView, data: MainAdapter.PreparationData): SimpleExoPlayer {
        val trackSelectorParameters = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, trackSelectorParameters)
        val builder = SimpleExoPlayer.Builder(context)
        builder.setTrackSelector(trackSelector)

        val player = builder.build()
        playerView.player = player
        playerView.controllerShowTimeoutMs = 3000

        val dataSourceFactory = DefaultDataSourceFactory(context, "Android-ExoPlayer")
        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
        val mediaSource = mediaSourceFactory
            .createMediaSource(MediaItem.fromUri(Uri.parse(data.yt)))

        // child 3 of the player view is its control view
        val controllerView = playerView.getChildAt(3) as PlayerControlView

        // Reschedules itself every 100 ms to move the position label. The state listener below
        // posts it while playWhenReady is true and removes it otherwise, so it runs only during
        // playback.
        val updateProgressAction = object : Runnable {
            override fun run() {
                updateProgressTimePosition(player, controllerView)
                playerView.postDelayed(this, 100L)
            }
        }

        val timeBar = controllerView.findViewById<DefaultTimeBar>(R.id.exo_progress)
        timeBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                // Pausing during a scrub stops the position from jumping under the thumb. The
                // label follows the scrub position in onScrubMove, and playback resumes on stop,
                // even when the scrub is canceled.
                player.setPlayWhenReady(false)
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                updateProgressTimePosition(position, player, controllerView)
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                player.setPlayWhenReady(true)
            }
        })

        // Starts every new player in the playable state. An error flips it to true, which blocks
        // play taps until a connection is seen again.
        playerStateMap[data.yt] = false
        player.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                playerStateMap[data.yt] = true
                AppLogger.logErrorWithException("Player Error: " + error.message, error)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                AppLogger.logDebugTagged("Player", "playWhenReady: $playWhenReady $playbackState")

                if (playWhenReady) {
                    playerView.post(updateProgressAction)
                } else {
                    playerView.removeCallbacks(updateProgressAction)
                }
            }
        })

        player.setMediaSource(mediaSource)
        player.prepare()

        return player
    }

    /**
     * Uses the current content position for the periodic update. The scrub path passes the thumb
     * position directly.
     */
    private fun updateProgressTimePosition(player: SimpleExoPlayer, controllerView: PlayerControlView) {
        updateProgressTimePosition(player.contentPosition, player, controllerView)
    }

    /**
     * Releases every player, then empties both player maps, so no released player stays reachable
     * through playerMap afterwards.
     */
    fun clear() {
        for (entry in playerMap) {
            entry.value.release()
        }
        playerMap.clear()
        playerStateMap.clear()
        AppLogger.logVerbose("clear all player")
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)

        // Pages without a video have no entry here, so player is null and the loop below matches
        // nothing.
        val view = playerViewHolderMap[position]
        val player = view?.player
        var removedKey: String? = null
        // The player is matched by identity against the map values.
        for(entry in playerMap){
            if(entry.value == player){
                player?.release()
                removedKey = entry.key
            }
        }
        if(removedKey != null){
            AppLogger.logVerbose("destroy player")
            playerMap.remove(removedKey)
        }
        playerViewHolderMap.remove(position)
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Returns the index of the first item equal to data. If no item matches, the loop runs to the
     * end and returns list.size.
     */
    fun getItemPosition(data: MainAdapter.PreparationData): Int {
        var position = 0
        for (item in list) {
            if (item == data) {
                return position
            }
            position++
        }
        return position
    }

    /**
     * The inflated view is both added to the container and returned as the page key, which is what
     * isViewFromObject compares against.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = list[position]
        val item: View = layoutInflater.inflate(R.layout.view_preparation_detail_item, container, false)

        val btnPlay = item.findViewById<View>(R.id.btnPlay)
        val playerView = item.findViewById<PlayerView>(R.id.youtubePlayerView)
        val image = item.findViewById<ImageView>(R.id.image)

        // The play button and player stay hidden unless the item has a video URL. The image is set
        // only when a picture name is present.
        btnPlay.visibility = View.GONE
        playerView.visibility = View.GONE
        if (data.picture.isNotEmpty()) {
            image.setImageBitmap(ScreenUtils.loadAssetBitmap(data.picture))
        }

        if (data.yt.isNotEmpty()) {
            val player = initPlayer(playerView, data)
            // Players are keyed by pager position, so items sharing a URL keep separate entries.
            playerMap[position.toString()] = player
            btnPlay.visibility = View.VISIBLE
            btnPlay.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // A live connection clears a previous error for this URL, so a tap can retry
                    // playback after a failure.
                    if (connectionManager.isConnected()) {
                        playerStateMap[data.yt] = false
                    }

                    if (playerStateMap[data.yt] == false) {
                        playerView.visibility = View.VISIBLE
                        ViewAnimations.animateAlphaDefault(playerView, 0f, 1f, 500)

                        btnPlay.visibility = View.GONE
                        // This delay matches the 500 ms fade-in above, so player.setPlayWhenReady(true) runs once
                        // the view is fully shown.
                        playerView.postDelayed(object : Runnable{ override fun run() {
                            player?.setPlayWhenReady(true)
                        } }, 500)
                    } else {
                        // Shown when the last playback for this URL failed and no connection is
                        // present.
                        VideoPlayerEvents.DialogManager.show(OverlayOptions(
                            R.string.DemoVideo_Message_1_Headline_DownloadNotPossible,
                            R.string.DemoVideo_Message_1_Paragraph_EstablishAnInternetConnection
                        ))
                    }
                }
            })

            playerViewHolderMap[position] = playerView
        }

        val title = item.findViewById<TextView>(R.id.title)
        title.text = data.title

        val text = item.findViewById<TextView>(R.id.text)
        text.setText(modifyString(data.description), TextView.BufferType.SPANNABLE)

        container.addView(item)
        return item
    }

    /**
     * Pauses the player on the page at position, if that page has a video. The player is not
     * released, so playback can resume from the same point.
     */
    fun resetYoutubePlayer(position: Int) {
        if(playerViewHolderMap.containsKey(position)){
            val view = playerViewHolderMap[position]
            val player = view?.player
            player?.setPlayWhenReady(false)
        }
    }

    private fun updateProgressTimePosition(position: Long, player: SimpleExoPlayer, controllerView: PlayerControlView) {
        // progress is position as a fraction of player.duration, at most 1 (the position runs past the
        // duration at the clip's end). The label's left edge moves from 10dp at progress 0 to the time
        // bar's right end (x + width) at progress 1.
        val progress = (position.toFloat() / player.duration).coerceAtMost(1f)
        // Example: duration 10000 and position 5000 give progress 0.5. With the bar at x 100,
        // width 500 and 10dp equal to 30 px, leftPosition is 0.5*600 + 0.5*30 = 315. An 80 px
        // label then gets x = 315 - 40 = 275.
        val leftPosition = progress * (
                controllerView.findViewById<View>(R.id.exo_progress).x +  controllerView.findViewById<View>(R.id.exo_progress).width) + (1 - progress) * ScreenUtils.dpToPx(10f)
        // Subtracting progress times the label width shifts it from left-aligned at the start to
        // right-aligned at the end, so it stays within the bar's span.
        val rightPosition = leftPosition - progress * controllerView.findViewById<PAGTextView>(R.id.exo_position).width
        controllerView.findViewById<PAGTextView>(R.id.exo_position).x = rightPosition
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    companion object {
        /**
         * Turns plain text into styled text. Lines starting with a bullet mark get a BulletSpan,
         * and paragraphs are separated by blank lines. Example: "A\nB\n\n• x\n• y" becomes
         * "A\n\nB\n\nx\ny", with bullet spans on x and y.
         */
        fun modifyString(stringToModify: String): SpannableStringBuilder {
            // Lines are split on "\n" only, and the newlines are not re-added. Breaks in the
            // result come only from the bullet, text-line and blank-line branches.
            val lines = stringToModify.split("\n")
            var finalString = SpannableStringBuilder()

            lines.forEachIndexed { index, line ->
                var stringToAdd = SpannableStringBuilder(line)

                if (line.startsWith("• ")) {
                    // replace drops every "• " in the line, not just the leading one, before the
                    // span is applied.
                    stringToAdd = SpannableStringBuilder(line.replace("• ", ""))
                    // Abstand zwischen den ++++++Items
                    if (index + 1 < lines.size && lines[index + 1].startsWith("• ")) {
                        // Only a bullet followed by another bullet gets a single line break. The
                        // last bullet of a run gets none, so the next line is appended directly
                        // after it.
                        stringToAdd.append("\n")
                    }
                    // The span covers the whole line, including the trailing newline when one was
                    // added, and uses an 11dp gap.
                    stringToAdd.setSpan(BulletSpan(ScreenUtils.dpToPx(11f.toFloat())), 0, stringToAdd.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } else if (!line.isBlank() && index + 1 < lines.size && !lines[index + 1].isBlank()) {
                    // Abstand zwischen den Paragraphen
                    stringToAdd.append("\n\n")
                } else if(line.isBlank()){
                    // A blank line turns into two line breaks, so "B" followed by "" yields
                    // "B\n\n" even though "B" itself adds nothing.
                    stringToAdd.append("\n\n")
                }

                finalString.append(stringToAdd)
            }
            return finalString
        }
    }
}
