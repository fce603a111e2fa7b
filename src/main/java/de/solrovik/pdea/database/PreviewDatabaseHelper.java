package de.solrovik.pdea.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.solrovik.pdea.store.model.DaoMaster;
import de.solrovik.pdea.util.AppLogger;

/**
 * <b>Helper für Preview-Version Datenbanken.</b>
 */
public class PreviewDatabaseHelper extends SQLiteOpenHelper {

  /**
   * Static: once corruption is reported, every instance stays unhealthy for the rest of the
   * process, since nothing resets the flag.
   */
  private static boolean corrupted = false; //Wenn true, meldet isHealthy die DB als nicht nutzbar.
  private int version; // Zuletzt gelesene Version der Datenbank

  /**
   * Markiert die Datenbank als beschädigt, sobald SQLite eine Beschädigung meldet.
   */
  private static final DatabaseErrorHandler corruptionHandler = new DatabaseErrorHandler() {

    // Replaces the default handling, so the file is only flagged here and is not deleted.
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
      AppLogger.logError("Database is corrupt");
      corrupted = true;
    }
  };

  public PreviewDatabaseHelper(Context context, String name) {
    // Opening a database older than 37 triggers onUpgrade.
    super(context, name, null, DaoMaster.SCHEMA_VERSION, corruptionHandler);
    AppLogger.logDebug("create PreviewOpenHelper");
  }

  /**
   * Returns 0 until isHealthy has opened the database successfully.
   */
  public int getVersion2() {
    return version;
  }

  /**
   * Öffnet die DB, liest ihre Version und meldet, ob sie geöffnet werden konnte und nicht beschädigt ist.
   */
  public boolean isHealthy() {
    try {
      SQLiteDatabase db = super.getWritableDatabase();
      version = db.getVersion();
    } catch (Throwable throwable) {
      // Any failure to open counts as unhealthy, Errors included, and version keeps its previous
      // value.
      AppLogger.logDebug(throwable.getMessage());
      return false;
    }
    return !corrupted;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // No tables are created, so a new file stays empty.
    AppLogger.logDebug("onCreate");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppLogger.logDebug("Upgrading schema from version " + oldVersion + " to " + newVersion + " by migration");
    DatabaseMigrations.upgrade(db, oldVersion, newVersion);
  }
}
