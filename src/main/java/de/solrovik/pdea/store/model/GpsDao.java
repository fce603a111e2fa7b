/*
 * Maps rows of the GPS table to Gps objects for greenDAO. The column order is fixed by the
 * Properties ordinals: createTable declares the columns in that order, both bindValues overloads
 * bind them at ordinal plus one, and both readEntity methods read them at cursor offset plus
 * ordinal, so all four must change together. After an insert, updateKeyAfterInsert copies the new
 * row id into the entity. Loaded entities get the session through attachEntity, and
 * _queryTrack_GpsList returns a track's points with a query that is built once and then used per
 * thread.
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
 * DAO for table "GPS".
 */
public class GpsDao extends AbstractDao<Gps, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out and does not read this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "GPS";

    /**
     * Properties of entity Gps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's position in the CREATE statement and in cursor rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Accuracy = new Property(1, Float.class, "accuracy", false, "ACCURACY");
        public final static Property Altitude = new Property(2, Double.class, "altitude", false, "ALTITUDE");
        public final static Property CpuTimestamp = new Property(3, Long.class, "cpuTimestamp", false, "cpuTimestamp");
        public final static Property Direction = new Property(4, Float.class, "direction", false, "DIRECTION");
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(7, Float.class, "speed", false, "SPEED");
        /**
         * TrackId is the only column declared NOT NULL, and it is the column the track lookup
         * query filters on.
         */
        public final static Property TrackId = new Property(8, Long.class, "trackId", false, "track_id");
    }

    /**
     * Only the two-argument constructor sets this. attachEntity passes it on to every loaded Gps,
     * so with the one-argument constructor those entities get a null session.
     */
    private DaoSession daoSession;

    /**
     * Track filter query, built on the first call to _queryTrack_GpsList and then kept for all
     * later calls.
     */
    private Query<Gps> track_GpsListQuery;

    public GpsDao(DaoConfig config) {
        super(config);
    }

    public GpsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement. With ifNotExists true,
        // a repeat call therefore leaves an existing table and index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GPS\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCURACY\" REAL," + // 1: accuracy
                "\"ALTITUDE\" REAL," + // 2: altitude
                "\"cpuTimestamp\" INTEGER," + // 3: cpuTimestamp
                "\"DIRECTION\" REAL," + // 4: direction
                "\"LATITUDE\" REAL," + // 5: latitude
                "\"LONGITUDE\" REAL," + // 6: longitude
                "\"SPEED\" REAL," + // 7: speed
                "\"track_id\" INTEGER NOT NULL );"); // 8: trackId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GPS_id ON \"GPS\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite rejects dropping a table that is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gps entity) {
        // The statement object is reused, and null fields are skipped below. Without this clear, a
        // skipped parameter would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite treats it as NULL and assigns a new
        // rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            // Float fields are widened to double for binding and read back with getFloat. The
            // parameter index is ordinal plus one, so accuracy (ordinal 1) binds at 2 and speed
            // (ordinal 7) binds at 8.
            stmt.bindDouble(2, accuracy);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(3, altitude);
        }
 
        Long cpuTimestamp = entity.getCpuTimestamp();
        if (cpuTimestamp != null) {
            stmt.bindLong(4, cpuTimestamp);
        }
 
        Float direction = entity.getDirection();
        if (direction != null) {
            stmt.bindDouble(5, direction);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(8, speed);
        }
        // trackId is bound without a null check, which matches the NOT NULL track_id column.
        stmt.bindLong(9, entity.getTrackId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gps entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type. Keep
        // the two overloads identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(2, accuracy);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(3, altitude);
        }
 
        Long cpuTimestamp = entity.getCpuTimestamp();
        if (cpuTimestamp != null) {
            stmt.bindLong(4, cpuTimestamp);
        }
 
        Float direction = entity.getDirection();
        if (direction != null) {
            stmt.bindDouble(5, direction);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(8, speed);
        }
        stmt.bindLong(9, entity.getTrackId());
    }

    @Override
    protected final void attachEntity(Gps entity) {
        // Registers the entity with the base class first, then gives it the session it uses to
        // resolve its own relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and offset is where that block
        // starts in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Gps readEntity(Cursor cursor, int offset) {
        // Each nullable column turns SQL NULL into a Java null. For example, with offset 4 the id
        // is read at index 4 and trackId at index 12.
        Gps entity = new Gps(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // accuracy
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // altitude
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // cpuTimestamp
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // direction
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // speed
            cursor.getLong(offset + 8) // trackId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Gps entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the overload
        // that constructs a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccuracy(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setAltitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setCpuTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDirection(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setSpeed(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        // No isNull check here, because the track_id column cannot hold NULL.
        entity.setTrackId(cursor.getLong(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(Gps entity, long rowId) {
        // Writes the rowid that SQLite assigned back into the entity, so later updates and deletes
        // address the right row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Gps entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Gps entity) {
        // A null id means the entity has no row key yet; updateKeyAfterInsert is what fills it in.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update Gps rows that are already stored.
        return true;
    }

    /** Internal query to resolve the "gpsList" to-many relationship of Track. */
    public List<Gps> _queryTrack_GpsList(Long trackId) {
        // The lock makes concurrent first calls build the query only once; later calls find the
        // field set and skip the build.
        synchronized (this) {
            if (track_GpsListQuery == null) {
                QueryBuilder<Gps> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter below replaces on
                // each call.
                queryBuilder.where(Properties.TrackId.eq(null));
                // Orders points by id ascending. T is the table alias in the generated SQL.
                queryBuilder.orderRaw("T.'id' ASC");
                track_GpsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter does not disturb other threads that share the cached query.
        Query<Gps> query = track_GpsListQuery.forCurrentThread();
        query.setParameter(0, trackId);
        return query.list();
    }
}
