/*
 * Tests DravozoClient end to end against a small car server on a loopback ServerSocket.
 * startServer runs one daemon thread that accepts a single connection, sends an initial status and
 * then answers each request line by its command name, while each test drives the client and checks
 * the parsed replies or the error codes it gets back. For authentication the server checks the
 * client's digest against expectedDigest, built over the same NONCE it hands out in the challenge.
 * The two upload tests use the JDK's HttpServer instead, and the last test checks that
 * DebugOutputStream passes a failed write on.
 */
package de.dravozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils.DebugOutputStream;
import de.dravozo.command.AuthCommand;

/**
 * The client against a small car server on a loopback socket: the server answers each request
 * line (&lt;Req id=".."&gt;&lt;Cmd .../&gt;&lt;/Req&gt;) by its command.
 */
public class DravozoClientTest {

	/**
	 * Group 1 is the request id, which is echoed in the reply; group 2 is the command's element
	 * name; group 3 is its raw attribute text, which the handlers search with contains or attr.
	 */
	private static final Pattern REQ = Pattern.compile("<Req id=\"(\\d+)\"><(\\w+)([^>]*)>");

	private ServerSocket server;
	private DravozoClient client;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and the backlog of 1 fits the single accept below.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// Only one connection is accepted, so each test, with its own server from @Before,
			// gets exactly one client session.
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				OutputStream out = s.getOutputStream();
				// This line is sent before any request is read, so it is the first thing the
				// client receives after it connects.
				send(out, "<Status><Init/></Status>");
				String line;
				while ((line = in.readLine()) != null) {
					Matcher m = REQ.matcher(line);
					// Lines that do not hold a request are skipped rather than ending the loop.
					if (!m.find()) {
						continue;
					}
					String rsp = "<Rsp id=\"" + m.group(1) + "\" status=";
					// The order of the branches matters: the Get for /car/speed must come before
					// the general Get, and the Authenticate holding "challenge" must come before
					// the one that carries the digest.
					if (m.group(2).equals("Protocol")) {
						send(out, rsp + "\"ok\"><Capabilities description=\"car\" version=\"2.1\">"
							+ "<Supports protocol=\"1.3\" authenticate=\"true\" heartbeat=\"false\"/></Capabilities></Rsp>");
					} else if (m.group(2).equals("Get") && m.group(3).contains("/car/speed")) {
						send(out, rsp + "\"ok\"><Dat url=\"/car/speed\"><Abs name=\"speed\" val=\"87.5\"/></Dat></Rsp>");
					} else if (m.group(2).equals("Get")) {
						// Any other url gets status noMatchingUrl with a msg; the error test
						// expects the client to turn this into code 4 with that text in the
						// message.
						send(out, rsp + "\"noMatchingUrl\" msg=\"unknown url\"/>");
					} else if (m.group(2).equals("Authenticate") && m.group(3).contains("challenge")) {
						send(out, rsp + "\"ok\"><Challenge nonce=\"" + Base64.getEncoder().encodeToString(NONCE)
							+ "\" usingHash=\"sha256\"/></Rsp>");
					} else if (m.group(2).equals("Authenticate")) {
						// The digest is recomputed from the user and cnonce the client sent and
						// the password "secret"; a missing attribute gives "" from attr, which
						// decodes to an empty array.
						boolean right = Arrays.equals(expectedDigest(attr(m.group(3), "user"), "secret",
							Base64.getDecoder().decode(attr(m.group(3), "cnonce"))),
							Base64.getDecoder().decode(attr(m.group(3), "digest")));
						send(out, rsp + (right ? "\"ok\"/>" : "\"authenticationFailed\"/>"));
					} else if (m.group(2).equals("Subscribe")) {
						send(out, rsp + "\"ok\"/>");
						// The data line follows the Subscribe reply and carries no request id, so
						// the client has to route it to the subscribed listener.
						send(out, "<Dat url=\"/car/rpm\"><Abs name=\"rpm\" val=\"4200\"/></Dat>");
					} else if (m.group(2).equals("Bye")) {
						send(out, rsp + "\"ok\"/>");
						// Returning closes the socket through the try-with-resources, so after the
						// Bye reply the client sees the end of the stream.
						return;
					}
				}
			} catch (Exception e) {
				// client went away
			}
		});
		// A daemon thread cannot keep the JVM alive while it is still blocked in accept or
		// readLine.
		t.setDaemon(true);
		t.start();
		// The client is only created here; each test calls connect itself.
		client = new DravozoClient("socket://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
	}

	private static final byte[] NONCE = {7, 1, 2, 3, 4, 5, 6, 8};

	/**
	 * Returns the quoted value of the named attribute, or "" when it is absent; the name goes into
	 * the regex unescaped.
	 */
	private static String attr(String attributes, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(attributes);
		return m.find() ? m.group(1) : "";
	}

	/** What the car computes: SHA-256 over user, password, its nonce and the client nonce, ':' between. */
	private static byte[] expectedDigest(String user, String password, byte[] cnonce) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update((user + ":" + password + ":").getBytes(StandardCharsets.UTF_8));
		// The server's nonce is hashed as raw bytes, not as the Base64 text that went over the
		// wire.
		md.update(NONCE);
		md.update((byte) ':');
		md.update(cnonce);
		return md.digest();
	}

	private static void send(OutputStream out, String xml) throws Exception {
		// CRLF ends each message as one line, and flush sends it at once because the client is
		// waiting for the reply.
		out.write((xml + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	@After
	public void stop() throws Exception {
		client.shutdown();
		server.close();
	}

	@Test
	public void connectsAndGetsAnObject() throws Exception {
		client.connect();
		assertTrue(client.isConnected());

		DataObject speed = client.getObject("/car/speed");

		assertEquals("/car/speed", speed.getUrl());
		assertEquals(87.5, speed.getElement("speed").getDouble(), 0.0);
	}

	@Test
	public void errorStatusOfTheServerComesBackAsItsCode() throws Exception {
		client.connect();
		try {
			client.getObject("/car/none");
			fail("noMatchingUrl expected");
		} catch (DravozoException e) {
			assertEquals(4, e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().contains("unknown url"));
		}
	}

	@Test
	public void authenticatesWithTheDigestAndFailsOnAWrongPassword() throws Exception {
		client.connect();
		AuthCommand auth = new AuthCommand();
		auth.configure("driver", "secret");
		// cmdProc is the client's command processor; the test reaches it because it is in the same
		// package.
		auth.executeSync(client.cmdProc);

		auth = new AuthCommand();
		auth.configure("driver", "wrong");
		try {
			auth.executeSync(client.cmdProc);
			fail("authenticationFailed expected");
		} catch (DravozoException e) {
			// A new AuthCommand carries the wrong password, so the server answers
			// authenticationFailed, which the test expects as code 6.
			assertEquals(6, e.getErrorCode());
		}
	}

	@Test
	public void subscribedDataReachesTheListener() throws Exception {
		final BlockingQueue<DataObject> received = new LinkedBlockingQueue<>();
		client.connect();

		client.subscribeObject("/car/rpm", 100, new Collector(received));

		// poll gives null if nothing arrives within 5 s, and the next line then fails on that
		// null.
		DataObject rpm = received.poll(5, TimeUnit.SECONDS);
		assertEquals(4200.0, rpm.getElement("rpm").getDouble(), 0.0);
	}

	@Test
	public void aStreamOfUnknownLengthIsUploadedInChunks() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
		http.createContext("/upload", exchange -> {
			// ISO_8859_1 maps each byte to one char, so the raw chunk framing can be compared byte
			// for byte.
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// A length of -1 means the response has no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		try {
			client.connect();
			// The expected body is chunked framing: hex size 5, the five bytes of "lap 1", then
			// the zero-size last chunk and an empty trailer.
			client.putContentStream("http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/upload",
				new ContentStream(new ByteArrayInputStream("lap 1".getBytes(StandardCharsets.US_ASCII)), "text/plain"));

			// this JVM's connection keeps the Transfer-Encoding header for itself and sends the body as written
			assertEquals("5\r\nlap 1\r\n0\r\n\r\n", bodies.poll(5, TimeUnit.SECONDS));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void anUploadTheServerRefusesFails() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.start();
		try {
			client.connect();
			// This is the byte-array form of ContentStream; the client must report the HTTP error
			// as an IllegalArgumentException whose message holds the status.
			client.putContentStream("http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/upload",
				new ContentStream("lap 1".getBytes(StandardCharsets.US_ASCII), "text/plain"));
			fail("HTTP error expected");
		} catch (IllegalArgumentException e) {
			// no context is set up, so the server answers 404
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void theDebugCopyOfTheOutputPassesOnAFailedWrite() throws Exception {
		OutputStream broken = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("broken pipe");
			}
		};
		File log = File.createTempFile("debug_output", ".log");
		log.deleteOnExit();
		try {
			// Every write to the inner stream throws, and the test expects that exception's own
			// message to come back.
			new DebugOutputStream(broken, log).write(new byte[] {'<', '/', '>'}, 0, 3);
			fail("IOException expected");
		} catch (Exception e) {
			assertEquals("broken pipe", e.getMessage());
		}
	}

	/**
	 * Puts each delivered object on the test's queue, so the test thread can wait for it; data
	 * errors are dropped.
	 */
	private static class Collector extends ConnectionAdapter implements DataListener {
		private final BlockingQueue<DataObject> received;

		Collector(BlockingQueue<DataObject> received) {
			this.received = received;
		}

		@Override
		public void onData(DataObject dataObject) {
			received.add(dataObject);
		}

		@Override
		public void onDataError(Exception e) {
		}
	}
}
