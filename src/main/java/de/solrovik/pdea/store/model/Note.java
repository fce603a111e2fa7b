/*
 * Plain entity for one row of the NOTE table, with an id, a text and an optional lap reference.
 * NoteDao reads and writes it.
 */
package de.solrovik.pdea.store.model;

/**
 * greenDAO entity for a text note on a lap, stored in table NOTE.
 */
public class Note {

    /**
     * Null until a row id exists; NoteDao.updateKeyAfterInsert fills it after an insert.
     */
    private Long id;
    private String text;
    private Long lapId;

    public Note() {
    }

    public Note(Long id, String text, Long lapId) {
        this.id = id;
        this.text = text;
        this.lapId = lapId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getLapId() {
        return lapId;
    }

    public void setLapId(Long lapId) {
        this.lapId = lapId;
    }

}
