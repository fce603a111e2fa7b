/*
 * Maps TrackMarker entities to rows of TRACK_MARKER for greenDAO: it creates and drops the table,
 * binds fields to statement positions, reads them back from cursor offsets and writes the
 * generated id back after an insert. The entity holds the marker type as TrackMarker.MarkerType,
 * while the table holds it as an INTEGER. One converter instance translates it in both directions,
 * in bindValues and in both readEntity methods. _queryTrack_TrackMarkerList answers the
 * track-to-markers relation with a query that is built once and copied per thread, filtered by
 * track_id and without an ORDER BY.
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
 * DAO for table "TRACK_MARKER".
 */
public class TrackMarkerDao extends AbstractDao<TrackMarker, Long> {

    public static final String TABLENAME = "TRACK_MARKER";

    /**
     * Properties of entity TrackMarker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 give the bind index minus one and the cursor offset. The column names
         * mix upper case (DIRECTION to TYPE) and lower case (id, track_id), and each must name the
         * same column as createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Direction = new Property(1, Float.class, "direction", false, "DIRECTION");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Number = new Property(5, Integer.class, "number", false, "NUMBER");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property TrackId = new Property(7, Long.class, "trackId", false, "track_id");
    }

    /**
     * A single converter serves every type value written or read. Rows hold whatever integer
     * convertToDatabaseValue returns, so changing that mapping changes how rows already stored are
     * read back.
     */
    private final TrackMarker.MarkerTypeConverter typeConverter = new TrackMarker.MarkerTypeConverter();

    private DaoSession daoSession;

    /**
     * Built lazily by _queryTrack_TrackMarkerList and shared between threads through
     * forCurrentThread.
     */
    private Query<TrackMarker> track_TrackMarkerListQuery;

    public TrackMarkerDao(DaoConfig config) {
        super(config);
    }

    public TrackMarkerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix guards both the table and the index; with false, a second call fails on the
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_MARKER\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DIRECTION\" REAL," + // 1: direction
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"NAME\" TEXT," + // 4: name
                "\"NUMBER\" INTEGER," + // 5: number
                "\"TYPE\" INTEGER," + // 6: type
                "\"track_id\" INTEGER NOT NULL );"); // 7: trackId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRACK_MARKER_id ON \"TRACK_MARKER\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_MARKER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackMarker entity) {
        // The statement is reused, so clearing keeps a null field from inheriting the previous
        // marker's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id is NULL, so SQLite assigns the key, and updateKeyAfterInsert stores it in
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float direction = entity.getDirection();
        if (direction != null) {
            // direction is widened from Float to double for the REAL column and narrowed again by
            // getFloat when read.
            stmt.bindDouble(2, direction);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String name = entity.getName();
        if (name != null) {
            // A null name stays NULL in the TEXT column, and readEntity returns it as null again.
            stmt.bindString(5, name);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(6, number);
        }
 
        TrackMarker.MarkerType type = entity.getType();
        if (type != null) {
            // A null type stays unbound and is stored as NULL, so the converter is never called
            // with null.
            stmt.bindLong(7, typeConverter.convertToDatabaseValue(type));
        }
        // track_id is NOT NULL, so it is bound on every insert without a check.
        stmt.bindLong(8, entity.getTrackId());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackMarker entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float direction = entity.getDirection();
        if (direction != null) {
            stmt.bindDouble(2, direction);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(6, number);
        }
 
        TrackMarker.MarkerType type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, typeConverter.convertToDatabaseValue(type));
        }
        stmt.bindLong(8, entity.getTrackId());
    }

    @Override
    protected final void attachEntity(TrackMarker entity) {
        super.attachEntity(entity);
        // Gives the marker this DAO's session, which is null when the single-argument constructor
        // built the DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TrackMarker readEntity(Cursor cursor, int offset) {
        // Offset 0 reads columns 0 to 7, while a larger offset reads the same layout further along
        // a joined row. The TYPE value passes through the converter only when it is not NULL, so a
        // NULL column yields a null type.
        TrackMarker entity = new TrackMarker(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // direction
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // number
            cursor.isNull(offset + 6) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // type
            cursor.getLong(offset + 7) // trackId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrackMarker entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDirection(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Same conversion rule as the constructing variant: NULL stays null, and any other integer
        // goes through convertToEntityProperty.
        entity.setType(cursor.isNull(offset + 6) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setTrackId(cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(TrackMarker entity, long rowId) {
        // rowId equals the INTEGER PRIMARY KEY that SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrackMarker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackMarker entity) {
        // False until the marker has been inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "trackMarkerList" to-many relationship of Track. */
    public List<TrackMarker> _queryTrack_TrackMarkerList(Long trackId) {
        // The DAO lock ensures that concurrent first calls build only one query.
        synchronized (this) {
            if (track_TrackMarkerListQuery == null) {
                QueryBuilder<TrackMarker> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which setParameter fills with the track id on
                // every call.
                queryBuilder.where(Properties.TrackId.eq(null));
                // Unlike the sector query, no order is set, so the query does not define the order
                // of the list.
                track_TrackMarkerListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so the parameter set next affects only this call.
        Query<TrackMarker> query = track_TrackMarkerListQuery.forCurrentThread();
        query.setParameter(0, trackId);
        return query.list();
    }
}
