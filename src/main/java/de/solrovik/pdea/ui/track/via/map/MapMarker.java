/*
 * Shows a preview of a track line (start, finish, start/finish or a numbered sector) on an image
 * button, then turns it into markers on a GoogleMap. Every image method builds three images
 * together: a BitmapDescriptor for map markers, plus an active and a grey bitmap for the button
 * itself. setMarkerValidation switches the button between the active and the grey bitmap.
 * addMarker, updateMarker and addTrackMarker all place flat, draggable markers with whatever
 * descriptor the last image method built. An image method therefore has to run before any marker
 * is placed, and the sector images depend on sectorCount and editMode being set first.
 */
package de.solrovik.pdea.ui.track.via.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garnorex.toolkit.PAGImageButton;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps;

public class MapMarker extends PAGImageButton {

    /**
     * Icon given to map markers, built from the smaller inactive drawables; it stays null until an
     * image method runs.
     */
    private BitmapDescriptor markerDescriptor = null;

    /**
     * Shown on the button while the line is valid; greyBitmap is shown while it is invalid.
     */
    private Bitmap activeBitmap = null;
    private Bitmap greyBitmap = null;

    /**
     * Records which of the two bitmaps is showing. setMarkerValidation redraws only when the new
     * value differs from this one.
     */
    private boolean markerValid = true;
    /**
     * Number printed on sector images by applySectorImage and by setSectorMarker when that method
     * gets no marker; only setSectorCount changes it.
     */
    private int sectorCount = 0;

    /**
     * While true, applySectorImage and updateSectorImage leave the current images alone;
     * setSectorMarker ignores this flag.
     */
    private boolean editMode = false;

    public MapMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives the button the rotation grabber as its background, behind whichever bitmap is set.
        setBackgroundResource(R.drawable.createtrack_rotation_grabber);
    }

    private void applyFinishImage() {
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                R.drawable.ic_createtrack_startfinish_inactive_63_x_50));
        activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                R.drawable.ic_createtrack_startfinish_active_90_x_57);
        greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                R.drawable.ic_createtrack_startfinish_grey_90_x_57);
        setImageBitmap(activeBitmap);
        markerValid = true;
    }

    private void applySectorImage() {
        if (editMode) {
            return;
        }
        // Uses the field sectorCount, so setSectorCount must be called before a SET_SECTOR type
        // for the label to show the intended number.
        final String content = String.format(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), sectorCount);
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                content, R.drawable.ic_createtrack_sector_inactive_63_x_50));
        activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                content, R.drawable.ic_createtrack_sector_active_90_x_57);
        greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                content, R.drawable.ic_createtrack_sector_grey_90_x_57);
        setImageBitmap(activeBitmap);
        markerValid = true;
    }

    private void applyStartFinishImage() {
        // The descriptor for start/finish comes from a ready-made default icon rather than a text
        // icon, while the button bitmaps still stack the two labels.
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createStartFinishLineDefaultIcon());
        activeBitmap = MarkerBitmaps.Companion.createTwoLineIcon(
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                R.drawable.ic_createtrack_startfinish_active_90_x_57);
        greyBitmap = MarkerBitmaps.Companion.createTwoLineIcon(
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                R.drawable.ic_createtrack_startfinish_grey_90_x_57);
        setImageBitmap(activeBitmap);
        markerValid = true;
    }

    private void applyStartImage() {
        // Reads the label through getResources rather than App, so the string resolves against
        // this view's context.
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                getResources().getString(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                R.drawable.ic_createtrack_startfinish_inactive_63_x_50));
        activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                getResources().getString(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                R.drawable.ic_createtrack_startfinish_active_90_x_57);
        greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                getResources().getString(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                R.drawable.ic_createtrack_startfinish_grey_90_x_57);
        setImageBitmap(activeBitmap);
        markerValid = true;
    }

    public void setMarkerType(TrackMapViewModel.LineSetupState type) {
        // Each apply method resets markerValid when it shows the active bitmap. If a stale false
        // were kept, a later setMarkerValidation(false) would be a no-op and leave the active image
        // showing.
        // Any other type leaves the previous images and descriptor in place.
        switch (type) {
            case SET_START:
                applyStartImage();
                break;
            case SET_FINISH:
                applyFinishImage();
                break;
            case SET_SECTOR:
                applySectorImage();
                break;
            case SET_START_FINISH:
                applyStartFinishImage();
                break;
        }
    }

    /**
     * Labels the images with the argument, not the field, and does not store it; getSectorCount
     * keeps returning the old value until setSectorCount is called. Unlike the apply methods, this
     * leaves markerValid unchanged.
     */
    public void updateSectorImage(int sectorCount) {
        if (editMode) {
            return;
        }
        final String content = String.format(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), sectorCount);
        markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                content, R.drawable.ic_createtrack_sector_inactive_63_x_50));
        activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                content, R.drawable.ic_createtrack_sector_active_90_x_57);
        greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                content, R.drawable.ic_createtrack_sector_grey_90_x_57);
        setImageBitmap(activeBitmap);
    }

    // Labels the images from the given marker, or from the current sector count when there is none.
    public void setSectorMarker(Marker marker) {
        // Formats the marker's tag into the sector label, so the tag set when the sector marker
        // was created decides the number shown.
        final String content = marker != null
                ? String.format(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), marker.getTag())
                : null;
        if (content != null) {
            markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                    content, R.drawable.ic_createtrack_sector_inactive_63_x_50));
            activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                    content, R.drawable.ic_createtrack_sector_active_90_x_57);
            greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                    content, R.drawable.ic_createtrack_sector_grey_90_x_57);
        } else {
            final String contentNew = String.format(App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), sectorCount);
            markerDescriptor = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.Companion.createTextIcon(
                    contentNew, R.drawable.ic_createtrack_sector_inactive_63_x_50));
            activeBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                    contentNew, R.drawable.ic_createtrack_sector_active_90_x_57);
            greyBitmap = MarkerBitmaps.Companion.createOneLineIcon(
                    contentNew, R.drawable.ic_createtrack_sector_grey_90_x_57);
        }
        setImageBitmap(activeBitmap);
        markerValid = true;
    }

    public int getSectorCount() {
        return sectorCount;
    }

    // Places the marker at the current camera target, turned like this view.
    public Marker addMarker(GoogleMap googleMap) {
        // Reads the position at call time, so the marker lands wherever the camera is centred at
        // that moment.
        final LatLng target = googleMap.getCameraPosition().target;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(markerDescriptor);
        markerOptions.position(target);
        // All three marker builders use the same anchor, flat setting and draggable setting, so a
        // marker rebuilt by updateMarker lines up with one from addMarker.
        markerOptions.anchor(0.5f, 0.475f);
        // A flat marker lies on the map surface, so its rotation stays fixed relative to the map
        // while the camera turns.
        markerOptions.flat(true);
        markerOptions.rotation(getRotation());
        // placed lines are draggable: validation compares the grabber against draggable markers only
        markerOptions.draggable(true);

        return googleMap.addMarker(markerOptions);
    }

    /**
     * Adds a new marker with the current descriptor at the old marker's position and rotation. The
     * old marker is not removed here, so the caller has to remove it or both stay on the map.
     */
    public Marker updateMarker(Marker oldMarker, GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(markerDescriptor);
        markerOptions.position(oldMarker.getPosition());
        markerOptions.anchor(0.5f, 0.475f);
        markerOptions.flat(true);
        markerOptions.rotation(oldMarker.getRotation());
        markerOptions.draggable(true);

        return googleMap.addMarker(markerOptions);
    }

    public Marker addTrackMarker(TrackMarker marker, GoogleMap googleMap) {
        // Rebuilds a saved line from its stored coordinates and direction, using the descriptor
        // from the last image method.
        LatLng position = new LatLng(marker.getLatitude(), marker.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(markerDescriptor);
        markerOptions.position(position);
        markerOptions.anchor(0.5f, 0.475f);
        markerOptions.flat(true);
        markerOptions.rotation(marker.getDirection());
        markerOptions.draggable(true);

        return googleMap.addMarker(markerOptions);
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public void setMarkerValidation(boolean markerValid) {
        // Skips the work when the state has not changed. For example, two calls with false in a
        // row swap to the grey bitmap only once.
        if (this.markerValid != markerValid) {
            this.markerValid = markerValid;
            if (markerValid) {
                setImageBitmap(activeBitmap);
            } else {
                setImageBitmap(greyBitmap);
            }
            // Refreshes the view's drawable state after the bitmap swap.
            drawableStateChanged();
        }
    }

    /**
     * Only stores the value; the images change on the next applySectorImage or setSectorMarker
     * call that has no marker.
     */
    public void setSectorCount(final int count) {
        sectorCount = count;
    }
}
