/*
 * Maps Sector entities to rows of the SECTOR table for greenDAO. createTable and dropTable manage
 * the schema, the two bindValues overloads write an entity's fields into a prepared statement by
 * column position, and readKey and readEntity rebuild it from a cursor at the same positions.
 * Property ordinals, the column order in CREATE TABLE, bind indexes (ordinal plus one) and cursor
 * offsets must stay aligned; changing one without the others shifts values into the wrong columns.
 * After an insert the generated row id is written back into the entity, and attached entities
 * receive the session. _queryLap_SectorList serves the lap-to-sectors relation with a query built
 * once and copied per thread.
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
 * DAO for table "SECTOR".
 */
public class SectorDao extends AbstractDao<Sector, Long> {

    public static final String TABLENAME = "SECTOR";

    /**
     * Properties of entity Sector.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: ordinal 0 means bind index 1 and cursor
         * offset+0. The last argument is the SQL column name, which must match createTable, so
         * lapId is stored as lap_id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SectorNumber = new Property(1, Integer.class, "sectorNumber", false, "sectorNumber");
        public final static Property SectorDistanceStart = new Property(2, Float.class, "sectorDistanceStart", false, "sectorDistanceStart");
        public final static Property TimestampStart = new Property(3, Long.class, "timestampStart", false, "timestampStart");
        public final static Property TimestampEnd = new Property(4, Long.class, "timestampEnd", false, "timestampEnd");
        public final static Property LapId = new Property(5, Long.class, "lapId", false, "lap_id");
    }

    /**
     * Stays null when the single-argument constructor is used, so entities attached by such a DAO
     * receive a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryLap_SectorList and reused afterwards; creation is guarded
     * by synchronized(this).
     */
    private Query<Sector> lap_SectorListQuery;

    public SectorDao(DaoConfig config) {
        super(config);
    }

    public SectorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the index. With true, an existing table and index are left as
        // they are; with false, a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SECTOR\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"sectorNumber\" INTEGER," + // 1: sectorNumber
                "\"sectorDistanceStart\" REAL," + // 2: sectorDistanceStart
                "\"timestampStart\" INTEGER," + // 3: timestampStart
                "\"timestampEnd\" INTEGER," + // 4: timestampEnd
                "\"lap_id\" INTEGER NOT NULL );"); // 5: lapId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SECTOR_id ON \"SECTOR\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sector entity) {
        // Statements are reused from one entity to the next, so without clearing, a null field
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound and so NULL, which lets SQLite assign the INTEGER PRIMARY KEY
        // itself; updateKeyAfterInsert then copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer sectorNumber = entity.getSectorNumber();
        if (sectorNumber != null) {
            stmt.bindLong(2, sectorNumber);
        }
 
        Float sectorDistanceStart = entity.getSectorDistanceStart();
        if (sectorDistanceStart != null) {
            // The Float is widened to double for the REAL column; readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(3, sectorDistanceStart);
        }
 
        Long timestampStart = entity.getTimestampStart();
        if (timestampStart != null) {
            stmt.bindLong(4, timestampStart);
        }
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(5, timestampEnd);
        }
        // Bound without a null check, matching the NOT NULL lap_id column.
        stmt.bindLong(6, entity.getLapId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's own statement type; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Sector entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer sectorNumber = entity.getSectorNumber();
        if (sectorNumber != null) {
            stmt.bindLong(2, sectorNumber);
        }
 
        Float sectorDistanceStart = entity.getSectorDistanceStart();
        if (sectorDistanceStart != null) {
            stmt.bindDouble(3, sectorDistanceStart);
        }
 
        Long timestampStart = entity.getTimestampStart();
        if (timestampStart != null) {
            stmt.bindLong(4, timestampStart);
        }
 
        Long timestampEnd = entity.getTimestampEnd();
        if (timestampEnd != null) {
            stmt.bindLong(5, timestampEnd);
        }
        stmt.bindLong(6, entity.getLapId());
    }

    @Override
    protected final void attachEntity(Sector entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sector readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: offset 0 reads columns 0
        // to 5, and offset 6, after another entity's six columns in a join, reads columns 6 to 11.
        // Each nullable column is tested with isNull so that NULL becomes null rather than 0.
        Sector entity = new Sector(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // sectorNumber
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // sectorDistanceStart
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestampStart
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timestampEnd
            cursor.getLong(offset + 5) // lapId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Sector entity, int offset) {
        // Fills an existing instance in place, with the same columns and null handling as the
        // constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectorNumber(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSectorDistanceStart(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setTimestampStart(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimestampEnd(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLapId(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(Sector entity, long rowId) {
        // rowId is the alias of the INTEGER PRIMARY KEY, so it equals the stored id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sector entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sector entity) {
        // False for an entity that was never inserted and whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "sectorList" to-many relationship of Lap. */
    public List<Sector> _queryLap_SectorList(Long lapId) {
        // The DAO lock makes concurrent first calls build only one query.
        synchronized (this) {
            if (lap_SectorListQuery == null) {
                QueryBuilder<Sector> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; setParameter below puts the lap id there on
                // each call.
                queryBuilder.where(Properties.LapId.eq(null));
                // T is the alias greenDAO gives this table in the generated SQL, so sectors come
                // back in ascending id order.
                queryBuilder.orderRaw("T.'id' ASC");
                lap_SectorListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here cannot
        // alter a query that another thread is running.
        Query<Sector> query = lap_SectorListQuery.forCurrentThread();
        query.setParameter(0, lapId);
        return query.list();
    }
}
