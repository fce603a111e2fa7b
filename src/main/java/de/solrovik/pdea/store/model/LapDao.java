/*
 * Maps rows of the LAP table to Lap objects for greenDAO. The Properties ordinals decide where
 * each column sits: in the CREATE statement, at bind index ordinal plus one in both bindValues
 * overloads, and at cursor offset plus ordinal in both readEntity methods. Changing one of these
 * means changing all of them. recordingId is the only required column. _queryRecording_LapList
 * loads all laps of one recording, ordered by id, through a query that is built once and then
 * copied per thread.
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
 * DAO for table "LAP".
 */
public class LapDao extends AbstractDao<Lap, Long> {

    /**
     * createTable and dropTable hardcode the table name in their SQL rather than reading this
     * constant.
     */
    public static final String TABLENAME = "LAP";

    /**
     * Properties of entity Lap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) gives the column position, and the last argument is the SQL
         * column name. Some names are quoted upper case and others camelCase, so the SQL must use
         * exactly these spellings.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property FuelConsumption = new Property(1, Float.class, "fuelConsumption", false, "fuelConsumption");
        /**
         * invalid is held as an Integer, stored in an INTEGER column and bound with bindLong.
         */
        public final static Property Invalid = new Property(2, Integer.class, "invalid", false, "INVALID");
        public final static Property LapDistance = new Property(3, Float.class, "lapDistance", false, "lapDistance");
        public final static Property LapDistanceStart = new Property(4, Float.class, "lapDistanceStart", false, "lapDistanceStart");
        public final static Property LapNumber = new Property(5, Integer.class, "lapNumber", false, "lapNumber");
        public final static Property TimestampEnd = new Property(6, Long.class, "timestampEnd", false, "timestampEnd");
        public final static Property TimestampStart = new Property(7, Long.class, "timestampStart", false, "timestampStart");
        /**
         * RecordingId maps to the NOT NULL recording_id column and is the filter of the
         * per-recording query.
         */
        public final static Property RecordingId = new Property(8, Long.class, "recordingId", false, "recording_id");
    }

    /**
     * Only the two-argument constructor sets this. attachEntity copies it into each Lap, so with
     * the other constructor the entities receive null.
     */
    private DaoSession daoSession;

    /**
     * Per-recording query, created on the first call of _queryRecording_LapList and then reused.
     */
    private Query<Lap> recording_LapListQuery;

    public LapDao(DaoConfig config) {
        super(config);
    }

    public LapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to both CREATE statements. With ifNotExists true, a second call keeps
        // the existing table and index rather than raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAP\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"fuelConsumption\" REAL," + // 1: fuelConsumption
                "\"INVALID\" INTEGER," + // 2: invalid
                "\"lapDistance\" REAL," + // 3: lapDistance
                "\"lapDistanceStart\" REAL," + // 4: lapDistanceStart
                "\"lapNumber\" INTEGER," + // 5: lapNumber
                "\"timestampEnd\" INTEGER," + // 6: timestampEnd
                "\"timestampStart\" INTEGER," + // 7: timestampStart
                "\"recording_id\" INTEGER NOT NULL );"); // 8: recordingId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LAP_id ON \"LAP\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, the statement fails if the LAP table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Lap entity) {
        // Required because the statement is reused for many entities. A null field below is simply
        // not bound, so it must start out cleared to end up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An absent id is left as NULL, which lets SQLite pick the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float fuelConsumption = entity.getFuelConsumption();
        if (fuelConsumption != null) {
            stmt.bindDouble(2, fuelConsumption);
        }
 
        Integer invalid = entity.getInvalid();
        if (invalid != null) {
            // Integer fields are widened to long for binding. The parameter index is ordinal plus
            // one, so invalid (ordinal 2) binds at 3 and lapNumber (ordinal 5) binds at 6.
            stmt.bindLong(3, invalid);
        }
 
        Float lapDistance = entity.getLapDistance();
        if (lapDistance != null) {
            stmt.bindDouble(4, lapDistance);
        }
 
        Float lapDistanceStart = entity.getLapDistanceStart();
        if (lapDistanceStart != null) {
            stmt.bindDouble(5, lapDistanceStart);
        }
 
        Integer lapNumber = entity.getLapNumber();
        if (lapNumber != null) {
            stmt.bindLong(6, lapNumber);
        }
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(7, timestampEnd);
        }
 
        Long timestampStart = entity.getTimestampStart();
        if (timestampStart != null) {
            stmt.bindLong(8, timestampStart);
        }
        // recordingId is bound unconditionally, matching the NOT NULL column.
        stmt.bindLong(9, entity.getRecordingId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Lap entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement. The two must
        // bind the same values at the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float fuelConsumption = entity.getFuelConsumption();
        if (fuelConsumption != null) {
            stmt.bindDouble(2, fuelConsumption);
        }
 
        Integer invalid = entity.getInvalid();
        if (invalid != null) {
            stmt.bindLong(3, invalid);
        }
 
        Float lapDistance = entity.getLapDistance();
        if (lapDistance != null) {
            stmt.bindDouble(4, lapDistance);
        }
 
        Float lapDistanceStart = entity.getLapDistanceStart();
        if (lapDistanceStart != null) {
            stmt.bindDouble(5, lapDistanceStart);
        }
 
        Integer lapNumber = entity.getLapNumber();
        if (lapNumber != null) {
            stmt.bindLong(6, lapNumber);
        }
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(7, timestampEnd);
        }
 
        Long timestampStart = entity.getTimestampStart();
        if (timestampStart != null) {
            stmt.bindLong(8, timestampStart);
        }
        stmt.bindLong(9, entity.getRecordingId());
    }

    @Override
    protected final void attachEntity(Lap entity) {
        // Base registration runs first, and then the Lap receives the session it needs to load its
        // related data.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Lap readEntity(Cursor cursor, int offset) {
        // SQL NULL becomes Java null for every column except recordingId. For example, with offset
        // 0 recordingId comes from index 8, and with offset 9 it comes from index 17.
        Lap entity = new Lap(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // fuelConsumption
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // invalid
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // lapDistance
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // lapDistanceStart
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lapNumber
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timestampEnd
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timestampStart
            cursor.getLong(offset + 8) // recordingId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Lap entity, int offset) {
        // Overwrites every field of the given instance from the current row, with the same index
        // mapping as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFuelConsumption(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setInvalid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLapDistance(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLapDistanceStart(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLapNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTimestampEnd(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimestampStart(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Read without an isNull check, since recording_id is NOT NULL.
        entity.setRecordingId(cursor.getLong(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(Lap entity, long rowId) {
        // Stores the rowid from the insert in the entity so it can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lap entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lap entity) {
        // True only once the entity has an id, either set by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored Lap rows.
        return true;
    }

    /** Internal query to resolve the "lapList" to-many relationship of Recording. */
    public List<Lap> _queryRecording_LapList(Long recordingId) {
        // Synchronizing on the DAO makes sure only one thread builds the query; the null check
        // inside the lock skips the build once the field is set.
        synchronized (this) {
            if (recording_LapListQuery == null) {
                QueryBuilder<Lap> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, and the real recording id is filled in on
                // each call.
                queryBuilder.where(Properties.RecordingId.eq(null));
                // Laps are returned in ascending id order. T is the alias of the LAP table in the
                // generated SQL.
                queryBuilder.orderRaw("T.'id' ASC");
                recording_LapListQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps the parameter set here from leaking into queries run by other
        // threads.
        Query<Lap> query = recording_LapListQuery.forCurrentThread();
        query.setParameter(0, recordingId);
        return query.list();
    }
}
