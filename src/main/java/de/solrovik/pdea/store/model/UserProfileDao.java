/*
 * Maps UserProfile entities to rows of USER_PROFILE for greenDAO. bindValues writes the id, given
 * name, surname and type at bind positions 1 to 4, and readEntity reads them back from cursor
 * offsets 0 to 3. Only these four fields are stored; the entity's active flag has no column.
 * Inserting with a null id lets SQLite assign one, which updateKeyAfterInsert copies into the
 * entity. Attached entities receive the session, so getRecordingList and deleteCascade can reach
 * the recording DAO.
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
 * DAO for table "USER_PROFILE".
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Givenname = new Property(1, String.class, "givenname", false, "GIVENNAME");
        public final static Property Surname = new Property(2, String.class, "surname", false, "SURNAME");
        /**
         * TYPE holds the raw Integer. UserProfile.getProfileType reads it as a ProfileType
         * ordinal, so 1 is GUEST and any value outside 0 to 1 yields null.
         */
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }

    /**
     * Null with the single-argument constructor; __setDaoSession(null) then leaves the entity's
     * myDao null, so its delete, refresh and update throw DaoException.
     */
    private DaoSession daoSession;

    public UserProfileDao(DaoConfig config) {
        super(config);
    }

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix applies to both the table and the index, so with true an existing schema is
        // left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except id is nullable, so a profile can be stored without names or a type;
        // there is no foreign key here, because recordings refer to their profile.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROFILE\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GIVENNAME\" TEXT," + // 1: givenname
                "\"SURNAME\" TEXT," + // 2: surname
                "\"TYPE\" INTEGER);"); // 3: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_PROFILE_id ON \"USER_PROFILE\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // The statement is reused, so clearing keeps a null name or type from carrying over from
        // the previous profile.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, and SQLite then assigns the primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String givenname = entity.getGivenname();
        if (givenname != null) {
            stmt.bindString(2, givenname);
        }
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(3, surname);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The raw Integer is stored; a null type leaves the column NULL.
            stmt.bindLong(4, type);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String givenname = entity.getGivenname();
        if (givenname != null) {
            stmt.bindString(2, givenname);
        }
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(3, surname);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
    }

    @Override
    protected final void attachEntity(UserProfile entity) {
        super.attachEntity(entity);
        // Passing the session lets the profile resolve its recordings and run its delete and
        // update methods.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // offset is the first column of this profile in the cursor row: offset 0 reads columns 0
        // to 3, and each NULL becomes null.
        UserProfile entity = new UserProfile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // givenname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // surname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGivenname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSurname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Fills an existing instance in place, as when a profile that is already loaded is read
        // again.
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // rowId is the assigned INTEGER PRIMARY KEY, so the entity's id now matches its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        // False for a profile that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
