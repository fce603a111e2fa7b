package de.dravozo.extra;

/**
 * MD5 digest of the authentication response.
 */
public final class MD5 {

	private MD5() {
	}

	/**
	 * Digest over user, password, server nonce and client nonce, see
	 * {@link SHA256#calculateDigest(String, String, byte[], byte[])}.
	 */
	public static byte[] calculateDigest(String user, String password, byte[] nonce, byte[] cnonce) {
		return SHA256.digest("MD5", user, password, nonce, cnonce);
	}
}
