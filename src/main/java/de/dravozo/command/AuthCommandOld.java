/*
 * Authenticates in two round trips with a SHA-256 challenge-response. configure stores the
 * credentials and starts in the challenge phase. executeSync first sends a challenge request; the
 * server's Challenge element supplies a Base64 nonce that extractDataFromEnvelopeBody decodes. The
 * command then switches to the response phase, draws a random client nonce, computes a digest with
 * SHA256Digest from the username, password, nonce and client nonce, and sends a second request.
 * The password itself is never written, only the digest. Asynchronous execution is refused.
 */
package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.DravozoException;
import de.dravozo.extra.SHA256Digest;
import de.dravozo.xml.Base64;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.security.SecureRandom;

public final class AuthCommandOld extends ClientCommand {

	private static final int PHASE_CHALLENGE = 0;

	private static final int PHASE_RESPONSE = 1;

	private byte[] cnonce;
	private byte[] digest;
	private byte[] nonce;

	/** Password */
	private String password;
	/** Current phase of authentication (challenge or respone) */
	private int phase;
	/** Username */
	private String username;

	/**
	 * Configures the command for usage.
	 *
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 */
	public void configure(final String username, final String password) {
		this.username = username;
		this.password = password;
		// Resetting the phase lets a reused command start again with a challenge request, not a
		// response.
		this.phase = AuthCommandOld.PHASE_CHALLENGE;
		this.setConfigured(true);
	}

	@Override
	public int executeAsync(final CommandProcessor proc) {
		throw new RuntimeException("Command does not support async operation");
	}

	@Override
	public void executeSync(final CommandProcessor proc) throws DravozoException, IOException {
		// The digest below reads this.nonce, which only extractDataFromEnvelopeBody sets, and only
		// while in the challenge phase, so this first send must complete before the phase changes.
		super.executeSync(proc);
		this.phase = AuthCommandOld.PHASE_RESPONSE;
		this.setConfigured(true);

		final SecureRandom rand = new SecureRandom();
		// A fresh 16-byte client nonce on each execution makes each response digest differ, even
		// when the server repeats its nonce.
		this.cnonce = new byte[16];
		rand.nextBytes(this.cnonce);

		this.digest = new SHA256Digest(this.username, this.password, this.nonce, this.cnonce).calculate();
		// Execute command again for response phase
		super.executeSync(proc);
	}

	@Override
	public void extractDataFromEnvelopeBody(final XMLParser xmlp) {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}
		// In the response phase the reply body is not read at all.
		if (this.phase == AuthCommandOld.PHASE_CHALLENGE) {
			xmlp.nextTag();
			if (!xmlp.isStartTagEventAndNameEquals("Challenge")) {
				throw new IllegalArgumentException("Opening tag for <Challenge> expected");
			}
			if (!xmlp.isAttributeThere("nonce")) {
				throw new IllegalArgumentException("Mandatory attribute 'nonce' is missing.");
			}
			this.nonce = Base64.base64ToByteArray(xmlp.getAttribute("nonce"));
			xmlp.nextTag();
			if (!xmlp.isEndTagEventAndNameEquals("Challenge")) {
				throw new IllegalArgumentException("Closing tag for <Challenge> expected");
			}
		}
	}

	@Override
	public String getSignature() {
		return "Authenticate";
	}

	@Override
	public AsyncCallback getCallback() {
		return null;
	}

	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer must not be null!");
		}
		// The challenge request carries only the phase attribute; the response adds the Base64
		// client nonce, the Base64 digest and the username.
		if (this.phase == AuthCommandOld.PHASE_CHALLENGE) {
			writer.appendOpenElement("Authenticate");
			writer.appendAttribute("phase", "challenge");
			writer.appendCloseElement();
		} else {
			writer.appendOpenElement("Authenticate");
			writer.appendAttribute("phase", "response");
			writer.appendAttribute("cnonce", Base64.byteArrayToBase64(this.cnonce));
			writer.appendAttribute("digest", Base64.byteArrayToBase64(this.digest));
			writer.appendAttribute("user", this.username);

			writer.appendCloseElement();
		}
	}
}
