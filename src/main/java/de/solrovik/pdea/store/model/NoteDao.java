/*
 * Maps rows of the NOTE table to Note objects for greenDAO. Each column's ordinal in Properties
 * sets its position in createTable, its bind index (ordinal plus one) in both bindValues
 * overloads, and its cursor index (offset plus ordinal) in both readEntity methods. Every column
 * here may be NULL, including lap_id. This DAO does not keep the session and does not override
 * attachEntity, so Note objects get no session from it. _queryLap_NoteList returns a lap's notes
 * through a cached query that is copied per thread.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "NOTE".
 */
public class NoteDao extends AbstractDao<Note, Long> {

    /**
     * The SQL in createTable and dropTable names the table literally instead of using this
     * constant.
     */
    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * LapId maps to lap_id, which has no NOT NULL constraint, so a note may have no lap.
         */
        public final static Property LapId = new Property(2, Long.class, "lapId", false, "lap_id");
    }

    /**
     * Lap filter query, built on the first call of _queryLap_NoteList and reused after that.
     */
    private Query<Note> lap_NoteListQuery;

    public NoteDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class, because Note has no relations that would need it.
     */
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, IF NOT EXISTS is added to both the table and the index statement,
        // so repeat calls do not fail.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"lap_id\" INTEGER);"); // 2: lapId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NOTE_id ON \"NOTE\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // The statement is reused. Clearing makes every field skipped below bind as NULL instead
        // of keeping the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            // Parameter index is ordinal plus one, so text (ordinal 1) binds at 2 and lapId binds
            // at 3.
            stmt.bindString(2, text);
        }
 
        Long lapId = entity.getLapId();
        if (lapId != null) {
            stmt.bindLong(3, lapId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Same bindings as the DatabaseStatement overload for the platform statement type; keep
        // the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        Long lapId = entity.getLapId();
        if (lapId != null) {
            stmt.bindLong(3, lapId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, since none is declared NOT NULL. With offset 5 the three
        // values come from indexes 5, 6 and 7.
        Note entity = new Note(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // lapId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLapId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Writes the rowid from the insert back into the note, so it can be addressed by key
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        // A null id means the note has no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "noteList" to-many relationship of Lap. */
    public List<Note> _queryLap_NoteList(Long lapId) {
        synchronized (this) {
            if (lap_NoteListQuery == null) {
                QueryBuilder<Note> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which setParameter fills on each call.
                queryBuilder.where(Properties.LapId.eq(null));
                // No ordering is set, so the SQL does not fix the order of the notes returned.
                lap_NoteListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets each caller set its own lapId without affecting other threads.
        Query<Note> query = lap_NoteListQuery.forCurrentThread();
        query.setParameter(0, lapId);
        return query.list();
    }
}
