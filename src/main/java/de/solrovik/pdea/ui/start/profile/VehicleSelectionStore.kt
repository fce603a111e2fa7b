/*
 * Holds the selected car and model as app-wide LiveData; the setters use postValue, so observers
 * receive values on the main thread.
 */
package de.solrovik.pdea.ui.start.profile

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.store.model.Car

object VehicleSelectionStore {
    val selectedCar = MutableLiveData<Car>()
    val selectedModel = MutableLiveData<String>()

    fun setSelectedCar(vehicle: Car) { this.selectedCar.postValue(vehicle) }
    fun setSelectedModel(model: String) { this.selectedModel.postValue(model) }
}
