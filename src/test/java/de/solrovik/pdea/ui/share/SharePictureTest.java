package de.solrovik.pdea.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.garnorex.track.precision.R;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.RecordingDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/**
 * The share card of the sample stint the app imports at start, opened as the stint screens open it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePictureTest {

    @Test
    public void j65_shareCardShowsTheStint() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // the sample stint the app imports at start
        List<Recording> samples = List.of();
        for (int i = 0; i < 400 && (samples.isEmpty() || samples.get(0).getLapList().size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            App.getInstance().getDaoSession().clear();
            samples = App.getInstance().getRecordingDao().queryBuilder()
                    .where(RecordingDao.Properties.Name.eq("Sample drive")).list();
        }
        Recording sample = samples.get(0);

        Bundle args = new Bundle();
        args.putLong("recordingId", sample.getId());
        args.putLong("lapId", -1L);
        args.putBoolean("hideStatusAndNavigationBar", false);
        App.get().getMainNavController().navigate(R.id.sharePictureFragment, args);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        assertEquals("Kestrel Ridge Circuit", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Grand Prix", ((TextView) root.findViewById(R.id.variant)).getText().toString());
        // best lap, g-force, drive on limit and top speed of the stint (248.2 km/h) on the cards
        String cards = texts(root.findViewById(R.id.share_data));
        assertTrue(cards, cards.contains("Drive on limit") && cards.contains("248\nTop speed km/h"));
        // sharing waits for the picture made with the map snapshot
        assertFalse(root.findViewById(R.id.btnShare).isEnabled());
        // the toolbar with its back arrow stands at the top of the page, above the card's heading
        int[] toolbar = new int[2], heading = new int[2];
        root.findViewById(R.id.toolbar).getLocationInWindow(toolbar);
        root.findViewById(R.id.title).getLocationInWindow(heading);
        assertTrue(toolbar[1] + " / " + heading[1], toolbar[1] < heading[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j65_pictureWrittenAndHandedToTheShareSheet() throws Exception {
        Screen screen = new Screen().started();
        Recording sample = sample();
        Bundle args = new Bundle();
        // as the stint summary opens it: the recording only, the rest from the graph's defaults
        args.putLong("recordingId", sample.getId());
        // with the replayed car connected, the map is drawn and its snapshot taken
        ConnectionController car = App.get().getConnectionManager();
        car.loadSim("sim://992Ref.sim-v4");
        assertTrue(CarLocationProviderTest.await(20, car::isConnected));
        screen.go(R.id.sharePictureFragment, args);
        File picture = new File(StoragePaths.getDownloadExportDir(), "share_" + sample.getTimestampStart() + ".png");
        Intent send = share(screen.activity, picture);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(picture.length(), screen.activity.getContentResolver().openAssetFileDescriptor(stream, "r").getLength());
        // the figures stand on the page's white in the picture as on the screen, not on a transparent strip
        Bitmap png = android.graphics.BitmapFactory.decodeFile(picture.getPath());
        int strip = screen.activity.findViewById(R.id.share_data).getHeight();
        for (int y = png.getHeight() - strip; y < png.getHeight(); y++)
            for (int x = 0; x < png.getWidth(); x++)
                assertEquals(x + "," + y, 255, png.getPixel(x, y) >>> 24);
    }

    /** Back from the share card on the stint's summary, the summary turns with the phone again, as before the card opened. */
    @Test
    public void j65_backFromTheShareCardTheSummaryTurnsAgain() throws Exception {
        Screen screen = new Screen().started().go(R.id.mainFragment, null);
        Bundle args = new Bundle();
        args.putLong("recordingId", sample().getId());
        screen.go(R.id.stintSummary, args);
        int before = screen.activity.getRequestedOrientation();
        screen.go(R.id.sharePictureFragment, args);
        de.solrovik.pdea.Start.act(screen.activity, "back");
        Screen.run(1);
        assertEquals(before, screen.activity.getRequestedOrientation());
    }

    /** Once the picture is written and Share enabled, Share hands it to the share sheet: the intent it sends. */
    public static Intent share(android.app.Activity activity, File picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        assertTrue(CarLocationProviderTest.await(20, () -> root.findViewById(R.id.btnShare).isEnabled() && picture.length() > 0));
        // as on a device, the public Downloads folder lies in the external storage the share provider serves
        ShadowEnvironment.setExternalStorageDirectory(picture.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        root.findViewById(R.id.btnShare).performClick();
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The sample stint the app imports at start, once its laps are stored. */
    private static Recording sample() throws InterruptedException {
        List<Recording> samples = List.of();
        for (int i = 0; i < 400 && (samples.isEmpty() || samples.get(0).getLapList().size() < 3); i++) {
            Screen.run(1);
            App.getInstance().getDaoSession().clear();
            samples = App.getInstance().getRecordingDao().queryBuilder()
                    .where(RecordingDao.Properties.Name.eq("Sample drive")).list();
        }
        return samples.get(0);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
