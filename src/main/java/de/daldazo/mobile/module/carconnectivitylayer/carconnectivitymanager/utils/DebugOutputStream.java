/*
 * Wraps an OutputStream and, after forwarding each write(byte[], int, int), appends the written
 * bytes to a log file as a timestamped line. Logging failures are caught and reported through
 * CCLAppLogger so they never reach the caller. Closing shuts both the log and the wrapped stream.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugOutputStream extends OutputStream {
    private final static String TAG = DebugOutputStream.class.getSimpleName();

    private final OutputStream os;
    private FileWriter logFile = null;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");

    public DebugOutputStream(OutputStream os, File logFile){
        if (this.logFile == null) {
            try {
                // When opening fails, logFile stays null and write() forwards data without
                // logging.
                this.logFile = new FileWriter(logFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.os = os;
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void close() throws IOException {
        try {
            buffer.close();
            if (logFile != null) {
                logFile.close();
            }
        } finally {
            // The finally block closes the wrapped stream even when closing the buffer or the log
            // writer throws.
            os.close();
        }
    }

    @Override
    public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {

        // Data is forwarded first, so if the wrapped stream throws, nothing is logged for that
        // write.
        os.write(buffer, byteOffset, byteCount);
        try {
            if (logFile == null) {
                return;
            }

            //only logging if no exception!
            this.buffer.write(this.dateFormat.format(new Date(System.currentTimeMillis())).getBytes());
            this.buffer.write(" - ".getBytes());

            for (int i = byteOffset; i < byteOffset + byteCount; i++) {
                this.buffer.write(buffer[i]);
            }
            this.buffer.write("\n".getBytes());

            this.buffer.flush();
            logFile.write(this.buffer.toString());
            // Resetting after each line keeps earlier writes from being carried into the next log
            // line.
            this.buffer.reset();
            logFile.flush();
        } catch (Throwable th) {
            CCLAppLogger.e(TAG, th.getMessage(), th);
        }
    }

    @Override
    public void write(int oneByte) {
    }
}
