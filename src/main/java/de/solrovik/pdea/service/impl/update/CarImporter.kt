/*
 * Loads a car catalogue from a JSON asset in the background and answers two lookups against it:
 * which car names a VIN maps to, and which lettering picture and analysis configuration belong to
 * a car name. start() fills the shared root field on an executor thread, while evaluateCar and
 * findConfiguration only read it, so both find nothing until that parse has finished. evaluateCar
 * slices the VIN into year, series, model-type and serial parts and walks nested maps (year, then
 * wildcard model type, then serial range), using foundType for '*'-tolerant matching.
 */
package de.solrovik.pdea.service.impl.update

import androidx.core.util.Pair
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.service.impl.update.model.cars.Root
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import java.io.InputStreamReader

class CarImporter(private var carsFile: String) {
    /**
     * Volatile so the Root written by the executor thread in start() is visible to callers on
     * other threads; until then the field is uninitialized.
     */
    @Volatile
    private lateinit var root: Root

    // Compares two type codes character by character; '*' on either side matches anything
    private fun foundType(modelType: String, type: String): Boolean {
        AppLogger.logDebug("modelType: $modelType $type")

        // Only modelType's length is walked, so extra characters in type are ignored, and a type
        // shorter than modelType throws StringIndexOutOfBoundsException. Example: foundType("9A*",
        // "9*C") is true, foundType("9AB", "9AC") is false.
        for (i in 0..<modelType.length) {
            val tmp = modelType[i]

            if (type[i] != '*' && type[i] != tmp) {
                if (tmp == '*') {
                    continue
                }

                return false
            }
        }

        return true
    }

    /**
     * Returns the display names of every car the VIN resolves to, or an empty list when the VIN is
     * shorter than 17 characters, root is not loaded or nothing matches; errors inside the lookup
     * are logged, not thrown.
     */
    fun evaluateCar(vin: String): ArrayList<String> {
        var modelsWithConfigurations: Pair<Any?, Any?>? = null
        if (vin.length >= 17) {
            AppLogger.logDebug("try evaluate car: $vin")
            try {
                var vinConfigurations: Map<String, Map<String, Any>>? = null

                for ((key, value) in root.vinDistricts) {
                    if ("com.example.app".contains("com.example.app", ignoreCase = false)) {
                        if (key == "ptpa") {
                            vinConfigurations = value
                            break
                        }
                    }
                }

                if (vinConfigurations == null) {
                    AppLogger.logWtf("No cars for app type: com.example.app")
                    return ArrayList()
                }

                var configurationsForYear: Map<String, Any>? = null
                // The single character at index 9 selects the year map.
                val year = vin.substring(9, 10)

                for ((k, v) in vinConfigurations) {
                    if (k == year) {
                        configurationsForYear = v
                        break
                    }
                }

                if (configurationsForYear == null) {
                    AppLogger.logWtf("No cars for year: $year")
                    return ArrayList()
                }

                // For a 17-character VIN the serial is the last five characters, the model type is
                // characters 6, 7 and 11, and the series is characters 3 to 5; a non-numeric
                // serial throws and ends the search with whatever was found so far.
                val id = vin.substring(12)
                val modelTypeSeries = vin.substring(6, 8) + vin[11]
                val vinSeries = vin.substring(3, 6)

                // No break here, so when several model and range entries match, the last one
                // iterated overwrites modelsWithConfigurations.
                for ((key, value) in configurationsForYear!!) {
                    if (foundType(modelTypeSeries, key)) {
                        for ((rangeKey, carKeys) in value as Map<String, Any>) {
                            // Range keys are read at fixed positions: series at 0-2, lower bound
                            // at 4-8, upper bound at 10-14, with characters 3 and 9 skipped; both
                            // bounds are inclusive, so bounds 00100 and 00500 accept serial 250.
                            val keySeries = rangeKey.substring(0, 3)
                            val idLow = rangeKey.substring(4, 9).toInt()
                            val idHigh = rangeKey.substring(10, 15).toInt()

                            if (idLow <= id.toInt() && idHigh >= id.toInt()) {
                                if (foundType(vinSeries, keySeries)) {
                                    modelsWithConfigurations = Pair(key, carKeys)
                                    AppLogger.logDebug("car found: $modelTypeSeries $keySeries $modelsWithConfigurations")
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }

        val result = ArrayList<String>()

        if (modelsWithConfigurations != null) {
            // The matched value is a list of car keys; for each, a name is kept only where its key
            // fits the matched model-type key, with the name key as foundType's first argument so
            // its length sets how many characters are compared.
            for (c in modelsWithConfigurations.second!! as ArrayList<String>) {
                for ((key, value) in root.cars) {
                    if (key == c) {
                        for ((k2, v2) in value.name) {
                            if (foundType(k2, modelsWithConfigurations.first as String)) {
                                result.add(v2)
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Returns the lettering picture and analysis configuration for the car whose names include
     * car, or ("", null) when root is not loaded or no car has that name.
     */
    fun findConfiguration(vin: String?, car: String?): Pair<String, Configuration?> {
        var picture = ""
        var configuration: Configuration? = null

        if (!this::root.isInitialized) {
            return Pair("", null)
        }

        // Every car whose names include car is processed, so a later match overwrites picture and
        // configuration from an earlier one; an exception in one entry is logged and the loop
        // moves on.
        for (entry in root.cars) {
            try {
                var found = false

                for (v2 in entry.value.name.values) {
                    if (v2 == car) {
                        found = true
                        break
                    }
                }

                if (!found) {
                    continue
                }

                picture = entry.value.modelLetteringPicture

                // Without a VIN the year is unknown, so every year's configuration id is looked up
                // and the last one found wins.
                if (vin == null) {
                    for ((_, v3) in entry.value.analysisConfigurations) {
                        for (analysisConfiguration in root.analysisConfigurations) {
                            if (analysisConfiguration.id == v3) {
                                configuration = analysisConfiguration
                                break
                            }
                        }
                    }

                    continue
                }

                for ((key3, v3) in entry.value.analysisConfigurations) {
                    // As in evaluateCar, the year is the character at VIN index 9; a VIN shorter
                    // than 10 characters throws here and is caught for this entry.
                    val year = vin.substring(9, 10)

                    if (year == key3) {
                        for (analysisConfiguration in root.analysisConfigurations) {
                            if (analysisConfiguration.id == v3) {
                                configuration = analysisConfiguration
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logWtf("cars: $entry")
                AppLogger.logException(e)
            }
        }

        return Pair(picture, configuration)
    }

    /**
     * Returns at once while parsing runs on the executor; the lookups give results only after that
     * task has assigned root.
     */
    fun start() {
        AppLogger.logDebug("start")
        BackgroundExecutor.getExecutor().execute(Runnable {
            try {
                val context = App.get()
                val jsonFileString =
                    context.assets.open("cars/" + this.carsFile)
                val reader =
                    InputStreamReader(jsonFileString)
                val jsonReader = JsonReader(reader)
                val g = Gson()
                // use closes the JsonReader and with it the asset stream; on any failure the
                // exception is logged and root stays uninitialized.
                root = jsonReader.use { g.fromJson<Root>(it, Root::class.java) }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        })
    }
}
