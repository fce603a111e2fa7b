/*
 * Reads a raw Android resource into one String, line by line.
 */
package de.daldazo.mobile.graphengine.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {
    public static String readRawResource(Context context, int resId) {
        final StringBuilder body = new StringBuilder();

        final InputStream inputStream;
        try {
            inputStream = context.getResources().openRawResource(resId);
            // try-with-resources closes the reader and, through it, the resource stream;
            // InputStreamReader decodes with the platform default charset.
            try (final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                 final BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                // readLine strips terminators, so every line ends in '\n', even CRLF input and the
                // last line.
                body.append('\n');
            }
            }

        } catch (Exception e) {
            // Any failure, such as an unknown id, is rethrown unchecked with the id in the
            // message.
            throw new RuntimeException("Error reading resource: " + resId, e);
        }

        return body.toString();
    }

}
