/*
 * Maps VideoTimestamp entities to rows of the VIDEO_TIMESTAMP table and back, on top of greenDAO's
 * AbstractDao with a Long primary key. Writes go through bindValues, which fills statement
 * parameters 1 to 5 in column order, and reads go through readEntity, which takes the same five
 * columns starting at a cursor offset. The "deep" methods extend the plain select with a LEFT JOIN
 * on RECORDING, so each row also yields its Recording, read by the recording DAO from the columns
 * after this table's own. The DaoSession passed to the two-argument constructor is handed to each
 * attached entity and supplies the recording DAO, so the deep paths need that constructor.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "VIDEO_TIMESTAMP".
*/
public class VideoTimestampDao extends AbstractDao<VideoTimestamp, Long> {

    public static final String TABLENAME = "VIDEO_TIMESTAMP";

    /**
     * Properties of entity VideoTimestamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order of createTable; bindValues uses ordinal plus one
         * as the parameter index and readEntity uses ordinal plus the offset. Only Id is the
         * primary key, and its column name is lowercase "id", unlike the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property RecordingId = new Property(1, Long.class, "recordingId", false, "RECORDING_ID");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Part = new Property(4, Integer.class, "part", false, "PART");
    }

    /**
     * Stays null when the one-argument constructor is used, yet attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Deep select SQL, built on first use and reused afterwards; it ends with a space so a WHERE
     * clause can follow directly.
     */
    private String selectDeep;

    /**
     * Shared query for the recording's to-many list; built once, inside the DAO's monitor.
     */
    private Query<VideoTimestamp> recording_VideoTimestampListQuery;

    public VideoTimestampDao(DaoConfig config) {
        super(config);
    }
    
    public VideoTimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the table statement starts "CREATE TABLE IF NOT EXISTS", and the
        // same prefix goes into the index statement, so both statements can be run again without
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_TIMESTAMP\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RECORDING_ID\" INTEGER," + // 1: recordingId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"NAME\" TEXT," + // 3: name
                "\"PART\" INTEGER);"); // 4: part
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VIDEO_TIMESTAMP_id ON \"VIDEO_TIMESTAMP\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_TIMESTAMP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoTimestamp entity) {
        // The statement is reused from entity to entity and null fields are skipped, so clearing
        // first leaves each skipped parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite picks the rowid for this
            // INTEGER PRIMARY KEY column, and updateKeyAfterInsert writes it back.
            stmt.bindLong(1, id);
        }
 
        Long recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindLong(2, recordingId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer part = entity.getPart();
        if (part != null) {
            // The Integer part is widened to long, because the statement has only bindLong for
            // whole numbers.
            stmt.bindLong(5, part);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoTimestamp entity) {
        // Same binding for Android's SQLiteStatement; the parameter order must stay identical to
        // the DatabaseStatement variant above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindLong(2, recordingId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer part = entity.getPart();
        if (part != null) {
            stmt.bindLong(5, part);
        }
    }

    @Override
    protected final void attachEntity(VideoTimestamp entity) {
        super.attachEntity(entity);
        // After the base class has registered the entity, it also gets the session it was loaded
        // through.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(VideoTimestamp entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoTimestamp entity) {
        // Unlike getKey, this dereferences the entity, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns at the given offset, so the same reader
        // works on plain rows and joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoTimestamp readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field instead of the cursor's numeric default; for example,
        // a NULL PART gives part null, not 0.
        VideoTimestamp entity = new VideoTimestamp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // recordingId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // part
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoTimestamp entity, int offset) {
        // Refreshes an existing instance in place, with the same column-to-offset mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPart(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoTimestamp entity, long rowId) {
        // The id column is an INTEGER PRIMARY KEY, so the insert's row id is the new id.
        entity.setId(rowId);
        return rowId;
    }
        
    /**
     * Builds "SELECT T.<five columns>,T0.<recording columns> FROM VIDEO_TIMESTAMP T LEFT JOIN
     * RECORDING T0 ON ...". The LEFT JOIN keeps timestamps that have no matching recording; their
     * T0 columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getRecordingDao().getAllColumns());
            builder.append(" FROM VIDEO_TIMESTAMP T");
            builder.append(" LEFT JOIN RECORDING T0 ON T.\"RECORDING_ID\"=T0.\"id\"");
            // The trailing space lets loadDeep and queryDeep append their clause with no
            // separator.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected VideoTimestamp loadCurrentDeep(Cursor cursor, boolean lock) {
        // The first getAllColumns().length columns, five here, belong to this entity, so the
        // recording's columns start at offset 5.
        VideoTimestamp entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Recording recording = loadCurrentOther(daoSession.getRecordingDao(), cursor, offset);
        entity.setRecording(recording);

        return entity;    
    }

    public VideoTimestamp loadDeep(Long key) {
        // Needs a single-column primary key. A null key returns null without touching the
        // database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."id"=? ; the key is then passed as its decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws IllegalStateException with the count;
            // in both cases finally closes the cursor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new VideoTimestamp objects. */
    public List<VideoTimestamp> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count; an empty cursor skips the loop and the locking
        // and returns an empty list.
        int count = cursor.getCount();
        List<VideoTimestamp> list = new ArrayList<VideoTimestamp>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for every
            // row. Each row is then loaded with lock false, since the lock is already held, and
            // finally unlocks it even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes over the cursor and closes it whether or not reading succeeds.
     */
    protected List<VideoTimestamp> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<VideoTimestamp> queryDeep(String where, String... selectionArg) {
        // The clause is appended as is, so it must start with its keyword and use the aliases, for
        // example "WHERE T.\"NAME\" = ?" with one selectionArg for each "?"; T is this table and
        // T0 is RECORDING.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /** Internal query to resolve the video timestamp to-many relationship of Recording. */
    public List<VideoTimestamp> _queryRecording_VideoTimestampList(Long recordingId) {
        // Built lazily under the DAO's monitor, so concurrent first callers share one built query.
        synchronized (this) {
            if (recording_VideoTimestampListQuery == null) {
                QueryBuilder<VideoTimestamp> queryBuilder = queryBuilder();
                // The condition's value is supplied on each call through parameter 0 below.
                queryBuilder.where(Properties.RecordingId.eq(null));
                // The list comes back ordered by ascending id.
                queryBuilder.orderRaw("T.'id' ASC");
                recording_VideoTimestampListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 does
        // not disturb other threads using the shared query.
        Query<VideoTimestamp> query = recording_VideoTimestampListQuery.forCurrentThread();
        query.setParameter(0, recordingId);
        return query.list();
    }

}
