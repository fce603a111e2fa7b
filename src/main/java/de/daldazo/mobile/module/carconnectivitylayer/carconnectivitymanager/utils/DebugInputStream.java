/*
 * Wraps an InputStream and appends each chunk read through read(byte[], int, int) to a log file as
 * one timestamped line, passing the bytes and the count through unchanged. The log writer is
 * opened in append mode in the constructor and is closed together with the wrapped stream.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugInputStream extends InputStream {

    private InputStream inputStream;
    private FileWriter logFile = null;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");

    public DebugInputStream(InputStream inputStream, File logFile){
        if (this.logFile == null) {
            try {
                // If the file cannot be opened, logFile stays null and reads pass through without
                // being logged.
                this.logFile = new FileWriter(logFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.inputStream = inputStream;
    }

    @Override
    public void close() throws IOException {
        buffer.close();
        if (logFile != null) {
            logFile.close();
        }
        inputStream.close();
    }


    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {

        // At end of stream the count is -1, so the loop copies nothing, but an empty timestamped
        // line is still logged.
        int readByteCount = inputStream.read(buffer, byteOffset, byteCount);

        this.buffer.write(this.dateFormat.format(new Date(System.currentTimeMillis())).getBytes());
        this.buffer.write(" - ".getBytes());

        for (int i = 0; i < readByteCount; i++) {
            this.buffer.write(buffer[byteOffset + i]);
        }
        this.buffer.write("\n".getBytes());

        this.buffer.flush();
        if (logFile != null) {
            // The raw bytes are decoded here with the platform default charset. The reset() that
            // follows empties the buffer, so each call writes only its own line.
            logFile.write(this.buffer.toString());
            logFile.flush();
        }
        this.buffer.reset();

        return readByteCount;

    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException();
    }

    @Override
    public int read() {
        return 0;
    }

    @Override
    public long skip(long byteCount) {
        return byteCount;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Reads the wrapped stream directly, so reads through this overload are not logged.
        return this.inputStream.read(buffer, 0, buffer.length);
    }

    @Override
    public int available() {
        return 0;
    }
}
