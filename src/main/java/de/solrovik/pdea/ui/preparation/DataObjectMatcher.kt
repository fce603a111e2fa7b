package de.solrovik.pdea.ui.preparation

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl

/**
 * Utility to match a [DataObject] against a [DataObjectUrl].
 */
object DataObjectMatcher {

    /**
     * Checks if given [DataObject] `dataObject` matches definition `url`.
     *
     * @param dataObject [DataObject] to be matched
     * @param url [DataObjectUrl] definition to check against
     * @return `true` if equal to given url, `false` otherwise
     */
    fun matches(dataObject: DataObject, url: DataObjectUrl): Boolean {
        // Only the url is compared; the object's value and timestamp play no part.
        return urlEquals(dataObject, url)
    }

    /**
     * Checks if given [DataObjectUrl] is contained in [DataObject].
     * Only the `url` attribute inside `dataObject` is checked.
     *
     * @param dataObject [DataObject] with containing attribute
     * @param dataObjectUrl [DataObjectUrl] to be checked against
     * @return `true` if contained, `false` otherwise
     */
    private fun urlEquals(dataObject: DataObject, dataObjectUrl: DataObjectUrl): Boolean {
        // Uses == on DataObjectUrl, so the result follows its equals().
        return dataObject.url == dataObjectUrl
    }
}
