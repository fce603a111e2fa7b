/*
 * Stand-in for the map module of the Google Play services app, a host these machines lack. The
 * served play-services-maps draws only through that app: its MapView and SupportMapFragment ask
 * the app's creator for their delegates, and GoogleMap, Marker, Polyline, TileOverlay,
 * GroundOverlay, UiSettings, Projection, CameraUpdateFactory and BitmapDescriptorFactory hand
 * every call to delegates that creator made. This creator keeps what the app puts on a map as
 * plain state: markers, polylines, tile overlays (asked for the tiles in view whenever the camera
 * stops, as a map does), ground overlays, the camera (a move takes effect at once; its listeners
 * and callbacks follow on the main thread), padding, map type, the projection between the view
 * and the map (Web Mercator, 256 dp tiles) and a snapshot drawn from that state.
 * install() hands the creator to the library where the library keeps the creator it has loaded.
 * The delegates implement the library's own interfaces (play-services-maps 19.0.0, under the
 * names javap shows in its jar).
 */
package standin.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlayServicesMaps {

    /** REASON_DEVELOPER_ANIMATION of GoogleMap.OnCameraMoveStartedListener. */
    private static final int DEVELOPER_MOVE = 3;
    /**
     * These limits are fixed: every camera is clamped to 2..21 and getMaxZoomLevel always answers
     * 21, while a real map's maximum zoom depends on the map type and on the place in view.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    /** Every map made since install, the latest last. */
    public static final List<HostMap> MAPS = new CopyOnWriteArrayList<>();

    private static final ExecutorService TILES = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "map tiles");
        thread.setDaemon(true);
        return thread;
    });

    // Delegate methods of the shapes, as Marker, Polyline, TileOverlay and GroundOverlay call them:
    // method, then get/set of a property, or remove, id, hash, same (equals), clear (tile cache).
    private static final Map<String, String[]> MARKER = table("zzE same,zzg hash,zzk id,zzo remove,"
            + "zzF get draggable,zzG get flat,zzH get infoWindowShown,zzI get visible,zzj get position,zzd get alpha,"
            + "zze get rotation,zzf get zIndex,zzi get tag,zzl get snippet,zzm get title,"
            + "zzp set alpha,zzq set anchor,zzr set draggable,zzs set flat,zzt set icon,zzv set infoWindowAnchor,"
            + "zzw set position,zzx set rotation,zzy set snippet,zzz set tag,zzA set title,zzB set visible,zzC set zIndex,"
            + "zzn off infoWindowShown,zzD on infoWindowShown");
    private static final Map<String, String[]> POLYLINE = table("zzD same,zzh hash,zzl id,zzp remove,"
            + "zzE get clickable,zzF get geodesic,zzG get visible,zzj get endCap,zzk get startCap,zzd get width,"
            + "zze get zIndex,zzf get color,zzg get jointType,zzi get tag,zzn get points,zzm get pattern,zzo get spans,"
            + "zzq set clickable,zzr set color,zzs set endCap,zzt set geodesic,zzu set jointType,zzv set pattern,"
            + "zzw set points,zzx set spans,zzy set startCap,zzz set tag,zzA set visible,zzB set width,zzC set zIndex");
    private static final Map<String, String[]> TILE_OVERLAY = table("zzn same,zzf hash,zzg id,zzi remove,zzh clear,"
            + "zzo get fadeIn,zzp get visible,zzd get transparency,zze get zIndex,"
            + "zzj set fadeIn,zzk set transparency,zzl set visible,zzm set zIndex");
    private static final Map<String, String[]> GROUND_OVERLAY = table("zzz same,zzi hash,zzm id,zzn remove,"
            + "zzA get clickable,zzB get visible,zzk get position,zzl get bounds,zzd get bearing,zze get height,"
            + "zzf get transparency,zzg get width,zzh get zIndex,zzj get tag,"
            + "zzo set bearing,zzp set clickable,zzq set width,zzr set dimensions,zzs set image,zzt set position,"
            + "zzu set bounds,zzv set tag,zzw set transparency,zzx set visible,zzy set zIndex");

    private PlayServicesMaps() {
    }

    /** Hands this creator to the maps library, as its loader does with the Play services app's. */
    public static void install() throws ReflectiveOperationException {
        Class<?> creatorType = Class.forName("com.google.android.gms.maps.internal.zzf");
        Object creator = proxy(creatorType, (name, args) -> {
            switch (name) {
                case "zzd": // the renderer
                    return 1;
                case "zze":
                    return cameraUpdateFactory();
                case "zzf": // a map fragment's delegate, for its activity
                    return new HostMap(context(args[0]), null).fragmentDelegate();
                case "zzg": // a map view's delegate, for its context
                    return new HostMap(context(args[0]), (GoogleMapOptions) args[1]).viewDelegate();
                case "zzj":
                    return bitmapDescriptorFactory();
                default:
                    return null;
            }
        });
        for (Field field : Class.forName("com.google.android.gms.maps.internal.zzcc").getDeclaredFields()) {
            if (field.getType() == creatorType) {
                field.setAccessible(true);
                field.set(null, creator);
            }
        }
    }

    private static android.content.Context context(Object wrapped) {
        return (android.content.Context) ObjectWrapper.unwrap((IObjectWrapper) wrapped);
    }

    /** Runs on the main thread once it has done what it is doing. */
    static void post(Runnable run) {
        new Handler(Looper.getMainLooper()).post(run);
    }

    /** The map made last. */
    public static HostMap last() {
        return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    /** A camera move as CameraUpdateFactory makes it: where it takes the camera of a map. */
    interface Move {
        CameraPosition from(HostMap map);
    }

    private static Object cameraUpdateFactory() throws ClassNotFoundException {
        return proxy(Class.forName("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate"), (name, args) -> {
            Move move;
            switch (name) {
                case "newCameraPosition":
                    move = map -> (CameraPosition) args[0];
                    break;
                case "newLatLng":
                    move = map -> map.camera((LatLng) args[0], map.camera.zoom);
                    break;
                case "newLatLngZoom":
                    move = map -> map.camera((LatLng) args[0], (Float) args[1]);
                    break;
                case "newLatLngBounds":
                    move = map -> map.fit((LatLngBounds) args[0], map.width() - map.padding[0] - map.padding[2],
                            map.height() - map.padding[1] - map.padding[3], (Integer) args[1]);
                    break;
                case "newLatLngBoundsWithSize":
                    move = map -> map.fit((LatLngBounds) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                    break;
                case "scrollBy":
                    move = map -> map.camera(map.fromScreen(Math.round(map.centerX() + (Float) args[0]),
                            Math.round(map.centerY() + (Float) args[1])), map.camera.zoom);
                    break;
                case "zoomBy":
                case "zoomByWithFocus":
                    // zoomByWithFocus ignores its focus point and zooms about the camera target,
                    // while a real map keeps the focus pixel at the same place on screen.
                    move = map -> map.camera(map.camera.target, map.camera.zoom + (Float) args[0]);
                    break;
                case "zoomIn":
                    move = map -> map.camera(map.camera.target, map.camera.zoom + 1);
                    break;
                case "zoomOut":
                    move = map -> map.camera(map.camera.target, map.camera.zoom - 1);
                    break;
                case "zoomTo":
                    move = map -> map.camera(map.camera.target, (Float) args[0]);
                    break;
                default:
                    return null;
            }
            return ObjectWrapper.wrap(move);
        });
    }

    private static Object bitmapDescriptorFactory() throws ClassNotFoundException {
        // what a descriptor is made from: a bitmap, or the resource, asset or file that holds one
        return proxy(Class.forName("com.google.android.gms.internal.maps.zzi"), (name, args) -> {
            switch (name) {
                case "zzg":
                    return ObjectWrapper.wrap(args[0]);
                case "zzh":
                case "zzi":
                    return ObjectWrapper.wrap(BitmapFactory.decodeFile(String.valueOf(args[0])));
                default:
                    // Any other factory call is wrapped as its first argument, or as a placeholder
                    // string when it has none; bitmap() draws such a descriptor only when that
                    // argument is a resource id, so markers using other kinds of descriptor are
                    // left out of a snapshot, where a real map draws them.
                    return ObjectWrapper.wrap(args.length > 0 ? args[0] : "default marker");
            }
        });
    }

    /** One map: what the app put on it, its camera and its view. */
    public static final class HostMap {
        public final List<Shape> markers = new CopyOnWriteArrayList<>();
        public final List<Shape> polylines = new CopyOnWriteArrayList<>();
        public final List<Shape> tileOverlays = new CopyOnWriteArrayList<>();
        public final List<Shape> groundOverlays = new CopyOnWriteArrayList<>();
        public volatile CameraPosition camera;
        public int mapType = 1;
        final int[] padding = new int[4];
        private final Map<String, Object> listeners = new HashMap<>();
        private final Map<String, Boolean> uiSettings = new HashMap<>();
        private final android.content.Context context;
        private FrameLayout view;
        private Object delegate;
        private int shapes;

        HostMap(android.content.Context context, GoogleMapOptions options) {
            this.context = context;
            camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
            if (options != null && options.getCamera() != null) camera = camera(options.getCamera().target, options.getCamera().zoom);
            if (options != null && options.getMapType() >= 0) mapType = options.getMapType();
            MAPS.add(this);
        }

        public View view() {
            return view;
        }

        /** Taps a marker, as a user does on the map. */
        public boolean click(Shape marker) {
            Object listener = listeners.get("setOnMarkerClickListener");
            return listener != null && (Boolean) call(listener, "zzb", marker.delegate);
        }

        private View createView() {
            if (view == null) view = new FrameLayout(context);
            // a map fragment whose view is made again (back from another screen) is handed the same view, off its old parent
            else if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        Object viewDelegate() throws ClassNotFoundException {
            return proxy(Class.forName("com.google.android.gms.maps.internal.IMapViewDelegate"), (name, args) -> {
                switch (name) {
                    case "onCreate":
                        createView();
                        return null;
                    case "getView":
                        return ObjectWrapper.wrap(view);
                    case "getMap":
                        return map();
                    case "getMapAsync":
                        ready(args[0]);
                        return null;
                    default:
                        return null;
                }
            });
        }

        Object fragmentDelegate() throws ClassNotFoundException {
            return proxy(Class.forName("com.google.android.gms.maps.internal.IMapFragmentDelegate"), (name, args) -> {
                switch (name) {
                    case "onCreateView":
                        return ObjectWrapper.wrap(createView());
                    case "getMap":
                        return map();
                    case "isReady":
                        return true;
                    case "getMapAsync":
                        ready(args[0]);
                        return null;
                    default:
                        return null;
                }
            });
        }

        /** The map is handed over once the main thread has laid out the view, as a map does. */
        private void ready(Object callback) throws ClassNotFoundException {
            Object map = map();
            post(() -> call(callback, "zzb", map));
        }

        private Object map() throws ClassNotFoundException {
            if (delegate == null) {
                delegate = proxy(Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"), this::mapCall);
            }
            return delegate;
        }

        private Object mapCall(String name, Object[] args) throws Exception {
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                    move((IObjectWrapper) args[0], null);
                    return null;
                case "animateCamera":
                    move((IObjectWrapper) args[0], null);
                    return null;
                case "animateCameraWithCallback":
                    move((IObjectWrapper) args[0], args[1]);
                    return null;
                // The duration argument is ignored, and the callback always gets onFinish and
                // never onCancel, because the move here is never interrupted.
                case "animateCameraWithDurationAndCallback":
                    move((IObjectWrapper) args[0], args[2]);
                    return null;
                case "getMapType":
                    return mapType;
                case "setMapType":
                    mapType = (Integer) args[0];
                    return null;
                case "setPadding":
                    for (int i = 0; i < 4; i++) padding[i] = (Integer) args[i];
                    return null;
                case "getMaxZoomLevel":
                    return MAX_ZOOM;
                case "getMinZoomLevel":
                    return MIN_ZOOM;
                case "getUiSettings":
                    // setCompassEnabled(false) turns what isCompassEnabled() tells off
                    return proxy(Class.forName("com.google.android.gms.maps.internal.IUiSettingsDelegate"), (setting, values) -> {
                        if (setting.startsWith("set")) uiSettings.put(setting.substring(3), (Boolean) values[0]);
                        return setting.startsWith("is") ? uiSettings.getOrDefault(setting.substring(2), true) : null;
                    });
                case "getProjection":
                    return proxy(Class.forName("com.google.android.gms.maps.internal.IProjectionDelegate"), (call, values) -> {
                        switch (call) {
                            case "toScreenLocation":
                            case "toScreenLocationWithAltitude":
                                return ObjectWrapper.wrap(toScreen((LatLng) values[0]));
                            case "fromScreenLocation":
                                Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) values[0]);
                                return fromScreen(point.x, point.y);
                            case "getVisibleRegion":
                                return visibleRegion();
                            default:
                                return null;
                        }
                    });
                case "addMarker":
                    return marker((MarkerOptions) args[0]);
                case "addPolyline":
                    return polyline((PolylineOptions) args[0]);
                case "addTileOverlay":
                    return tileOverlay((TileOverlayOptions) args[0]);
                case "addGroundOverlay":
                    return groundOverlay((GroundOverlayOptions) args[0]);
                case "clear":
                    markers.clear();
                    polylines.clear();
                    tileOverlays.clear();
                    groundOverlays.clear();
                    return null;
                case "setOnMapLoadedCallback":
                    listeners.put(name, args[0]);
                    // the map has loaded what it shows once the main thread has run on
                    if (args[0] != null) post(() -> call(args[0], "zzb"));
                    return null;
                case "snapshot":
                    Bitmap into = args[1] != null ? (Bitmap) ObjectWrapper.unwrap((IObjectWrapper) args[1]) : null;
                    post(() -> call(args[0], "zzb", snapshot(into)));
                    return null;
                case "useViewLifecycleWhenInFragment":
                    return false;
                default:
                    if (name.startsWith("setOn")) listeners.put(name, args[0]);
                    return null;
            }
        }

        // the camera

        float density() {
            return view != null ? view.getResources().getDisplayMetrics().density : 1f;
        }

        /**
         * Before layout this falls back on the display size, or 1080x1920 without a view, so
         * newLatLngBounds(bounds, padding) works then too, where a real map throws
         * IllegalStateException until it has been laid out.
         */
        int width() {
            return view != null && view.getWidth() > 0 ? view.getWidth()
                    : view != null ? view.getResources().getDisplayMetrics().widthPixels : 1080;
        }

        int height() {
            return view != null && view.getHeight() > 0 ? view.getHeight()
                    : view != null ? view.getResources().getDisplayMetrics().heightPixels : 1920;
        }

        float centerX() {
            return padding[0] + (width() - padding[0] - padding[2]) / 2f;
        }

        float centerY() {
            return padding[1] + (height() - padding[1] - padding[3]) / 2f;
        }

        CameraPosition camera(LatLng target, float zoom) {
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), camera.tilt, camera.bearing);
        }

        /** The camera that shows the bounds in a width x height area, padding inside it. */
        CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
            double innerWidth = width - 2.0 * padding;
            double innerHeight = height - 2.0 * padding;
            if (innerWidth <= 0 || innerHeight <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
            }
            double[] southWest = world(bounds.southwest, 0);
            double[] northEast = world(bounds.northeast, 0);
            double spanX = northEast[0] - southWest[0];
            if (spanX < 0) spanX += 256 * density();
            double spanY = southWest[1] - northEast[1];
            double scale = Math.min(spanX > 0 ? innerWidth / spanX : Double.MAX_VALUE,
                    spanY > 0 ? innerHeight / spanY : Double.MAX_VALUE);
            float zoom = (float) (Math.log(scale) / Math.log(2));
            return camera(latLng((southWest[0] + southWest[0] + spanX) / 2, (southWest[1] + northEast[1]) / 2, 0), zoom);
        }

        private void move(IObjectWrapper update, Object callback) {
            camera = ((Move) ObjectWrapper.unwrap(update)).from(this);
            post(() -> {
                Object started = listeners.get("setOnCameraMoveStartedListener");
                if (started != null) call(started, "zzb", DEVELOPER_MOVE);
                // zzc is onFinish of the CancelableCallback
                if (callback != null) call(callback, "zzc");
                // Only the move-started and idle listeners are called here; a listener stored
                // through setOnCameraMoveListener is never called, unlike a real map, which calls
                // it while the camera moves.
                Object idle = listeners.get("setOnCameraIdleListener");
                if (idle != null) call(idle, "zzb");
                fetchTiles();
            });
        }

        // Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.

        private double worldSize(float zoom) {
            return 256 * density() * Math.pow(2, zoom);
        }

        private double[] world(LatLng position, float zoom) {
            double size = worldSize(zoom);
            double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, position.latitude))));
            return new double[]{(position.longitude + 180) / 360 * size,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
        }

        private LatLng latLng(double x, double y, float zoom) {
            double size = worldSize(zoom);
            double longitude = x / size * 360 - 180;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
            return new LatLng(latitude, longitude);
        }

        /**
         * Tilt and bearing stay on the camera but are ignored here and in fromScreen, so the
         * projection is that of a flat, north-up map; a real map's projection turns and tilts with
         * the camera.
         */
        public Point toScreen(LatLng position) {
            double[] center = world(camera.target, camera.zoom);
            double[] at = world(position, camera.zoom);
            return new Point((int) Math.round(centerX() + at[0] - center[0]), (int) Math.round(centerY() + at[1] - center[1]));
        }

        LatLng fromScreen(int x, int y) {
            double[] center = world(camera.target, camera.zoom);
            return latLng(center[0] + x - centerX(), center[1] + y - centerY(), camera.zoom);
        }

        public VisibleRegion visibleRegion() {
            LatLng nearLeft = fromScreen(0, height());
            LatLng nearRight = fromScreen(width(), height());
            LatLng farLeft = fromScreen(0, 0);
            LatLng farRight = fromScreen(width(), 0);
            LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                    .include(farLeft).include(farRight).build();
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
        }

        // what is on the map

        private Object marker(MarkerOptions options) throws ClassNotFoundException {
            Shape marker = new Shape(this, markers, "m" + shapes++);
            marker.values.put("position", options.getPosition());
            marker.values.put("title", options.getTitle());
            marker.values.put("snippet", options.getSnippet());
            marker.values.put("rotation", options.getRotation());
            marker.values.put("visible", options.isVisible());
            marker.values.put("draggable", options.isDraggable());
            marker.values.put("flat", options.isFlat());
            marker.values.put("alpha", options.getAlpha());
            marker.values.put("zIndex", options.getZIndex());
            marker.values.put("anchor", new float[]{options.getAnchorU(), options.getAnchorV()});
            marker.values.put("infoWindowShown", false);
            BitmapDescriptor icon = options.getIcon();
            marker.values.put("icon", icon != null ? icon.zza() : null);
            return marker.delegate("com.google.android.gms.internal.maps.zzah", MARKER);
        }

        private Object polyline(PolylineOptions options) throws ClassNotFoundException {
            Shape polyline = new Shape(this, polylines, "pl" + shapes++);
            polyline.values.put("points", new ArrayList<>(options.getPoints()));
            polyline.values.put("width", options.getWidth());
            polyline.values.put("color", options.getColor());
            polyline.values.put("visible", options.isVisible());
            polyline.values.put("clickable", options.isClickable());
            polyline.values.put("geodesic", options.isGeodesic());
            polyline.values.put("zIndex", options.getZIndex());
            polyline.values.put("jointType", options.getJointType());
            polyline.values.put("startCap", options.getStartCap());
            polyline.values.put("endCap", options.getEndCap());
            polyline.values.put("pattern", options.getPattern());
            return polyline.delegate("com.google.android.gms.internal.maps.zzap", POLYLINE);
        }

        private Object tileOverlay(TileOverlayOptions options) throws ClassNotFoundException {
            Shape overlay = new Shape(this, tileOverlays, "to" + shapes++);
            overlay.values.put("provider", options.getTileProvider());
            overlay.values.put("visible", options.isVisible());
            overlay.values.put("fadeIn", options.getFadeIn());
            overlay.values.put("transparency", options.getTransparency());
            overlay.values.put("zIndex", options.getZIndex());
            overlay.values.put("tiles", new ConcurrentHashMap<String, Tile>());
            Object delegate = overlay.delegate("com.google.android.gms.internal.maps.zzau", TILE_OVERLAY);
            post(this::fetchTiles);
            return delegate;
        }

        private Object groundOverlay(GroundOverlayOptions options) throws ClassNotFoundException {
            Shape overlay = new Shape(this, groundOverlays, "go" + shapes++);
            overlay.values.put("position", options.getLocation());
            // Position and bounds are kept as given and never derived from each other: an overlay
            // made with a position keeps null bounds and is skipped by snapshot, and a later set
            // of position or dimensions leaves the bounds as they were, while a real ground
            // overlay computes one from the other.
            overlay.values.put("bounds", options.getBounds());
            overlay.values.put("width", options.getWidth());
            overlay.values.put("height", options.getHeight());
            overlay.values.put("bearing", options.getBearing());
            overlay.values.put("transparency", options.getTransparency());
            overlay.values.put("zIndex", options.getZIndex());
            overlay.values.put("visible", options.isVisible());
            overlay.values.put("clickable", options.isClickable());
            overlay.values.put("image", options.getImage() != null ? options.getImage().zza() : null);
            return overlay.delegate("com.google.android.gms.internal.maps.zzv", GROUND_OVERLAY);
        }

        /** Asks each visible tile overlay for the tiles in view that it has not given yet, off the main thread. */
        private void fetchTiles() {
            int zoom = (int) Math.floor(camera.zoom);
            double tile = 256 * density();
            double[] center = world(camera.target, zoom);
            double left = center[0] - centerX(), top = center[1] - centerY();
            int count = 1 << zoom;
            for (Shape overlay : tileOverlays) {
                if (!Boolean.TRUE.equals(overlay.values.get("visible"))) continue;
                TileProvider provider = (TileProvider) overlay.values.get("provider");
                @SuppressWarnings("unchecked")
                Map<String, Tile> tiles = (Map<String, Tile>) overlay.values.get("tiles");
                for (int x = (int) Math.floor(left / tile); x <= (int) Math.floor((left + width()) / tile); x++) {
                    for (int y = Math.max(0, (int) Math.floor(top / tile)); y <= Math.min(count - 1, (int) Math.floor((top + height()) / tile)); y++) {
                        String key = zoom + "/" + Math.floorMod(x, count) + "/" + y;
                        int tileX = Math.floorMod(x, count), tileY = y;
                        TILES.execute(() -> {
                            if (tiles.containsKey(key)) return;
                            Tile made = provider.getTile(tileX, tileY, zoom);
                            if (made != null) tiles.put(key, made);
                        });
                    }
                }
            }
        }

        /** What the map shows: its polylines, ground overlays and marker icons, drawn in the view's size. */
        Bitmap snapshot(Bitmap into) {
            // Unlike a real snapshot of the rendered map, this has no base map or tile overlays,
            // only a flat colour for the map type; ground overlays ignore bearing, transparency
            // and visibility, polylines are straight screen lines without geodesic curves, caps,
            // joints or patterns, and markers ignore alpha, rotation and flatness.
            Bitmap bitmap = into != null ? into : Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(mapType == 2 || mapType == 4 ? Color.rgb(40, 52, 40) : Color.rgb(229, 227, 223));
            for (Shape overlay : groundOverlays) {
                Bitmap image = bitmap(overlay.values.get("image"));
                LatLngBounds bounds = (LatLngBounds) overlay.values.get("bounds");
                if (image == null || bounds == null) continue;
                Point southWest = toScreen(bounds.southwest), northEast = toScreen(bounds.northeast);
                canvas.drawBitmap(image, null, new RectF(southWest.x, northEast.y, northEast.x, southWest.y), null);
            }
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            for (Shape polyline : polylines) {
                if (!Boolean.TRUE.equals(polyline.values.get("visible"))) continue;
                @SuppressWarnings("unchecked")
                List<LatLng> points = (List<LatLng>) polyline.values.get("points");
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    Point at = toScreen(points.get(i));
                    if (i == 0) path.moveTo(at.x, at.y);
                    else path.lineTo(at.x, at.y);
                }
                line.setColor((Integer) polyline.values.get("color"));
                line.setStrokeWidth((Float) polyline.values.get("width"));
                canvas.drawPath(path, line);
            }
            for (Shape marker : markers) {
                Bitmap icon = bitmap(marker.values.get("icon"));
                if (icon == null || !Boolean.TRUE.equals(marker.values.get("visible"))) continue;
                Point at = toScreen((LatLng) marker.values.get("position"));
                float[] anchor = (float[]) marker.values.get("anchor");
                canvas.drawBitmap(icon, at.x - anchor[0] * icon.getWidth(), at.y - anchor[1] * icon.getHeight(), null);
            }
            return bitmap;
        }

        private Bitmap bitmap(Object descriptor) {
            Object made = descriptor instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) descriptor) : null;
            if (made instanceof Integer && view != null) return BitmapFactory.decodeResource(view.getResources(), (Integer) made);
            return made instanceof Bitmap ? (Bitmap) made : null;
        }
    }

    /** A marker, polyline, tile overlay or ground overlay on a map, with what was set on it. */
    public static final class Shape {
        public final String id;
        final Map<String, Object> values = java.util.Collections.synchronizedMap(new HashMap<>());
        private final HostMap map;
        private final List<Shape> list;
        private Object delegate;

        Shape(HostMap map, List<Shape> list, String id) {
            this.map = map;
            this.list = list;
            this.id = id;
            list.add(this);
        }

        public Object get(String name) {
            Object value = values.get(name);
            return value instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) value) : value;
        }

        Object delegate(String type, Map<String, String[]> table) throws ClassNotFoundException {
            delegate = proxy(Class.forName(type), (name, args) -> {
                String[] op = table.get(name);
                if (op == null) return null;
                switch (op[0]) {
                    case "get":
                        return values.get(op[1]);
                    case "set":
                        if (args[0] == null) values.remove(op[1]);
                        else values.put(op[1], args.length == 1 ? args[0] : args.clone());
                        return null;
                    // Turning a flag on or off only records it; for infoWindowShown no window is
                    // drawn or hidden, as a real marker's would be.
                    case "on":
                    case "off":
                        values.put(op[1], op[0].equals("on"));
                        return null;
                    case "remove":
                        list.remove(this);
                        return null;
                    case "id":
                        return id;
                    case "hash":
                        return id.hashCode();
                    case "same":
                        return args[0] == delegate;
                    case "clear":
                        ((Map<?, ?>) values.get("tiles")).clear();
                        post(map::fetchTiles);
                        return null;
                    default:
                        return null;
                }
            });
            return delegate;
        }
    }

    // plumbing

    interface Calls {
        Object call(String name, Object[] args) throws Exception;
    }

    private static Map<String, String[]> table(String entries) {
        Map<String, String[]> table = new HashMap<>();
        for (String entry : entries.split(",")) {
            String[] parts = entry.trim().split(" ");
            table.put(parts[0], parts.length == 3 ? new String[]{parts[1], parts[2]} : new String[]{parts[1]});
        }
        return table;
    }

    /** An object of the library's delegate interface whose calls go to calls, by method name. */
    private static Object proxy(Class<?> type, Calls calls) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Object[] values = args == null ? new Object[0] : args;
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return self == values[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(self));
                }
            }
            if (method.getName().equals("asBinder")) return null;
            Object result = calls.call(method.getName(), values);
            Class<?> returns = method.getReturnType();
            // Calls the stub does not handle do nothing and answer null, or false or zero for a
            // primitive return, where the library's own delegate would act on them.
            if (result != null || !returns.isPrimitive() || returns == void.class) return result;
            if (returns == boolean.class) return false;
            if (returns == float.class) return 0f;
            if (returns == double.class) return 0d;
            if (returns == long.class) return 0L;
            return 0;
        });
    }

    /** Calls a callback the library handed over (its own stub of the callback interface). */
    static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                try {
                    // the library's own stubs are classes of its package
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(target.getClass() + " has no " + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i] == int.class ? Integer.class : types[i];
            if (args[i] != null && !type.isInstance(args[i])) return false;
        }
        return true;
    }
}
