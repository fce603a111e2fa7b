/*
 * Defines the greenDAO schema at version 37. It registers one DAO class per entity, creates or
 * drops every table in one pass, and hands out DaoSessions built from the registered configs.
 * OpenHelper creates all tables when a database is first made. DevOpenHelper handles an upgrade by
 * dropping every table and recreating it, so stored rows are lost. newDevSession combines the two
 * to return a ready session.
 */
package de.solrovik.pdea.store.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base class; raising it sends an existing database
     * with a lower stored version through onUpgrade when it is next opened.
     */
    public static final int SCHEMA_VERSION = 37;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its execSQL fail and stops the
        // creates that follow.
        CarDao.createTable(db, ifNotExists);
        DeprecatedVehicleDataDao.createTable(db, ifNotExists);
        GpsDao.createTable(db, ifNotExists);
        LapDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        RecordingDao.createTable(db, ifNotExists);
        ReferencePointDao.createTable(db, ifNotExists);
        SectorDao.createTable(db, ifNotExists);
        TrackDao.createTable(db, ifNotExists);
        TrackMarkerDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        VideoTimestampDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // DevOpenHelper calls this with ifExists true, so a database missing some tables still
        // drops cleanly.
        CarDao.dropTable(db, ifExists);
        DeprecatedVehicleDataDao.dropTable(db, ifExists);
        GpsDao.dropTable(db, ifExists);
        LapDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        RecordingDao.dropTable(db, ifExists);
        ReferencePointDao.dropTable(db, ifExists);
        SectorDao.dropTable(db, ifExists);
        TrackDao.dropTable(db, ifExists);
        TrackMarkerDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        VideoTimestampDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the named database, running onCreate or onUpgrade first
        // when needed.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android database in greenDAO's Database interface so that both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass puts a DaoConfig for that DAO into daoConfigMap. A DAO left out
        // here has no config for DaoSession to clone.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CarDao.class);
        registerDaoClass(DeprecatedVehicleDataDao.class);
        registerDaoClass(GpsDao.class);
        registerDaoClass(LapDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(RecordingDao.class);
        registerDaoClass(ReferencePointDao.class);
        registerDaoClass(SectorDao.class);
        registerDaoClass(TrackDao.class);
        registerDaoClass(TrackMarkerDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(VideoTimestampDao.class);
    }
    
    public DaoSession newSession() {
        // With the Session identity scope, the session caches loaded entities by key, so repeated
        // loads of a row return the same object until the scope is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to get a fresh
        // object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)};
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a newly made database, so the tables cannot already exist and
            // IF NOT EXISTS is not needed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs on any upgrade whatever oldVersion is, so every stored row is discarded.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreates the tables through OpenHelper.onCreate, leaving an empty schema at the new
            // version.
            onCreate(db);
        }
    }

}
