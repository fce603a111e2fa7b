/*
 * Extension that tells whether a DataObject's url equals the given url.
 */
package de.solrovik.pdea.ui.live

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl

public fun DataObject.matches(url: DataObjectUrl): Boolean = this.urlEquals(url)

private fun DataObject.urlEquals(url: DataObjectUrl): Boolean = this.url == url
