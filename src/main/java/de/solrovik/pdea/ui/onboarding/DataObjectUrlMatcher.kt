package de.solrovik.pdea.ui.onboarding

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl

/**
 * Used as `dataObject matches url`. It is true only when the object's url equals the given url.
 */
infix fun DataObject.matches(url: DataObjectUrl): kotlin.Boolean = urlsEqual(this, url)

/**
 * Validates whether [DataObjectUrl]s are equal
 * @param dataObject DataObject model containing url to compare
 * @param otherUrl Url
 * @return true, if both url instances match
 */
private fun urlsEqual(dataObject: DataObject, otherUrl: DataObjectUrl): kotlin.Boolean = when (dataObject.url) {
    // Compares with equals, so an object whose url is null never matches.
    otherUrl -> true
    else -> false
}
