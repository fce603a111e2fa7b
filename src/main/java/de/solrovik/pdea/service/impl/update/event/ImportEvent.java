/*
 * Describes an import either by its state alone or by a file name with its content. Each
 * constructor leaves the other's fields null, so an event built from a file has a null state.
 */
package de.solrovik.pdea.service.impl.update.event;

public class ImportEvent {

    private State state;
    private String importFile;
    private String importContent;

    public ImportEvent(State state) {
        this.state = state;
    }

    public String getImportContent() {
        return importContent;
    }

    public String getImportFile() {
        return importFile;
    }

    public State getState() {
        return state;
    }



    public ImportEvent(String importFile, String importContent) {
        this.importFile = importFile;
        this.importContent = importContent;
    }

    public enum State {
        IN_PROGRESS,
        DONE,
        NONE
    }
}
