/*
 * Shows a list of cars in a RecyclerView and marks the row whose id matches the preselected car
 * with a checkmark and the highlight color. The adapter only displays rows. Taps are passed to the
 * listener field, and the host decides what picking a car means. Rows are bound by position
 * straight from the list given to the constructor.
 */
package de.solrovik.pdea.ui.analysis.export

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Car

class CarListAdapter(basicVehicles: List<Car>, val selectedCar: Car?, private val context: Context) :
    RecyclerView.Adapter<CarListAdapter.CarViewHolder>() {

    private val cars: List<Car> = basicVehicles

    interface OnCarSelectedListener {
        fun onCarSelected(car: Car)
    }

    /**
     * While this is null, taps on a row do nothing. The host must set it for a selection to have
     * any effect.
     */
    var listener: OnCarSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        // Inflates with the constructor's context and attachToRoot false, because RecyclerView
        // attaches the returned view itself.
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_list_model, parent, false)

        return CarViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        holder.bind(cars[position])
    }

    override fun getItemCount(): Int {
        return cars.size
    }

    inner class CarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val modelView: PAGTextView = view.findViewById(R.id.model)
        private val numberPlateView: PAGTextView = view.findViewById(R.id.numberPlate)
        private val touchLayout: AppCompatImageView= view.findViewById(R.id.touchLayout)
        private val checkmark: AppCompatImageView = view.findViewById(R.id.checkmark)

        fun bind(car: Car) {
            modelView.text = car.carName
            // A null or empty registration hides the plate view with GONE, so it takes no space.
            // Otherwise the text is set inside the branch before VISIBLE is returned as the
            // visibility.
            numberPlateView.visibility = if (car.registrationNumber.isNullOrEmpty())
                View.GONE
            else {
                numberPlateView.text = car.registrationNumber
                View.VISIBLE
            }

            // The current car is found by comparing ids, not object identity, so a Car loaded by a
            // separate query still matches. INVISIBLE keeps the checkmark's space, so every row
            // keeps the same layout.
            val color = if (car.id == selectedCar?.id) {
                checkmark.visibility = View.VISIBLE
                App.get().getColor(R.color.porscheRed)
            } else {
                checkmark.visibility = View.INVISIBLE
                App.get().getColor(R.color.porscheBlack)
            }

            modelView.setTextColor(color)

            // The listener is read when the click happens, not at bind time, so a listener
            // assigned after binding still receives taps.
            touchLayout.setOnClickListener { listener?.onCarSelected(car) }
        }
    }
}
