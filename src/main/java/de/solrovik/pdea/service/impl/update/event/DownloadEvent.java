/*
 * Carries the state and progress of a download as a plain value object. progress, totalSize and
 * downloadSize are public and mutable, while state and media go through accessors, and toString
 * leaves out the two size fields.
 */
package de.solrovik.pdea.service.impl.update.event;

public class DownloadEvent {
    public float progress;
    public int totalSize;
    public int downloadSize;

    private State state;
    private String media;

    /**
     * Media stays null and both size fields stay zero until set.
     */
    public DownloadEvent(State state, float progress) {
        this.progress = progress;
        this.state = state;
    }

    public String getMedia() {
        return media;
    }

    public State getState() {
        return state;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {

        return "DownloadEvent{"
                + "state=" + state
                + ", progress=" + progress
                + ", media='" + media + '\'' + '}';
    }

    public enum State {
        NONE,
        IN_PROGRESS,
        FAILURE,
        DONE,
        CANCELED
    }
}
