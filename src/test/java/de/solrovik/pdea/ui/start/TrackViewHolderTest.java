/*
 * Inflates a track view holder in landscape and binds a named track whose hasGpsList is overridden
 * to return true. It then checks that both the empty header and the empty text are GONE.
 */
package de.solrovik.pdea.ui.start;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.ui.start.track.TrackViewHolder;

/** The start screen's landscape track page says "No layout available" only for a track without one. */
@RunWith(RobolectricTestRunner.class)
public class TrackViewHolderTest {

    @Test
    @Config(qualifiers = "land")
    public void landscapePageOfATrackWithALayoutHidesTheNoLayoutWords() {
        TrackViewHolder holder = new TrackViewHolder(LayoutInflater.from(App.get()), new FrameLayout(App.get()));
        // The anonymous subclass makes the track report a GPS list without any stored points,
        // which is the only thing the holder is given to judge by.
        Track track = new Track() {
            @Override
            public boolean hasGpsList() {
                return true;
            }
        };
        track.setId(1L);
        track.setName("Kestrel Ridge Circuit");

        holder.bind(track);

        // GONE is checked rather than merely not visible, so these views must take no space on the
        // page either.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.trackViewEmptyHeader).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.trackViewEmptyText).getVisibility());
    }
}
