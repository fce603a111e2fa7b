/*
 * Maps Recording entities to rows of the RECORDING table and back, on top of greenDAO's
 * AbstractDao. The Properties ordinals fix one column order that createTable, both bindValues
 * overloads and both readEntity methods share: ordinal n is cursor offset n and statement bind
 * index n + 1. Deep loading uses a cached SELECT from getSelectDeep that joins USER_PROFILE and
 * TRACK, and loadCurrentDeep then splits each joined row by column counts. Each of the two _query
 * methods caches one parameterized query and returns the recordings of a given user profile or
 * track.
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
 * DAO for table "RECORDING".
*/
public class RecordingDao extends AbstractDao<Recording, Long> {

    /**
     * Must match the quoted table name written out in createTable, dropTable and the FROM clause
     * of getSelectDeep.
     */
    public static final String TABLENAME = "RECORDING";

    /**
     * Properties of entity Recording.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal doubles as the column position: Id is 0, so it is read at cursor offset + 0
         * and bound at index 1. The last argument is the SQL column name, which can differ from
         * the field name, as with CarName stored in "car" and UserProfileId in "userProfile_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Notice = new Property(2, String.class, "notice", false, "NOTICE");
        public final static Property TimestampStart = new Property(3, Long.class, "timestampStart", false, "timestampStart");
        public final static Property TimestampEnd = new Property(4, Long.class, "timestampEnd", false, "timestampEnd");
        /**
         * Foreign key to USER_PROFILE.id; getSelectDeep joins on this column and
         * _queryUserProfile_RecordingList filters on it.
         */
        public final static Property UserProfileId = new Property(5, Long.class, "userProfileId", false, "userProfile_id");
        public final static Property ExternVideoName = new Property(6, String.class, "externVideoName", false, "externVideoName");
        public final static Property ExternVideoStartTimestamp = new Property(7, Long.class, "externVideoStartTimestamp", false, "externVideoStartTimestamp");
        public final static Property GpsSource = new Property(8, String.class, "gpsSource", false, "gpsSource");
        public final static Property LapTrigger = new Property(9, Integer.class, "lapTrigger", false, "lapTrigger");
        public final static Property Temperature = new Property(10, Float.class, "temperature", false, "TEMPERATURE");
        /**
         * Foreign key to TRACK.id, used by the second join in getSelectDeep and by
         * _queryTrack_RecordingList.
         */
        public final static Property TrackId = new Property(11, Long.class, "trackId", false, "track_id");
        public final static Property Tyres = new Property(12, String.class, "tyres", false, "TYRES");
        /**
         * The only property with a primitive type, so it is never null; it is stored as INTEGER 1
         * or 0.
         */
        public final static Property Basic = new Property(13, boolean.class, "basic", false, "BASIC");
        public final static Property WithVideo = new Property(14, Integer.class, "withVideo", false, "withVideo");
        public final static Property Weather = new Property(15, Integer.class, "weather", false, "WEATHER");
        public final static Property SupportedSignals = new Property(16, String.class, "supportedSignals", false, "supportedSignals");
        public final static Property Vin = new Property(17, String.class, "vin", false, "VIN");
        public final static Property NumberPlate = new Property(18, String.class, "numberPlate", false, "numberPlate");
        public final static Property FrameRate = new Property(19, String.class, "frameRate", false, "frameRate");
        public final static Property CarName = new Property(20, String.class, "carName", false, "car");
        public final static Property HideLapTime = new Property(21, Integer.class, "hideLapTime", false, "hideLapTime");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it, the last two to reach the UserProfile and Track DAOs.
     */
    private DaoSession daoSession;

    /**
     * Join query text, built on the first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public RecordingDao(DaoConfig config) {
        super(config);
    }
    
    public RecordingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by both statements so that the table and its index are either both guarded with
        // IF NOT EXISTS or neither is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns declared NOT NULL (NAME, timestampStart, userProfile_id, BASIC, hideLapTime)
        // are exactly those that bindValues binds without a null check and readEntity reads
        // without isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDING\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"NOTICE\" TEXT," + // 2: notice
                "\"timestampStart\" INTEGER NOT NULL ," + // 3: timestampStart
                "\"timestampEnd\" INTEGER," + // 4: timestampEnd
                "\"userProfile_id\" INTEGER NOT NULL ," + // 5: userProfileId
                "\"externVideoName\" TEXT," + // 6: externVideoName
                "\"externVideoStartTimestamp\" INTEGER," + // 7: externVideoStartTimestamp
                "\"gpsSource\" TEXT," + // 8: gpsSource
                "\"lapTrigger\" INTEGER," + // 9: lapTrigger
                "\"TEMPERATURE\" REAL," + // 10: temperature
                "\"track_id\" INTEGER," + // 11: trackId
                "\"TYRES\" TEXT," + // 12: tyres
                "\"BASIC\" INTEGER NOT NULL ," + // 13: basic
                "\"withVideo\" INTEGER," + // 14: withVideo
                "\"WEATHER\" INTEGER," + // 15: weather
                "\"supportedSignals\" TEXT," + // 16: supportedSignals
                "\"VIN\" TEXT," + // 17: vin
                "\"numberPlate\" TEXT," + // 18: numberPlate
                "\"frameRate\" TEXT," + // 19: frameRate
                "\"car\" TEXT," + // 20: carName
                "\"hideLapTime\" INTEGER NOT NULL );"); // 21: hideLapTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECORDING_id ON \"RECORDING\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORDING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Recording entity) {
        // The statement is reused between inserts. Clearing resets every parameter to NULL, so a
        // field that is null on this entity doesn't keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next rowid on insert;
        // updateKeyAfterInsert then copies that rowid back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL NAME column.
        stmt.bindString(2, entity.getName());
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(3, notice);
        }
        stmt.bindLong(4, entity.getTimestampStart());
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(5, timestampEnd);
        }
        stmt.bindLong(6, entity.getUserProfileId());
 
        String externVideoName = entity.getExternVideoName();
        if (externVideoName != null) {
            stmt.bindString(7, externVideoName);
        }
 
        Long externVideoStartTimestamp = entity.getExternVideoStartTimestamp();
        if (externVideoStartTimestamp != null) {
            stmt.bindLong(8, externVideoStartTimestamp);
        }
 
        String gpsSource = entity.getGpsSource();
        if (gpsSource != null) {
            stmt.bindString(9, gpsSource);
        }
 
        Integer lapTrigger = entity.getLapTrigger();
        if (lapTrigger != null) {
            stmt.bindLong(10, lapTrigger);
        }
 
        Float temperature = entity.getTemperature();
        if (temperature != null) {
            // The Float is widened to double because the statement binds only doubles; the REAL
            // column stores it as 8-byte floating point.
            stmt.bindDouble(11, temperature);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(12, trackId);
        }
 
        String tyres = entity.getTyres();
        if (tyres != null) {
            stmt.bindString(13, tyres);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(14, entity.getBasic() ? 1L: 0L);
 
        Integer withVideo = entity.getWithVideo();
        if (withVideo != null) {
            stmt.bindLong(15, withVideo);
        }
 
        Integer weather = entity.getWeather();
        if (weather != null) {
            stmt.bindLong(16, weather);
        }
 
        String supportedSignals = entity.getSupportedSignals();
        if (supportedSignals != null) {
            stmt.bindString(17, supportedSignals);
        }
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(18, vin);
        }
 
        String numberPlate = entity.getNumberPlate();
        if (numberPlate != null) {
            stmt.bindString(19, numberPlate);
        }
 
        String frameRate = entity.getFrameRate();
        if (frameRate != null) {
            stmt.bindString(20, frameRate);
        }
 
        String car = entity.getCarName();
        if (car != null) {
            stmt.bindString(21, car);
        }
        // Last parameter: index 22 is ordinal 21 + 1. A new column must be added at the same
        // position here, in createTable, in both readEntity methods and in the other bindValues
        // overload.
        stmt.bindLong(22, entity.getHideLapTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Recording entity) {
        // Binds the same values as the DatabaseStatement overload above, but to a raw Android
        // SQLiteStatement; the two must stay identical in order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(3, notice);
        }
        stmt.bindLong(4, entity.getTimestampStart());
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(5, timestampEnd);
        }
        stmt.bindLong(6, entity.getUserProfileId());
 
        String externVideoName = entity.getExternVideoName();
        if (externVideoName != null) {
            stmt.bindString(7, externVideoName);
        }
 
        Long externVideoStartTimestamp = entity.getExternVideoStartTimestamp();
        if (externVideoStartTimestamp != null) {
            stmt.bindLong(8, externVideoStartTimestamp);
        }
 
        String gpsSource = entity.getGpsSource();
        if (gpsSource != null) {
            stmt.bindString(9, gpsSource);
        }
 
        Integer lapTrigger = entity.getLapTrigger();
        if (lapTrigger != null) {
            stmt.bindLong(10, lapTrigger);
        }
 
        Float temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindDouble(11, temperature);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(12, trackId);
        }
 
        String tyres = entity.getTyres();
        if (tyres != null) {
            stmt.bindString(13, tyres);
        }
        stmt.bindLong(14, entity.getBasic() ? 1L: 0L);
 
        Integer withVideo = entity.getWithVideo();
        if (withVideo != null) {
            stmt.bindLong(15, withVideo);
        }
 
        Integer weather = entity.getWeather();
        if (weather != null) {
            stmt.bindLong(16, weather);
        }
 
        String supportedSignals = entity.getSupportedSignals();
        if (supportedSignals != null) {
            stmt.bindString(17, supportedSignals);
        }
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(18, vin);
        }
 
        String numberPlate = entity.getNumberPlate();
        if (numberPlate != null) {
            stmt.bindString(19, numberPlate);
        }
 
        String frameRate = entity.getFrameRate();
        if (frameRate != null) {
            stmt.bindString(20, frameRate);
        }
 
        String car = entity.getCarName();
        if (car != null) {
            stmt.bindString(21, car);
        }
        stmt.bindLong(22, entity.getHideLapTime());
    }

    @Override
    protected final void attachEntity(Recording entity) {
        super.attachEntity(entity);
        // Runs after the base-class registration and hands the entity this DAO's session, which is
        // null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row slice that starts at offset; a SQL NULL
        // becomes a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recording readEntity(Cursor cursor, int offset) {
        // Reads a 22-column slice starting at offset, so the same method serves plain rows (offset
        // 0) and the Recording part of a joined row. Nullable columns are checked with isNull
        // first, so a NULL becomes null rather than 0.
        Recording entity = new Recording(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // notice
            cursor.getLong(offset + 3), // timestampStart
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timestampEnd
            cursor.getLong(offset + 5), // userProfileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // externVideoName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // externVideoStartTimestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gpsSource
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // lapTrigger
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // temperature
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // trackId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tyres
            cursor.getShort(offset + 13) != 0, // basic
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // withVideo
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // weather
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // supportedSignals
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // vin
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // numberPlate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // frameRate
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // carName
            cursor.getInt(offset + 21) // hideLapTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recording entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the object identity stays the same.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setNotice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestampStart(cursor.getLong(offset + 3));
        entity.setTimestampEnd(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUserProfileId(cursor.getLong(offset + 5));
        entity.setExternVideoName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExternVideoStartTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setGpsSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLapTrigger(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTemperature(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setTrackId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTyres(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBasic(cursor.getShort(offset + 13) != 0);
        entity.setWithVideo(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setWeather(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSupportedSignals(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVin(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNumberPlate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFrameRate(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCarName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHideLapTime(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Recording entity, long rowId) {
        // Because id is INTEGER PRIMARY KEY, the rowid returned by the insert is the id itself, so
        // it is written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Recording entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Recording entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Column order in the result: Recording's 22 columns at positions 0–21, then all UserProfile
     * columns, then all Track columns. loadCurrentDeep relies on exactly this order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserProfileDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTrackDao().getAllColumns());
            // The LEFT JOINs keep a recording even when no matching user profile or track row
            // exists, and fill those columns with NULL. Because track_id is nullable, recordings
            // without a track still appear.
            builder.append(" FROM RECORDING T");
            builder.append(" LEFT JOIN USER_PROFILE T0 ON T.\"userProfile_id\"=T0.\"id\"");
            builder.append(" LEFT JOIN TRACK T1 ON T.\"track_id\"=T1.\"id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Recording loadCurrentDeep(Cursor cursor, boolean lock) {
        // Recording occupies the slice from offset 0. The lock flag is passed through, so the
        // identity scope is locked here only when the caller doesn't already hold it.
        Recording entity = loadCurrent(cursor, 0, lock);
        // User profile columns start right after the Recording columns, which is offset 22.
        int offset = getAllColumns().length;

        // When this returns null, because no user profile row was joined, the entity's user
        // profile is left unchanged.
        UserProfile userProfile = loadCurrentOther(daoSession.getUserProfileDao(), cursor, offset);
         if(userProfile != null) {
            entity.setUserProfile(userProfile);
        }
        // Moves past every UserProfile column, for example to 22 + n when UserProfile has n
        // columns, which is where the track slice begins.
        offset += daoSession.getUserProfileDao().getAllColumns().length;

        Track track = loadCurrentOther(daoSession.getTrackDao(), cursor, offset);
        // Unlike the user profile, the track is set even when null, which replaces any earlier
        // value.
        entity.setTrack(track);

        return entity;    
    }


    /** Loads the entity with the given key together with its user profile and track. */
    public Recording loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, because the WHERE clause
        // below binds a single value.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces a condition on T."id", so the key is matched against Recording's id and not
        // against the id column of a joined table.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery accepts only string arguments, so the Long key is passed as its decimal text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null. More than one row throws IllegalStateException, which reports
            // the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this path holds no identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every exit, including the exception above.
            cursor.close();
        }
    }
    
    /** Loads all rows of the cursor together with their user profile and track. */
    public List<Recording> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and, through reserveRoom, the identity scope before any row is
        // loaded.
        int count = cursor.getCount();
        List<Recording> list = new ArrayList<Recording>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why loadCurrentDeep gets lock
            // false; the unlock in finally runs even if a row fails. An empty cursor returns an
            // empty list without locking.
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
     * The caller hands over the cursor, which is closed here even when loading throws.
     */
    protected List<Recording> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Recording> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the SELECT. It must start with WHERE or another clause
        // and refer to Recording columns through alias T, for example WHERE T."track_id"=? with
        // one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    public List<Recording> _queryUserProfile_RecordingList(Long userProfileId) {
        // The query is built once under the DAO's monitor, so concurrent first callers can't both
        // build it.
        synchronized (this) {
            if (userProfile_RecordingListQuery == null) {
                QueryBuilder<Recording> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter below fills in the real id on
                // each call.
                queryBuilder.where(Properties.UserProfileId.eq(null));
                // Results come in ascending order of start time.
                queryBuilder.orderRaw("T.'timestampStart' ASC");
                userProfile_RecordingListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter doesn't
        // change the parameters other threads use.
        Query<Recording> query = userProfile_RecordingListQuery.forCurrentThread();
        query.setParameter(0, userProfileId);
        return query.list();
    }

    public List<Recording> _queryTrack_RecordingList(Long trackId) {
        synchronized (this) {
            if (track_RecordingListQuery == null) {
                QueryBuilder<Recording> queryBuilder = queryBuilder();
                // There is no ordering clause, so rows come back in whatever order SQLite returns
                // them.
                queryBuilder.where(Properties.TrackId.eq(null));
                track_RecordingListQuery = queryBuilder.build();
            }
        }
        Query<Recording> query = track_RecordingListQuery.forCurrentThread();
        query.setParameter(0, trackId);
        return query.list();
    }

    /**
     * Cached queries, each built on first use by its _query method inside synchronized(this).
     */
    private Query<Recording> userProfile_RecordingListQuery;
    private Query<Recording> track_RecordingListQuery;

}
