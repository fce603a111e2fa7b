package de.solrovik.pdea.service.impl.update.model.cars

import g.b.c.x.c

/**
 * vinDistricts nests three map levels, leaving the innermost values untyped as Any.
 */
data class Root (
    @c("vinDistricts") val vinDistricts: HashMap<String, HashMap<String, HashMap<String, Any>>>,
    @c("cars") val cars: HashMap<String, Car>,
    @c("analysisConfigurations") val analysisConfigurations: ArrayList<Configuration>
)
