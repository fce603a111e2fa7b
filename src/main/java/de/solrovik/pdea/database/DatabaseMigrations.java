/*
 * Upgrades an existing SQLite schema one version at a time by looking up a step keyed by the
 * version being left and running it. runMigrations stores the database in a static field before
 * any step runs, because the lambdas in the map read that field instead of taking a parameter.
 * upgrade adapts a plain Android SQLiteDatabase to greenDAO's Database interface and then
 * delegates. Steps add columns or rename and rebuild tables, and the first exception stops the run
 * and is rethrown.
 */
package de.solrovik.pdea.database;

import android.database.sqlite.SQLiteDatabase;

import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.util.AppLogger;

import java.util.HashMap;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Handles all database migrations steps.
 */
class DatabaseMigrations {
  /**
   * Set by runMigrations and read by every lambda in migrations; a step that runs before it is set
   * would get null.
   */
  private static Database activeDatabase;

  /*
   * In der migrations-Map werden die Migrationen, indiziert nach der Ausgangsversion, und die
   * entsprechenden auszuführenden Runnables vorgehalten.
   */
  // @formatter:off
  private static final HashMap<Integer, Runnable> migrations = new HashMap<Integer, Runnable>() {{
    // The key is the version the database is at, and its step brings it one version higher. A
    // version with no key is passed over by the loop without error.
    put(29, () -> DatabaseMigrations.migrateToV30(activeDatabase));
    put(30, () -> DatabaseMigrations.migrateToV31(activeDatabase));
    put(31, () -> DatabaseMigrations.migrateToV32(activeDatabase));
    put(32, () -> DatabaseMigrations.migrateToV33(activeDatabase));
    put(33, () -> DatabaseMigrations.migrateToV34(activeDatabase));
    put(34, () -> DatabaseMigrations.migrateToV35(activeDatabase));
    put(35, () -> DatabaseMigrations.migrateToV36(activeDatabase));
    put(36, () -> DatabaseMigrations.migrateToV37(activeDatabase));
  }};
  // @formatter:on


  private static void migrateToV30(Database database) {
    AppLogger.logDebug("convertToV30");

    database.execSQL("AlTER TABLE referencepoint RENAME TO REFERENCE_POINT");
    database.execSQL("AlTER TABLE trackmarker RENAME TO TRACK_MARKER");
    database.execSQL("AlTER TABLE userprofile RENAME TO USER_PROFILE");
    database.execSQL("AlTER TABLE vehicledata RENAME TO VEHICLE_DATA");
    database.execSQL("AlTER TABLE videotimestamp RENAME TO VIDEO_TIMESTAMP");

    database.execSQL("ALTER TABLE TRACK ADD COLUMN VARIANT_NAME TEXT");
    database.execSQL("ALTER TABLE TRACK ADD COLUMN START_EQUALS_FINISH INTEGER");
    database.execSQL("ALTER TABLE TRACK ADD COLUMN PICTURE TEXT");

    database.execSQL("UPDATE TRACK SET ICON = null");
    database.execSQL("UPDATE TRACK SET IMAGE = null");
    // Renaming frees the name TRACK, which matters because createTable is called with ifNotExists
    // false and would fail if TRACK still existed. SQLite keeps indexes attached to a renamed
    // table, so the two indexes now belong to TRACK_TEMP and are dropped separately.
    database.execSQL("ALTER TABLE TRACK RENAME TO TRACK_TEMP;");
    database.execSQL("DROP INDEX trknam");
    database.execSQL("DROP INDEX trkrpi");

    // Inkompatible Änderung der Track-Entität: Tabelle neu anlegen und Bestandsdaten übernehmen
    TrackDao.createTable(database, false);
    // Only the listed columns are copied, so every other column of the rebuilt TRACK, including
    // ICON and IMAGE, starts out empty.
    database.execSQL("INSERT INTO TRACK(id, lapDistance, name, readonly, referencepoint_id, foreignKey, countryCode) SELECT id, lapDistance, name, readonly, referencepoint_id, foreignKey, countryCode FROM TRACK_TEMP;");

    // Runs only after the copy succeeded; if the INSERT throws, TRACK_TEMP stays in place and the
    // exception leaves runMigrations.
    database.execSQL("DROP TABLE TRACK_TEMP;");
  }

  private static void migrateToV31(Database database) {
    AppLogger.logDebug("convertToV31");

    database
        .execSQL("ALTER TABLE TRACK ADD COLUMN GROUP_FOREIGN_KEY TEXT");
  }

  private static void migrateToV32(Database database) {
    AppLogger.logDebug("convertToV32");

    database.execSQL("ALTER TABLE TRACK ADD COLUMN POI_LATITUDE REAL");
    database.execSQL("ALTER TABLE TRACK ADD COLUMN POI_LONGITUDE REAL");
    database.execSQL("ALTER TABLE TRACK ADD COLUMN POI_PLACE_ID TEXT");
  }

  private static void migrateToV33(Database database) {
    AppLogger.logDebug("convertToV33");

    database.execSQL("ALTER TABLE USER_PROFILE ADD COLUMN TYPE INTEGER");
  }

  private static void migrateToV34(Database database) {
    AppLogger.logDebug("convertToV34");

    database.execSQL("ALTER TABLE CAR ADD COLUMN BASIC BOOLEAN");
  }

  private static void migrateToV35(Database database) {
    AppLogger.logDebug("convertToV35");

    database.execSQL("ALTER TABLE RECORDING ADD COLUMN BASIC BOOLEAN");
  }

  private static void migrateToV36(Database database) {
    AppLogger.logDebug("convertToV36");

    database.execSQL("ALTER TABLE TRACK ADD COLUMN DE_LINK TEXT");
    database.execSQL("ALTER TABLE TRACK ADD COLUMN EN_LINK TEXT");
  }

  private static void migrateToV37(Database database) {
    AppLogger.logDebug("convertToV37");

    database.execSQL("ALTER TABLE VEHICLE_DATA ADD COLUMN GEARBOX_OIL_TEMPERATURE REAL");
    database.execSQL("ALTER TABLE VEHICLE_DATA ADD COLUMN CURRENT_OUTPUT_POWER REAL");
    database.execSQL("ALTER TABLE VEHICLE_DATA ADD COLUMN CURRENT_TORQUE REAL");
  }

  /**
   * Behandelt den Datenbank-Upgrade für eine SQLiteDatabase.
   *
   * @param   database
   *        auf der das Upgrade durchgeführt werden soll
   * @param   oldVersion
   *        Version der Bestandsdatenbank
   * @param   newVersion
   *        Version der anzuwendenden Migrationen
   */
  static void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // StandardDatabase wraps the Android handle so the same steps serve both the plain SQLite
    // helper and the greenDAO helper.
    runMigrations(wrap(database), oldVersion, newVersion);
  }

  /**
   * Führt die Migrationsschritte auf einer bereits gekapselten Datenbank aus.
   *
   * @param   database
   *        auf der das Upgrade durchgeführt werden soll
   * @param   oldVersion
   *        Version der Bestandsdatenbank
   * @param   newVersion
   *        Version der anzuwendenden Migrationen
   */
  static void runMigrations(Database database, int oldVersion, int newVersion) {
    // Must come before any step: the lambdas in migrations ignore the parameter and use this
    // field.
    activeDatabase = database;

    try{
      if (oldVersion == 29 && newVersion == 33) {

        migrateToV30(database);
        migrateToV33(database);
      } else {

        // Example: from 30 to 33 the loop looks up keys 30, 31 and 32, runs migrateToV31,
        // migrateToV32 and migrateToV33, and stops once oldVersion reaches 33. If oldVersion is
        // already at or above newVersion, nothing runs.
        while (oldVersion < newVersion) {
          // Versions below 29 or above 36 have no entry and return null here.
          Runnable migrationStep = migrations.get(oldVersion);
          if (migrationStep != null) {
            migrationStep.run();
          }
          oldVersion++;
        }
      }
    } catch (Exception e) {
      // A failing step is logged and rethrown, so the later steps are skipped and the upgrade
      // fails.
      AppLogger.logException(e);
      // Wrapping in an unchecked exception lets it leave this method, which declares no checked
      // exceptions.
      throw new RuntimeException(e);
    }
  }

  private static Database wrap(final SQLiteDatabase database) {
    return new StandardDatabase(database);
  }
}
