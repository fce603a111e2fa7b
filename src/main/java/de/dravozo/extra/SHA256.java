package de.dravozo.extra;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digest of the authentication response.
 */
public final class SHA256 {

	private SHA256() {
	}

	/**
	 * Digest over the UTF-8 bytes of user and password and the bytes of the server nonce and the
	 * client nonce, in this order, separated by ':'.
	 */
	public static byte[] calculateDigest(String user, String password, byte[] nonce, byte[] cnonce) {
		return digest("SHA-256", user, password, nonce, cnonce);
	}

	static byte[] digest(String algorithm, String user, String password, byte[] nonce, byte[] cnonce) {
		final MessageDigest md;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(algorithm + " not available", e);
		}
		md.update(user.getBytes(StandardCharsets.UTF_8));
		md.update((byte) ':');
		md.update(password.getBytes(StandardCharsets.UTF_8));
		md.update((byte) ':');
		md.update(nonce);
		md.update((byte) ':');
		md.update(cnonce);
		return md.digest();
	}
}
