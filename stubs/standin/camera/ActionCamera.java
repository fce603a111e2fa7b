/*
 * Stand-in for the action camera's web interface on its Wi-Fi, a device these machines lack: a
 * plain HTTP server on this machine answering the requests the app's ExternalCameraUtils makes.
 * GET /gp/gpControl/info gives the camera's model; /gp/gpControl/status its status and the
 * settings it holds; /gp/gpControl/setting/<id>/<value> sets one; /gp/gpMediaList lists the clips
 * given on its command line (folder 100GOPRO, named GH01nnnn.MP4 in their order, with their size
 * and time); /gp/gpMediaMetadata?t=videoinfo&p=100GOPRO/<name> gives a clip's length in seconds,
 * read from its MP4 header; /gp/gpMediaMetadata?p=100GOPRO/<name> its thumbnail (a plain grey 16:9
 * JPEG, drawn by nobody); /videos/DCIM/100GOPRO/<name> gives the clip, and GL01nnnn.LRV its low-resolution preview (the same clip). The camera
 * answers on each port it is given, the same on all, as the app reaches it on two: port 80 for the
 * commands and 8080 for the media list and the videos.
 *
 *   java -cp target/classes standin.camera.ActionCamera [port] [port] clip.mp4...
 *
 * The app finds it through the setting preference.cameraHost (default the camera's own address).
 */
package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ActionCamera implements Closeable {

    private static final String MODEL = "HERO9 Black";
    private static final int MODEL_NUMBER = 55;

    private final List<File> clips;
    private final List<HttpServer> servers = new ArrayList<>();
    /** Setting id to value, as the camera holds them: resolution 1080p (2=9), 30 fps (3=8), wide (4=0), orientation auto (52=0). */
    private final Map<String, String> settings = new LinkedHashMap<>();

    public ActionCamera(List<File> clips, int... ports) throws IOException {
        this.clips = clips;
        settings.put("2", "9");
        settings.put("3", "8");
        settings.put("4", "0");
        settings.put("52", "0");
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::answer);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
    }

    public static void main(String[] args) throws Exception {
        List<Integer> ports = new ArrayList<>();
        List<File> clips = new ArrayList<>();
        for (String arg : args) {
            if (arg.matches("\\d+")) ports.add(Integer.parseInt(arg));
            else clips.add(new File(arg));
        }
        if (ports.isEmpty()) ports = List.of(80, 8080);
        ActionCamera camera = new ActionCamera(clips, ports.stream().mapToInt(Integer::intValue).toArray());
        System.out.println("action camera " + MODEL + " on http://localhost:" + ports + " with " + clips.size() + " videos");
        Thread.currentThread().join();
    }

    public int getPort() {
        return servers.get(0).getAddress().getPort();
    }

    /** The value the camera holds for a setting id, null if none was ever set. */
    public synchronized String getSetting(String id) {
        return settings.get(id);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.equals("/gp/gpControl/info")) {
            send(exchange, 200, json("{\"info\":{\"model_name\":\"" + MODEL + "\",\"model_number\":" + MODEL_NUMBER + "}}"));
        } else if (path.equals("/gp/gpControl/status")) {
            send(exchange, 200, json(status()));
        } else if (path.matches("/gp/gpControl/setting/\\d+/\\d+")) {
            String[] parts = path.split("/");
            synchronized (this) {
                settings.put(parts[4], parts[5]);
            }
            send(exchange, 200, json("{}"));
        } else if (path.equals("/gp/gpMediaList")) {
            send(exchange, 200, json(mediaList()));
        } else if (path.equals("/gp/gpMediaMetadata") && query != null && query.startsWith("t=videoinfo&p=100GOPRO/")
                && clip(query.substring(query.indexOf('/') + 1)) != null) {
            send(exchange, 200, json("{\"dur\":" + seconds(clip(query.substring(query.indexOf('/') + 1))) + "}"));
        } else if (path.equals("/gp/gpMediaMetadata") && query != null && query.startsWith("p=100GOPRO/")
                && clip(query.substring(query.indexOf('/') + 1)) != null) {
            send(exchange, 200, thumbnail());
        } else if (path.startsWith("/videos/DCIM/100GOPRO/") && clip(path.substring(22)) != null) {
            send(exchange, 200, Files.readAllBytes(clip(path.substring(22)).toPath()));
        } else {
            send(exchange, 404, json("{}"));
        }
    }

    private synchronized String status() {
        StringBuilder held = new StringBuilder();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            held.append(held.length() > 0 ? "," : "").append('"').append(setting.getKey()).append("\":").append(setting.getValue());
        }
        return "{\"status\":{},\"settings\":{" + held + "}}";
    }

    private String mediaList() {
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < clips.size(); i++) {
            File clip = clips.get(i);
            files.append(i > 0 ? "," : "").append("{\"n\":\"").append(name(i)).append("\",\"mod\":\"").append(clip.lastModified() / 1000)
                    .append("\",\"s\":\"").append(clip.length()).append("\"}");
        }
        return "{\"id\":1,\"media\":[{\"d\":\"100GOPRO\",\"fs\":[" + files + "]}]}";
    }

    /** The clip a video or its preview name stands for, null if none. */
    private File clip(String name) {
        for (int i = 0; i < clips.size(); i++) {
            if (name.equals(name(i)) || name.equals("GL" + name(i).substring(2, 8) + ".LRV")) return clips.get(i);
        }
        return null;
    }

    private static String name(int index) {
        return String.format("GH01%04d.MP4", index + 1);
    }

    /** The clip's length in whole seconds, from the movie header (mvhd) of the MP4. */
    private static long seconds(File clip) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(clip.toPath()));
        String text = new String(data.array(), StandardCharsets.ISO_8859_1);
        int at = text.indexOf("mvhd") + 4;
        boolean wide = data.get(at) == 1;
        long timescale = data.getInt(at + (wide ? 20 : 12)) & 0xffffffffL;
        long duration = wide ? data.getLong(at + 24) : data.getInt(at + 16) & 0xffffffffL;
        return Math.round((double) duration / timescale);
    }

    private static byte[] thumbnail() throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, 160, 90);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        for (HttpServer server : servers) server.stop(0);
    }
}
