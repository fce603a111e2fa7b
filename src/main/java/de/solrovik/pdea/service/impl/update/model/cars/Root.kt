package de.solrovik.pdea.service.impl.update.model.cars

import com.google.gson.annotations.SerializedName

/**
 * Top-level Gson model of car data: nested vinDistricts maps with untyped leaves, cars keyed by
 * string, and a list of Configuration entries.
 */
data class Root (
    @SerializedName("vinDistricts") val vinDistricts: HashMap<String, HashMap<String, HashMap<String, Any>>>,
    @SerializedName("cars") val cars: HashMap<String, Car>,
    @SerializedName("analysisConfigurations") val analysisConfigurations: ArrayList<Configuration>
)
