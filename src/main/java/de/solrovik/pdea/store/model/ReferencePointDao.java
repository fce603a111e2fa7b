/*
 * Maps ReferencePoint entities, each an id plus a nullable latitude and longitude, to the
 * REFERENCE_POINT table on top of greenDAO's AbstractDao. The Properties ordinals fix the column
 * order shared by createTable, both bindValues overloads and both readEntity methods: ordinal n is
 * cursor offset n and bind index n + 1. The entity has no relations, so the session is passed to
 * the base class but not kept.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REFERENCE_POINT".
*/
public class ReferencePointDao extends AbstractDao<ReferencePoint, Long> {

    public static final String TABLENAME = "REFERENCE_POINT";

    /**
     * Properties of entity ReferencePoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is ordinal 0, read at offset + 0 and bound at index 1; Longitude, ordinal 2, is bound
         * at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
    }


    public ReferencePointDao(DaoConfig config) {
        super(config);
    }
    
    public ReferencePointDao(DaoConfig config, DaoSession daoSession) {
        // The session is not stored because no method here needs it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Id is the only constrained column, as primary key; latitude and longitude may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REFERENCE_POINT\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL);"); // 2: longitude
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_REFERENCE_POINT_id ON \"REFERENCE_POINT\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REFERENCE_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReferencePoint entity) {
        // Clearing resets every parameter to NULL, so a null latitude or longitude isn't filled
        // from the previous entity's bindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReferencePoint entity) {
        // Binds the same values as the overload above, to a raw SQLiteStatement; the two must stay
        // in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReferencePoint readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL coordinate as null instead of 0.0, which is itself a valid
        // latitude or longitude.
        ReferencePoint entity = new ReferencePoint(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // latitude
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReferencePoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReferencePoint entity, long rowId) {
        // The id column is INTEGER PRIMARY KEY and so equals the rowid, which is why the insert's
        // row id is written back as the id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReferencePoint entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReferencePoint entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
