/*
 * Callback pair: one for an ongoing range change, one for its end.
 */
package de.daldazo.mobile.graphengine.event;

import de.daldazo.mobile.graphengine.model.GraphDescription;

public interface RangeListener {
    public void onRangeChanged(GraphDescription chart);

    public void onRangeFinished(GraphDescription chart);
}
