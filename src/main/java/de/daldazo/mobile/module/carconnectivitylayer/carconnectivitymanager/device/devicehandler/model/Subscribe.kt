package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.model

import g.b.c.x.c

/**
 * No field is nullable or has a default, so every value must be supplied.
 */
data class Subscribe(
    @field:c("type") val type: String,
    @field:c("uri") val uri: String,
    @field:c("event") val event: String,
    @field:c("autosubscribe") val autosubscribe: Boolean,
    @field:c("interval") val interval: Int
)
