package de.solrovik.pdea.ui.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.track.precision.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.Screen;
import de.solrovik.pdea.ui.preparation.adapter.PreparationDetailAdapter;

/** The track-day preparation guide (J73), the fourth tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreparationJobsTest {

    private Screen screen;

    @After
    public void close() {
        if (screen == null) return;
        Screen.close(screen.activity);
    }

    @Test
    public void j73_preparationTabShowsTheSectionsAndOpensADetailPage() throws Exception {
        screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        Screen.run(2);
        String texts = screen.texts();
        // the sections and items of preparation/preparation_infos_v1.json
        assertTrue(texts, texts.contains("Vehicle") && texts.contains("Tyres"));
        // no car connected: the vehicle status row says so
        assertTrue(texts, texts.contains("Vehicle status") && texts.contains("Not connected") && !texts.contains("Ready"));

        screen.tap("Tyres");
        assertEquals("preparationDetailFragment", screen.destination());
        assertTrue(screen.texts(), screen.texts().contains("Check tyre pressures"));
        // the arrows through the topic's pages, three places away and back (the pager drops a page three places away)
        for (String arrow : new String[]{"right", "right", "right", "left", "left", "left"}) screen.tap(arrow);
        assertEquals(0, ((ViewPager) screen.view(R.id.pager)).getCurrentItem());
        // a topic opened from the list
        de.solrovik.pdea.Start.act(screen.activity, "back");
        Screen.run(1);
        screen.tap("Fluids").tap("Fuel");
        assertEquals("4 / 4", ((android.widget.TextView) screen.view(R.id.pageNumber)).getText().toString());
    }

    /** A guide text of two lines (as a translation may give it): each line its own paragraph, not run into the next. */
    @Test
    public void j73_guidePageKeepsTheLinesOfItsTextApart() throws Exception {
        screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        Screen.run(2);
        screen.tap("Tyres");
        ViewPager pager = screen.view(R.id.pager);
        String text = "Check tyre pressures cold.\nCheck them again after the first laps.";
        ((PreparationDetailAdapter) pager.getAdapter()).getList().get(pager.getCurrentItem()).setDescription(text);
        // the page left three places away and come back to is made again from its text
        for (String arrow : new String[]{"right", "right", "right", "left", "left", "left"}) screen.tap(arrow);
        String shown = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            CharSequence page = ((android.widget.TextView) pager.getChildAt(i).findViewById(R.id.text)).getText();
            if (page.toString().startsWith("Check tyre")) shown = page.toString();
        }
        assertEquals("Check tyre pressures cold.\n\nCheck them again after the first laps.", shown);
    }

    /** In basic mode (no vehicle status row) closing "My vehicle" leaves the next section's toggle alone: it closes on its first tap. */
    @Test
    public void j73_inBasicModeTheSectionBelowMyVehicleClosesOnItsTap() throws Exception {
        de.solrovik.pdea.util.PreferenceStore prefs = de.solrovik.pdea.App.get().getSharedPreferencesHelper();
        prefs.setBasicModeUnlockingTimestamp(System.currentTimeMillis());
        prefs.setBasicModeActivated(true);
        screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        Screen.run(2);
        screen.tap("My vehicle").tap("Vehicle");
        assertFalse(screen.texts(), screen.texts().contains("Tyres"));
    }

    /** The guide page with a video (Tyres, its bundled clip): its play mark shows, its time only with its player, which plays the clip. */
    @Test
    public void j73_guidePageWithAVideoPlaysIt() throws Exception {
        screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        Screen.run(2);
        screen.tap("Tyres");
        assertFalse(screen.texts(), screen.texts().contains("exo_position"));

        screen.tap("Play");
        ViewPager pager = screen.view(R.id.pager);
        PlayerView player = pager.getChildAt(0).findViewById(R.id.youtubePlayerView);
        for (int i = 0; i < 60 && !(player.getPlayer().getPlayWhenReady() && player.getPlayer().getPlaybackState() >= Player.STATE_READY); i++) Screen.run(1);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertNull(player.getPlayer().getPlayerError());
        assertTrue("state " + player.getPlayer().getPlaybackState(), player.getPlayer().getPlayWhenReady() && player.getPlayer().getPlaybackState() >= Player.STATE_READY);
        assertTrue(screen.texts(), screen.texts().contains("exo_position"));
        // the clip fills a strip of the player: the white time and bar stand on the player's black
        assertEquals(Color.BLACK, ((ColorDrawable) player.getBackground()).getColor());
        // once the clip has played, its time lies whole within the player's span
        for (int i = 0; i < 30 && player.getPlayer().getPlaybackState() != Player.STATE_ENDED; i++) Screen.run(1);
        Screen.run(1);
        android.widget.TextView time = player.findViewById(R.id.exo_position);
        assertTrue(time.getText() + " at " + time.getX() + " width " + time.getWidth(),
                time.getPaint().measureText(time.getText().toString()) <= time.getWidth() && time.getX() + time.getWidth() <= player.getWidth());
    }

    /** In landscape the page scrolls: after a swipe up, the player with its time and bar shows whole. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void j73_inLandscapeTheGuidePageScrollsToThePlayerWhole() throws Exception {
        screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        de.solrovik.pdea.Start.act(screen.activity, "scroll:Tyres");
        screen.tap("Tyres").tap("Play");
        de.solrovik.pdea.Start.act(screen.activity, "scroll");
        PlayerView player = ((ViewPager) screen.view(R.id.pager)).getChildAt(0).findViewById(R.id.youtubePlayerView);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(player.getGlobalVisibleRect(shown));
        assertEquals(player.getHeight(), shown.height());
    }
}
