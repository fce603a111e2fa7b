package de.solrovik.pdea.service.impl.update.model.cars

import g.b.c.x.c

/**
 * Non-null fields without defaults; equality and hashing cover all three.
 */
data class Car (
    @c("name")
    val name: HashMap<String, String>,

    @c("modelLetteringPicture")
    val modelLetteringPicture: String,

    @c("analysisConfigurations")
    val analysisConfigurations: HashMap<String, String>
)
