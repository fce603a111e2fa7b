/*
 * Opens the production database through greenDAO. When a callback is given, the constructor checks
 * whether the database opens at the current schema version and reports the result right away.
 * Table creation is left to the superclass, and upgrades run the shared migration steps after the
 * superclass handler.
 */
package de.solrovik.pdea.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.util.AppLogger;

import org.greenrobot.greendao.database.Database;

/**
 * <b>Hilfsklasse für Production-Version-Datenbank.</b>
 */

public class ReleaseDatabaseHelper extends DaoMaster.OpenHelper {

  private Callback callback;

  public interface Callback {

    void onDatabaseReady(ReleaseDatabaseHelper helper, SQLiteDatabase database);

    void onDatabaseMissing();
  }

  public ReleaseDatabaseHelper(Context context, String name, Callback callback) {
    super(context, name);

    AppLogger.logDebug("create ReleaseOpenHelper");

    this.callback = callback;

    // Both callbacks fire inside the constructor, before it returns, so a callback must not depend
    // on anything done after construction. Without a callback, no database is opened here.
    if(callback != null) {
      if(!databaseExists()) {
        callback.onDatabaseMissing();
      } else {
        // Opens the database again, because the check above closed its handle.
        callback.onDatabaseReady(this, getWritableDatabase());
      }
    }

  }

  /**
   * Prüft, ob die Datenbank geöffnet werden kann und die Schema-Version 37 hat.
   */
  private boolean databaseExists() {
    AppLogger.logDebug("start dbExist");
    boolean databaseExists = false;
    // Opening may run onCreate or onUpgrade first. The handle is closed by try-with-resources, and
    // any failure is logged and counted as missing.
    try (SQLiteDatabase writableDatabase = super.getWritableDatabase()) {
      if (writableDatabase.getVersion() == DaoMaster.SCHEMA_VERSION) {
        databaseExists = true;
      }
    } catch (Exception e) {
      AppLogger.logWarningException(e);
    }
    AppLogger.logDebug("end dbExist with: " + databaseExists );
    return databaseExists;
  }

  public void detachCallback() {
    callback = null;
  }

  @Override
  public void onCreate(Database database) {
    super.onCreate(database);

    AppLogger.logDebug("Creating tables for schema version " + DaoMaster.SCHEMA_VERSION + " " + callback);
  }

  @Override
  public void onUpgrade(Database database, int oldVersion, int newVersion) {
    super.onUpgrade(database, oldVersion, newVersion);

    AppLogger.logDebug("Upgrading schema from version " + oldVersion + " to " + newVersion + " by migration");
    DatabaseMigrations.runMigrations(database, oldVersion, newVersion);
  }


}
