/*
 * Tests of the onboarding permissions page, reached from a fresh launch by toPermissionsPage's
 * seven steps. answerAll taps letsGo and answers each runtime request in turn, recording what each
 * request asked for, until navigation leaves onboarding. The tests check the order of requests,
 * the resulting grants and the stored flags, and the opening of app settings. They also check the
 * row marks, drawn with native graphics, and which rows show whole in portrait and landscape,
 * measured with wholeRows and inWindow.
 */
package de.solrovik.pdea.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsFragmentTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    /**
     * These are the four permissions checked after the flow. READ_EXTERNAL_STORAGE is asked
     * together with write storage but is not checked.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void j06_permissions_are_asked_one_group_at_a_time_then_first_use_opens() throws Exception {
        MainActivity activity = toPermissionsPage();
        // Here the box is ticked before the answers. The deny test leaves it unticked, and the
        // onboarding flag ends true here and false there.
        Start.act(activity, "tap:notShowAgainCheckBox");

        List<String> asked = answerAll(activity, "allow");

        // Four requests, one group each, with storage asking write and read together.
        assertEquals(Arrays.asList("[android.permission.ACCESS_FINE_LOCATION]", "[android.permission.CAMERA]",
                "[android.permission.RECORD_AUDIO]", "[android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE]"), asked);
        // 0 is PackageManager.PERMISSION_GRANTED. In the deny test, -1 is PERMISSION_DENIED.
        for (String permission : ALL) assertEquals(0, ContextCompat.checkSelfPermission(activity, permission));
        PreferenceStore preferences = App.get().getPreferenceStore();
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertFalse(preferences.isFirstTimeUse());
        assertTrue(preferences.isDontShowAppOnboarding());
    }

    /** Location allowed, the rest not yet: each row shows one mark, the given one's colour not the missing ones'. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j06_permissions_page_marks_given_and_missing_apart() throws Exception {
        MainActivity activity = toPermissionsPage();
        // Only the first request, location, is answered before the page is inspected.
        Start.act(activity, "tap:letsGoButton");
        Start.act(activity, "allow");
        Start.run(1);
        RecyclerView list = activity.findViewById(R.id.permissionsList);
        Set<Integer> colours = new HashSet<>();
        // Each row is scrolled to first, so it is laid out before findViewByPosition.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Start.run(1);
            View row = list.getLayoutManager().findViewByPosition(i);
            String headline = ((TextView) row.findViewById(R.id.headline)).getText().toString();
            // The location row must show its checkmark, and every other row its urgent mark.
            View mark = row.findViewById(headline.equals("Location") ? R.id.checkmark : R.id.urgent);
            // createBitmap throws on a zero size, so width and height are checked first.
            assertTrue(headline, mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
            Bitmap drawn = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
            mark.draw(new Canvas(drawn));
            // The centre pixel of each mark is collected. Exactly 2 colours means the one
            // checkmark differs from the missing marks, and those all share one colour. Three
            // distinct missing colours would give 4.
            colours.add(drawn.getPixel(mark.getWidth() / 2, mark.getHeight() / 2));
        }
        assertEquals(colours.toString(), 2, colours.size());
    }

    /** Each row can be read and reached: in portrait at least two show at once, turned to landscape the page scrolls
     *  to every one, and the box and its words stand clear of the picture band and the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j06_permissions_page_rows_are_read_and_reached_in_both_orientations() throws Exception {
        ActivityController<MainActivity> controller = Start.launch();
        toPermissionsPage(controller.get());
        // the screen drawn frame by frame as a phone draws it, until the pager has moved the page in
        View root = controller.get().getWindow().getDecorView();
        // The canvas is sized to the whole window, so the full view tree can be drawn into it.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws at most 100 frames of 16 ms each, about 1.6 s of looper time. It stops once the
        // list's left edge is 0, meaning the page has slid fully in.
        for (int i = 0; i < 100 && inWindow(controller.get().findViewById(R.id.permissionsList)).left != 0; i++) {
            root.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // In portrait, at least two rows must show whole at once.
        assertTrue(wholeRows(controller.get()).toString(), wholeRows(controller.get()).size() >= 2);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        Start.run(1);
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.permissionsList);
        Set<Integer> reached = new HashSet<>();
        // The list has four rows, positions 0 to 3.
        for (int i = 0; i < 4; i++) {
            // each row brought on screen, as a finger scrolls it there
            list.scrollToPosition(i);
            Start.run(1);
            View row = list.getLayoutManager().findViewByPosition(i);
            // With immediate set to true, requestRectangleOnScreen asks each parent to scroll the
            // whole row into view. Without it, the outer page would stay where it is.
            if (row != null) row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            Start.run(1);
            // A row counts as reached only if it shows whole after both scrolls.
            if (wholeRows(activity).contains(i)) reached.add(i);
        }
        assertEquals(reached.toString(), 4, reached.size());
        Rect band = inWindow(activity.findViewById(R.id.image1)), words = inWindow(activity.findViewById(R.id.notShowAgainText));
        // The checkbox and its text must not overlap the picture band, and the text must not
        // overlap the list.
        assertFalse(Rect.intersects(band, inWindow(activity.findViewById(R.id.notShowAgainCheckBox))));
        assertFalse(Rect.intersects(band, words) || Rect.intersects(words, inWindow(activity.findViewById(R.id.permissionsList))));
    }

    /** The rows of the permissions list that show whole on the screen. */
    private static Set<Integer> wholeRows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.permissionsList);
        Set<Integer> whole = new HashSet<>();
        Rect shown = new Rect();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // A row is whole when its visible height equals its height. For example, a 120 px row
            // clipped by 40 px shows 80 px and is left out. A null row is not laid out, and a
            // false result from getGlobalVisibleRect means it is fully hidden. Width is not
            // compared.
            if (row != null && row.getHeight() > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight()) whole.add(i);
        }
        return whole;
    }

    /**
     * Window coordinates let views in different parents be compared with Rect.intersects.
     */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void denied_permissions_still_lead_on_and_app_settings_can_be_opened() throws Exception {
        MainActivity activity = toPermissionsPage();
        Start.act(activity, "tap:toSettings");
        // The settings intent is read from the shadow, so the activity stays in front and the flow
        // can continue.
        Intent settings = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.garnorex.track.precision", settings.getDataString());

        // Denying still runs through all four requests.
        assertEquals(4, answerAll(activity, "deny").size());

        for (String permission : ALL) assertEquals(-1, ContextCompat.checkSelfPermission(activity, permission));
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // The onboarding flag stays unset, so SplashFragmentTest's routing would show onboarding
        // again on the next launch.
        assertFalse(App.get().getPreferenceStore().isDontShowAppOnboarding());
    }

    private static MainActivity toPermissionsPage() throws Exception {
        return toPermissionsPage(Start.launch().get());
    }

    private static MainActivity toPermissionsPage(MainActivity activity) throws Exception {
        // The three terms steps end on pager index 1, and the four next taps reach index 5, the
        // permissions page.
        for (String step : new String[]{"tap:termsCheckBox", "tap:notificationsCheckBox", "tap:doneButton",
                "tap:nextButton", "tap:nextButton", "tap:nextButton", "tap:nextButton"}) {
            Start.act(activity, step);
            Start.run(1);
        }
        return activity;
    }

    /** Taps the button that asks, then answers each request; returns the permissions of each request. */
    private static List<String> answerAll(MainActivity activity, String answer) throws Exception {
        List<String> asked = new ArrayList<>();
        Start.act(activity, "tap:letsGoButton");
        // Stops once navigation leaves onboarding. The cap of 10 ends the loop if requests keep
        // coming, so the assertions fail instead of the test hanging.
        while (App.get().getMainNavController().getCurrentDestination().getId() == R.id.appOnboardingFragment && asked.size() < 10) {
            asked.add(Arrays.toString(shadowOf((Activity) activity).getLastRequestedPermission().requestedPermissions));
            Start.act(activity, answer);
            Start.run(1);
        }
        return asked;
    }
}
