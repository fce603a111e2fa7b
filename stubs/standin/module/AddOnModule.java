/*
 * Stand-in for the add-on module that takes firmware updates over its Wi-Fi, a device these
 * machines lack: a plain HTTP server on this machine answering the three requests the app's
 * OtaUpdateUploadTask posts. POST /update/info?s=<size> takes a multipart upload of the image
 * (accepted when the file part is s bytes long and its version, the 4 ASCII characters at offset
 * 8, is newer than the installed one; "X" and 3 digits counts as newer), POST /update/start
 * installs the uploaded image (taking installMillis, after which its version is the installed
 * one), POST /updatecancel drops an uploaded image or stops an install under way. Each answer is
 * a line "__ota_update_status__=<status>".
 *
 *   java -cp target/classes standin.module.AddOnModule [port] [installed version] [install millis]
 */
package standin.module;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class AddOnModule implements Closeable {

    private final HttpServer server;
    private final long installMillis;
    private volatile String installedVersion;
    private byte[] uploaded;
    private Thread install;

    public AddOnModule(int port, String installedVersion, long installMillis) throws IOException {
        this.installedVersion = installedVersion;
        this.installMillis = installMillis;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update/info", this::upload);
        server.createContext("/update/start", this::start);
        server.createContext("/updatecancel", this::cancel);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        AddOnModule module = new AddOnModule(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "0100", args.length > 2 ? Long.parseLong(args[2]) : 5000);
        System.out.println("add-on module on http://localhost:" + module.getPort() + " with firmware " + module.getInstalledVersion());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public synchronized boolean isInstalling() {
        return install != null;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int size = query != null && query.matches("s=\\d+") ? Integer.parseInt(query.substring(2)) : -1;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] image = type != null && type.contains("boundary=")
                ? filePart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9)) : null;
        boolean accepted = image != null && image.length == size && image.length >= 12
                && newer(new String(image, 8, 4, StandardCharsets.US_ASCII), installedVersion);
        synchronized (this) {
            if (accepted) uploaded = image;
        }
        answer(exchange, accepted ? "upload_success" : "upload_refused");
    }

    private void start(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        String status;
        synchronized (this) {
            if (uploaded == null || install != null) {
                status = "update_refused";
            } else {
                String version = new String(uploaded, 8, 4, StandardCharsets.US_ASCII);
                uploaded = null;
                install = new Thread(() -> {
                    try {
                        Thread.sleep(installMillis);
                        installedVersion = version;
                    } catch (InterruptedException stopped) {
                        // cancelled: the installed firmware stays
                    }
                    synchronized (AddOnModule.this) {
                        install = null;
                    }
                }, "module-install");
                install.start();
                status = "update_started";
            }
        }
        answer(exchange, status);
    }

    private void cancel(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        Thread stopped;
        synchronized (this) {
            uploaded = null;
            stopped = install;
        }
        if (stopped != null) {
            stopped.interrupt();
            try {
                stopped.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        answer(exchange, "update_cancelled");
    }

    /** The content of the first part of a multipart body, or null if it has none. */
    private static byte[] filePart(byte[] body, String boundary) {
        byte[] open = ("--" + boundary + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        byte[] close = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int partStart = indexOf(body, open, 0);
        int contentStart = partStart < 0 ? -1 : indexOf(body, headersEnd, partStart + open.length);
        int contentEnd = contentStart < 0 ? -1 : indexOf(body, close, contentStart + headersEnd.length);
        return contentEnd < 0 ? null : Arrays.copyOfRange(body, contentStart + headersEnd.length, contentEnd);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    /** As the app compares versions: "X" and 3 digits is always newer, else the larger number. */
    private static boolean newer(String version, String installed) {
        try {
            return version.startsWith("X") || Integer.parseInt(version) > Integer.parseInt(installed.replaceFirst("^X", ""));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String status) throws IOException {
        byte[] body = ("__ota_update_status__=" + status + "\n").getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
