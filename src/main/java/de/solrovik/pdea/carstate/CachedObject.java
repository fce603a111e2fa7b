/*
 * Pairs a data object with the URL it was stored under, so a cache can keep it and later find it
 * by testing a URL for equality through matchesUrl.
 */
package de.solrovik.pdea.carstate;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

public class CachedObject {
    private final DataObjectUrl url;
    private final DataObject dataObject;

    public CachedObject(final DataObjectUrl url, final DataObject dataObject) {
        this.url = url;
        this.dataObject = dataObject;
    }

    public DataObject getDataObject() {
        return this.dataObject;
    }

    public boolean matchesUrl(final DataObjectUrl url) {
        return this.url.equals(url);
    }


}
