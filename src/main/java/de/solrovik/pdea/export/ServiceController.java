package de.solrovik.pdea.export;

/**
 * Binds, starts and stops a service and reports whether it is running.
 */
public interface ServiceController {

    void bind();

    void unbind();

    void start();

    boolean isRunning();

    void stop();
}
