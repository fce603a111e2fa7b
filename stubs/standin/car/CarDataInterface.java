/*
 * Stand-in for the car's data interface, a device on the car's Wi-Fi that these machines lack: a
 * plain TCP server on this machine answering the XML protocol as the app's client (de.dravozo)
 * speaks it: Protocol (capabilities), Authenticate (challenge and digest), Dir, Get, Subscribe,
 * Unsubscribe, Alive/Heartbeat and Bye. It sends the values a run gives it (set, or name=value on
 * the command line) and pushes them to subscribers at the interval they asked for.
 *
 *   java -cp target/classes standin.car.CarDataInterface [port] [user=.. password=..] Signal[/Element]=value ...
 */
package standin.car;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarDataInterface implements Closeable {

    private static final Pattern REQ = Pattern.compile("<Req id=\"(\\d+)\"><(\\w+)([^>]*?)/?>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?");

    /** Signal, then element name to value; an element named like its signal is the whole signal. */
    private final Map<String, Map<String, String>> values = new ConcurrentHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final ServerSocket server;
    private final String user;
    private final String password;

    public CarDataInterface(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "car-interface");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        int port = 28500;
        String user = null;
        String password = null;
        List<String[]> given = new ArrayList<>();
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else if (arg.startsWith("user=")) {
                user = arg.substring(5);
            } else if (arg.startsWith("password=")) {
                password = arg.substring(9);
            } else if (arg.contains("=")) {
                given.add(arg.split("=", 2));
            }
        }
        CarDataInterface car = new CarDataInterface(port, user, password);
        for (String[] value : given) {
            String[] url = value[0].split("/", 2);
            car.set(url[0], url.length > 1 ? url[1] : url[0], value[1]);
        }
        System.out.println("car data interface on localhost:" + car.getPort() + " with " + car.values.keySet());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Sets an element of a signal; subscribers get it with the next push. */
    public void set(String signal, String element, String value) {
        values.computeIfAbsent(signal, s -> new LinkedHashMap<>()).put(element, value);
    }

    /** Ends every open session without a Bye, as when the car's Wi-Fi goes away. */
    public void drop() {
        synchronized (sessions) {
            for (Session session : sessions) {
                session.close();
            }
            sessions.clear();
        }
    }

    @Override
    public void close() {
        drop();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                synchronized (sessions) {
                    sessions.add(session);
                }
                Thread thread = new Thread(session, "car-interface-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private String dat(String signal) {
        Map<String, String> elements = values.get(signal);
        if (elements == null) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<Dat url=\"").append(signal).append("\">");
        synchronized (elements) {
            for (Map.Entry<String, String> e : elements.entrySet()) {
                String tag = NUMBER.matcher(e.getValue()).matches() ? "Abs" : "Txt";
                xml.append('<').append(tag).append(" name=\"").append(e.getKey()).append("\" val=\"")
                        .append(e.getValue()).append("\"/>");
            }
        }
        return xml.append("</Dat>").toString();
    }

    static byte[] digest(String algorithm, String user, String password, byte[] nonce, byte[] cnonce) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update((user + ":" + password + ":").getBytes(StandardCharsets.UTF_8));
        md.update(nonce);
        md.update((byte) ':');
        md.update(cnonce);
        return md.digest();
    }

    private class Session implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
        private byte[] nonce;
        private String hash = "MD5";
        private boolean authenticated;

        Session(Socket socket) {
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        private synchronized void send(String xml) throws IOException {
            out.write((xml + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Thread pusher = new Thread(this::push, "car-interface-push");
                pusher.setDaemon(true);
                pusher.start();
                send("<Status><Init/></Status>");
                String line;
                while ((line = in.readLine()) != null) {
                    Matcher m = REQ.matcher(line);
                    while (m.find()) {
                        Map<String, String> attrs = new LinkedHashMap<>();
                        Matcher a = ATTR.matcher(m.group(3));
                        while (a.find()) {
                            attrs.put(a.group(1), a.group(2));
                        }
                        if (!answer(m.group(1), m.group(2), attrs)) {
                            close();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // the phone went away or the session was dropped
            } finally {
                close();
                synchronized (sessions) {
                    sessions.remove(this);
                }
            }
        }

        /** Answers one request; false once the session ends with Bye. */
        private boolean answer(String id, String command, Map<String, String> attrs) throws Exception {
            String rsp = "<Rsp id=\"" + id + "\" status=";
            boolean open = user == null || authenticated;
            String url = attrs.get("url");
            switch (command) {
                case "Protocol":
                    send(rsp + "\"ok\"><Capabilities description=\"Car\" version=\"1.3\"><Supports protocol=\"1.3\" authenticate=\""
                            + (user != null) + "\" heartbeat=\"true\" interface=\"false\" datTimeStamp=\"false\"/></Capabilities></Rsp>");
                    return true;
                case "Authenticate":
                    if ("challenge".equals(attrs.get("phase"))) {
                        nonce = new byte[16];
                        new SecureRandom().nextBytes(nonce);
                        hash = "sha256".equals(attrs.get("useHash")) ? "SHA-256" : "MD5";
                        send(rsp + "\"ok\"><Challenge nonce=\"" + Base64.getEncoder().encodeToString(nonce)
                                + "\" usingHash=\"" + ("MD5".equals(hash) ? "md5" : "sha256") + "\"/></Rsp>");
                    } else {
                        authenticated = user != null && nonce != null && user.equals(attrs.get("user"))
                                && MessageDigest.isEqual(digest(hash, user, password, nonce, Base64.getDecoder().decode(attrs.get("cnonce"))),
                                Base64.getDecoder().decode(attrs.get("digest")));
                        send(rsp + (authenticated ? "\"ok\"/>" : "\"authenticationFailed\"/>"));
                    }
                    return true;
                case "Dir":
                    if (!open) break;
                    StringBuilder list = new StringBuilder(rsp + "\"ok\"><UrlList>");
                    for (String signal : values.keySet()) {
                        list.append("<Match url=\"").append(signal).append("\"/>");
                    }
                    send(list.append("</UrlList></Rsp>").toString());
                    return true;
                case "Get":
                    if (!open) break;
                    String dat = url == null ? null : dat(url);
                    send(dat == null ? rsp + "\"noMatchingUrl\" msg=\"" + url + "\"/>" : rsp + "\"ok\">" + dat + "</Rsp>");
                    return true;
                case "Subscribe":
                    if (!open) break;
                    if (url == null || !values.containsKey(url)) {
                        send(rsp + "\"noMatchingUrl\" msg=\"" + url + "\"/>");
                    } else {
                        subscriptions.put(url, attrs.containsKey("ival") ? Integer.parseInt(attrs.get("ival")) : 500);
                        send(rsp + "\"ok\"/>");
                    }
                    return true;
                case "Unsubscribe":
                    send(rsp + (subscriptions.remove(url) != null ? "\"ok\"/>" : "\"noSubscription\"/>"));
                    return true;
                case "Alive":
                case "Heartbeat":
                    send(rsp + "\"ok\"/>");
                    return true;
                case "Bye":
                    send(rsp + "\"ok\"/>");
                    return false;
                default:
                    send(rsp + "\"notImplemented\"/>");
                    return true;
            }
            send(rsp + "\"accessViolation\" msg=\"not authenticated\"/>");
            return true;
        }

        /** Sends each subscribed signal at its interval while the session is open. */
        private void push() {
            Map<String, Long> sent = new LinkedHashMap<>();
            while (!socket.isClosed()) {
                try {
                    long now = System.currentTimeMillis();
                    for (Map.Entry<String, Integer> s : subscriptions.entrySet()) {
                        Long last = sent.get(s.getKey());
                        if (last == null || now - last >= s.getValue()) {
                            String dat = dat(s.getKey());
                            if (dat != null) send(dat);
                            sent.put(s.getKey(), now);
                        }
                    }
                    Thread.sleep(50);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
