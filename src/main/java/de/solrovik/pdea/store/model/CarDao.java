/*
 * Maps Car objects to the CAR table through greenDAO. It creates and drops the table, binds a
 * car's fields to statement parameters, and reads cursor rows back into cars. The Property
 * ordinals, the CREATE TABLE column order, the bind indexes (always one higher) and the cursor
 * offsets must all agree. Model, VIN and basic are NOT NULL columns, while tyres and registration
 * number may hold NULL.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CarDao extends AbstractDao<Car, Long> {
    
    public static final String TABLENAME = "CAR";
    
    public CarDao(DaoConfig config) {
        super(config);
    }
    
    public CarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Column mappings of the {@link Car} entity. */
    public static class Properties {
        /**
         * The last argument is the database column name, which differs from the field name for
         * model, registration number and VIN.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Model = new Property(1, String.class, "model", false, "car");
        public final static Property Tyres = new Property(2, String.class, "tyres", false, "TYRES");
        public final static Property RegistrationNumber = new Property(3, String.class, "registrationNumber", false, "carRegistrationNumber");
        public final static Property Vin = new Property(4, String.class, "vin", false, "carVehicleIdentificationNumber");
        public final static Property Basic = new Property(5, boolean.class, "basic", false, "BASIC");
    }


    /** Creates the underlying database table and its unique id index. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix goes on both the table and the index, so running this
        // on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAR\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"car\" TEXT NOT NULL ," + // 1: model
                "\"TYRES\" TEXT," + // 2: tyres
                "\"carRegistrationNumber\" TEXT," + // 3: registrationNumber
                "\"carVehicleIdentificationNumber\" TEXT NOT NULL ," + // 4: vin
                "\"BASIC\" INTEGER NOT NULL );"); // 5: basic
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CAR_id ON \"CAR\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAR\"";
        db.execSQL(sql);
    }
    
    @Override
    protected final void bindValues(SQLiteStatement stmt, Car entity) {
        // Parameters skipped below for null fields would otherwise keep the previous car's values
        // on a reused statement; a cleared parameter binds as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, parameter 1 stays unbound, so SQLite assigns the next rowid on
            // insert.
            stmt.bindLong(1, id);
        }
        // Model and VIN must be non-null here, matching their NOT NULL columns; Android's
        // bindString throws on a null value.
        stmt.bindString(2, entity.getModel());
 
        String tyres = entity.getTyres();
        if (tyres != null) {
            stmt.bindString(3, tyres);
        }
 
        String registrationNumber = entity.getRegistrationNumber();
        if (registrationNumber != null) {
            stmt.bindString(4, registrationNumber);
        }
        stmt.bindString(5, entity.getVin());
        // basic is stored as 1 or 0, and readEntity treats any non-zero value as true.
        stmt.bindLong(6, entity.getBasic() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Car entity) {
        // Mirrors the SQLiteStatement variant through greenDAO's database abstraction, so the two
        // must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getModel());
 
        String tyres = entity.getTyres();
        if (tyres != null) {
            stmt.bindString(3, tyres);
        }
 
        String registrationNumber = entity.getRegistrationNumber();
        if (registrationNumber != null) {
            stmt.bindString(4, registrationNumber);
        }
        stmt.bindString(5, entity.getVin());
        stmt.bindLong(6, entity.getBasic() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the first CAR column, so with an offset of 3 the key comes
        // from column 3 and the model from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public Car readEntity(Cursor cursor, int offset) {
        // Model and VIN are read without null checks because their columns are NOT NULL; the
        // nullable columns map SQL NULL to Java null.
        Car entity = new Car(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // model
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tyres
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // registrationNumber
            cursor.getString(offset + 4), // vin
            cursor.getShort(offset + 5) != 0 // basic
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Car entity, int offset) {
        // Overwrites all six mapped fields of an existing car and leaves active as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModel(cursor.getString(offset + 1));
        entity.setTyres(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegistrationNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVin(cursor.getString(offset + 4));
        entity.setBasic(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Car entity, long rowId) {
        // Copies the rowid SQLite assigned into the car, so later updates and deletes find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Car entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Car entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
