/*
 * Lists search hits in a RecyclerView and reports a tapped hit by posting it to the LiveData
 * passed in. setResults replaces the list and clearResults empties it, and both redraw every row.
 * onBindViewHolder hands the hit at a position to ResultViewHolder.bind, which fills the row and
 * sets its click handler.
 */
package de.solrovik.pdea.ui.track.via.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App

class SearchResultAdapter(private val selectedPlaceId: MutableLiveData<SearchResult>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list: setResults copies the elements in, so later changes to the caller's
     * list only show after another setResults.
     */
    private val results = mutableListOf<SearchResult>()

    fun setResults(results: List<SearchResult>) {
        this.results.clear()
        this.results.addAll(results)
        notifyDataSetChanged()
    }

    fun clearResults() {
        results.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_list_item, parent, false))

    override fun getItemCount(): Int = results.size

    /**
     * The cast holds because onCreateViewHolder only creates ResultViewHolder rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ResultViewHolder).bind(results[position], selectedPlaceId)

    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val label: PAGTextView = itemView.findViewById(R.id.label)
        private val countryName: PAGTextView = itemView.findViewById(R.id.countryName)
        private val distance: PAGTextView = itemView.findViewById(R.id.distance)

        private val progress: ProgressBar = itemView.findViewById(R.id.progress)

        fun bind(result: SearchResult, selectedPlaceId: MutableLiveData<SearchResult>) {
            // Lines must be non-null and non-empty. The first line becomes the label and the last
            // the country, so a single line shows in both.
            label.text = result.lines!![0]
            countryName.text = result.lines!![result.lines!!.size - 1]

            progress.visibility = android.view.View.VISIBLE
            distance.visibility = android.view.View.INVISIBLE

            label.setTextColor(App.getColorById(R.color.porscheBlack))

            result.distance.let {
                if (it != null && it >= 0) {
                    // Integer division truncates: 2500 gives "2 km" and 999 gives "0 km". A null
                    // or negative distance shows "- km".
                    distance.text = "${it / 1000} km"
                } else {
                    distance.text = "- km"
                }
            }

            progress.visibility = android.view.View.GONE
            distance.visibility = android.view.View.VISIBLE

            itemView.setOnClickListener {
                // postValue delivers the hit to observers later on the main thread, not during the
                // click itself.
                selectedPlaceId.postValue(result)
            }
        }
    }

}
