package de.dravozo.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 with the standard alphabet and '=' padding; the encoder inserts CR LF after every 60
 * output characters.
 */
public final class Base64 {

    /**
     * Index i is the character for the 6-bit value i.
     */
    static final char[] BASE64_CHAR_TAB = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', '+', '/' };

    /**
     * Decodes a base64-string to a byte array.
     * 
     * @param s
     *            Base64-string
     * @return the byte array
     */
    public static byte[] base64ToByteArray(final String s) {
        // Writing to a ByteArrayOutputStream does not throw, so the catch exists only to satisfy
        // the declared IOException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            throw new IllegalArgumentException("Base64 encode: unexpected problem");
        }
        return bos.toByteArray();
    }

    /**
     * Encodes a byte array to base64-string
     * 
     * @param ba
     *            the byte array
     * @return the Base64-string
     */
    public static String byteArrayToBase64(final byte ba[]) {
        // Encodes the whole array into a fresh buffer; a null array throws NullPointerException.
        return Base64.encode(ba, 0, ba.length, null).toString();
    }

    private static void decode(final String in, final OutputStream out) throws IOException {
        int ibitWorkArea;
        final int ilength = in.length();
        // Each pass consumes a block of four characters; whitespace and control characters are
        // skipped only between blocks, matching the CR LF the encoder places between blocks.
        for (int ii = 0; ii < ilength;) {
            // skip white space and control characters
            if (in.charAt(ii) <= ' ') {
                ii++;
                continue;
            }
            // Example: "TWFu" gives 19, 22, 5, 46, which pack to 0x4D616E and yield bytes 0x4D,
            // 0x61, 0x6E.
            ibitWorkArea = decode(in.charAt(ii)) << 18;
            ibitWorkArea = ibitWorkArea | (decode(in.charAt(ii + 1)) << 12);
            ibitWorkArea = ibitWorkArea | (decode(in.charAt(ii + 2)) << 6);
            ibitWorkArea = ibitWorkArea | decode(in.charAt(ii + 3));
            out.write((ibitWorkArea >> 16) & 0xff);
            // '=' in the third position means one byte, in the fourth position two bytes; decoding
            // stops at the first padded block and ignores the rest.
            if (in.charAt(ii + 2) == '=') {
                break;
            }
            out.write((ibitWorkArea >> 8) & 0xff);
            if (in.charAt(ii + 3) == '=') {
                break;
            }
            out.write(ibitWorkArea & 0xff);
            ii += 4;
        }
    }

    /**
     * Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61; '=' maps to 0 so padded
     * positions add no bits.
     */
    private static int decode(final char c) {
        if (c >= 'A' && c <= 'Z') {
            return ((int) c) - 65;
        } else if (c >= 'a' && c <= 'z') {
            return ((int) c) - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return ((int) c) - 48 + 26 + 26;
        } else {
            switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new IllegalArgumentException("Base64 decode unexpected code: " + c);
            }
        }
    }

    /**
     * Returns base64 representation of specified byte array.
     * 
     * @param data
     *            The byte array to encode.
     * @param off
     *            The array offset.
     * @param len
     *            The number of bytes to encode.
     * @param sb
     *            A stringbuffer where the result will appended to.
     * @return The StringBuffer containing encoded data in Base64 format.
     * @throws NullPointerException
     *             If <tt>data</tt> is <tt>null</tt>.
     */
    private static StringBuffer encode(final byte[] data, final int off, final int len, StringBuffer sb) {
        if (sb == null) {
            // The starting capacity is only a hint; the buffer grows as needed for the 4/3
            // expansion and the line breaks.
            sb = new StringBuffer(data.length * 3 / 2);
        }
        // Full three-byte groups are encoded first, and the one or two leftover bytes are padded
        // below; 5 bytes give 4 + 4 characters.
        final int tmpLen = len - 3;
        final int tmpLen2 = off + len - 2;
        int lineCounter = 0;
        int ii = off;
        // Encode even 24-bits
        while (ii <= tmpLen) {
            final int bits = (data[ii++] & 0xff) << 16 | (data[ii++] & 0xff) << 8 | (data[ii++] & 0xff);
            sb.append(BASE64_CHAR_TAB[(bits >> 18) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[(bits >> 12) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[(bits >> 6) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[bits & 0x3f]);

            // crlf-counter
            if (lineCounter++ >= 14) {
                // After 60 characters append crlf
                sb.append("\r\n");
                lineCounter = 0;
            }
        }
        // Two leftover bytes give three characters plus one '='; for example, 0x4D 0x61 gives
        // "TWE=".
        if (ii == tmpLen2) {
            // 2 overages
            final int bits = (data[ii++] & 0xff) << 16 | (data[ii++] & 0xff) << 8;
            sb.append(BASE64_CHAR_TAB[(bits >> 18) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[(bits >> 12) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[(bits >> 6) & 0x3f]);
            sb.append("=");
        } else if (ii == off + len - 1) {
            // 1 overage
            final int bits = (data[ii++] & 0xff) << 16;
            sb.append(BASE64_CHAR_TAB[(bits >> 18) & 0x3f]);
            sb.append(BASE64_CHAR_TAB[(bits >> 12) & 0x3f]);
            sb.append("==");
        }
        return sb;
    }
}
