/*
 * Maps Track entities to the TRACK table for greenDAO: it creates and drops the table, binds a
 * track's sixteen fields to statement parameters for insert and update, and rebuilds tracks from
 * cursor rows. The "deep" methods join each track row with its reference point in one query:
 * getSelectDeep builds the SQL, loadDeep or queryDeep run it, and loadCurrentDeep splits each row
 * between this DAO and the reference point DAO. Column positions are shared by createTable, both
 * bindValues methods, both readEntity methods and Properties, so all of them must change together.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class TrackDao
        extends AbstractDao<Track, Long> {
    public static final String TABLENAME = "TRACK";
    /**
     * Deep SELECT text, built on first use by getSelectDeep and reused by every later deep query.
     */
    private String selectDeep;
    /**
     * Session used to reach the reference point DAO and to attach loaded tracks; only the
     * two-argument constructor sets it, and getSelectDeep, loadCurrentDeep and attachEntity read
     * it.
     */
    private DaoSession daoSession;

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public TrackDao(DaoConfig config) {
        super(config);
    }

    /**
     * Creates TRACK with its columns in ordinal order 0 to 15; with ifNotExists the IF NOT EXISTS
     * clause goes on the table and on both indexes, so the call can repeat against an existing
     * schema.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = "";
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(constraint);
        builder.append("\"TRACK\" (");
        // id is an INTEGER PRIMARY KEY, so SQLite uses it as the row id; that is what lets
        // updateKeyAfterInsert copy the insert row id into the track.
        builder.append("\"id\" INTEGER PRIMARY KEY ,");
        // Column lapDistance holds the property trackLength (ordinal 1); Properties.TrackLength
        // links the two names.
        builder.append("\"lapDistance\" REAL,");
        builder.append("\"PICTURE\" TEXT,");
        builder.append("\"NAME\" TEXT,");
        builder.append("\"READONLY\" INTEGER,");
        builder.append("\"DE_LINK\" TEXT,");
        builder.append("\"EN_LINK\" TEXT,");
        builder.append("\"foreignKey\" TEXT,");
        builder.append("\"countryCode\" TEXT,");
        builder.append("\"GROUP_FOREIGN_KEY\" TEXT,");
        builder.append("\"VARIANT_NAME\" TEXT,");
        builder.append("\"START_EQUALS_FINISH\" INTEGER,");
        // referencepoint_id is the join key used by getSelectDeep; the second index below covers
        // that column.
        builder.append("\"referencepoint_id\" INTEGER,");
        builder.append("\"POI_LATITUDE\" REAL,");
        builder.append("\"POI_LONGITUDE\" REAL,");
        builder.append("\"POI_PLACE_ID\" TEXT);");
        db.execSQL(builder.toString());
        db.execSQL(
                "CREATE UNIQUE INDEX " + constraint + "IDX_TRACK_id ON \"TRACK\" (\"id\" ASC);");
        db.execSQL(
                "CREATE INDEX " + constraint + "IDX_TRACK_referencepoint_id ON \"TRACK\" (\"referencepoint_id\" ASC);");
    }

    /**
     * Drops TRACK; with ifExists false, a missing table makes execSQL fail instead of doing
     * nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        String constraint;
        if (ifExists) {
            constraint = "IF EXISTS ";
        } else {
            constraint = "";
        }
        builder.append(constraint);
        builder.append("\"TRACK\"");
        db.execSQL(builder.toString());
    }

    protected String getSelectDeep() {
        if (this.selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Track columns get prefix T and come first, so they fill cursor positions 0 to 15;
            // reference point columns follow with prefix T0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", this.daoSession.getReferencePointDao().getAllColumns());
            builder.append(" FROM TRACK T");
            // A LEFT JOIN keeps tracks whose referencepoint_id is null or matches no row; their T0
            // columns read as NULL.
            builder.append(" LEFT JOIN REFERENCE_POINT T0 ON T.\"referencepoint_id\"=T0.\"id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            this.selectDeep = builder.toString();
        }
        return this.selectDeep;
    }

    public List<Track> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front so it does not grow while rows are read.
        int count = cursor.getCount();
        List<Track> list = new ArrayList<>(count);
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for all rows and room is reserved for count
            // entries, so each loadCurrentDeep call passes lock false instead of locking per row.
            if (this.identityScope != null) {
                this.identityScope.lock();
                this.identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (this.identityScope != null) {
                    this.identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected Track loadCurrentDeep(Cursor cursor, boolean lock) {
        // Track fields are read from offset 0; the reference point starts right after them at
        // getAllColumns().length, which is position 16 for the 16 track columns.
        Track track = (Track) loadCurrent(cursor, 0, lock);
        track.setReferencePoint(loadCurrentOther(this.daoSession.getReferencePointDao(), cursor, getAllColumns().length));
        return track;
    }

    public Track loadDeep(Long key) {
        // Only a single-column key is supported; a null key returns null before any SQL is built.
        assertSinglePk();
        Track track = null;
        if (key == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // The key condition uses a placeholder that is bound below from the key's decimal string,
        // e.g. key 42 becomes the argument "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        String[] keyArray = new String[1];
        keyArray[0] = key.toString();
        Cursor cursor = this.db.rawQuery(sql, keyArray);
        try {
            // No row gives null, exactly one row is read with locking, and more than one row
            // throws with the row count in the message.
            if (cursor.moveToFirst()) {
                if (cursor.isLast()) {
                    track = loadCurrentDeep(cursor, true);
                } else {
                    throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                }
            }
        } finally {
            cursor.close();
        }
        return track;
    }

    /**
     * The cursor is closed after reading even when loading fails, so callers must not use it
     * afterwards.
     */
    protected List<Track> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            List<Track> list = loadAllDeepFromCursor(cursor);
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * where is appended verbatim after the deep SELECT, so it must bring its own keyword, e.g.
     * "WHERE T.\"NAME\" = ?" with the name as selectionArg; column names need the T or T0 prefix
     * because both tables have an id column.
     */
    public List<Track> queryDeep(String where, String... selectionArg) {
        return loadDeepAllAndCloseCursor(this.db.rawQuery(getSelectDeep() + where, selectionArg));
    }

    @Override
    protected final void attachEntity(Track track) {
        // After the base class has attached the track, the session is handed to it through
        // __setDaoSession.
        super.attachEntity(track);
        track.__setDaoSession(this.daoSession);
    }

    @Override
    public Long getKey(Track track) {
        if (track != null) {
            return track.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(Track track) {
        // A track without an id counts as not yet stored; track itself must not be null here.
        return track.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of a track row, so the key sits at the offset itself.
        int i = offset + 0;
        if (cursor.isNull(i)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(i));
    }

    @Override
    protected final Long updateKeyAfterInsert(Track track, long rowId) {
        track.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Track track) {
        // Clearing first matters because the statement is reused: a field that is null now is
        // skipped, and without the clear it would keep the previous track's value instead of
        // binding NULL.
        statement.clearBindings();
        Long id = track.getId();
        if (id != null) {
            // Parameter index is column position plus one, e.g. trackLength at ordinal 1 binds to
            // parameter 2.
            statement.bindLong(1, id);
        }
        Double trackLength = track.getTrackLength();
        if (trackLength != null) {
            statement.bindDouble(2, trackLength);
        }
        String picture = track.getPicture();
        if (picture != null) {
            statement.bindString(3, picture);
        }
        String name = track.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
        Integer readonly = track.getReadonly();
        if (readonly != null) {
            statement.bindLong(5, readonly.intValue());
        }
        String deLink = track.getDeLink();
        if (deLink != null) {
            statement.bindString(6, deLink);
        }
        String enLink = track.getEnLink();
        if (enLink != null) {
            statement.bindString(7, enLink);
        }
        String foreignKey = track.getForeignKey();
        if (foreignKey != null) {
            statement.bindString(8, foreignKey);
        }
        String countryCode = track.getCountryCode();
        if (countryCode != null) {
            statement.bindString(9, countryCode);
        }
        String groupForeignKey = track.getGroupForeignKey();
        if (groupForeignKey != null) {
            statement.bindString(10, groupForeignKey);
        }
        String variantName = track.getVariantName();
        if (variantName != null) {
            statement.bindString(11, variantName);
        }
        Boolean startEqualsFinish = track.getStartEqualsFinish();
        if (startEqualsFinish != null) {
            // Booleans are stored as 1 for true and 0 for false; a null value leaves the parameter
            // unbound, which writes NULL.
            long l = 1L;
            if (!startEqualsFinish.booleanValue()) {
                l = 0L;
            }
            statement.bindLong(12, l);
        }
        Long referencePointId = track.getReferencePointId();
        if (referencePointId != null) {
            statement.bindLong(13, referencePointId.longValue());
        }
        Double poiLatitude = track.getPoiLatitude();
        if (poiLatitude != null) {
            statement.bindDouble(14, poiLatitude.doubleValue());
        }
        Double poiLongitude = track.getPoiLongitude();
        if (poiLongitude != null) {
            statement.bindDouble(15, poiLongitude.doubleValue());
        }
        String poiPlaceId = track.getPoiPlaceId();
        if (poiPlaceId != null) {
            statement.bindString(16, poiPlaceId);
        }
    }

    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong or getDouble would return 0 and
        // lose the difference between missing and zero; the arguments follow column order 0 to 15.
        Track track = new Track(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : Double.valueOf(cursor.getDouble(offset + 1)),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : Boolean.valueOf(cursor.getShort(offset + 11) != 0),
                cursor.isNull(offset + 12) ? null : Long.valueOf(cursor.getLong(offset + 12)),
                cursor.isNull(offset + 13) ? null : Double.valueOf(cursor.getDouble(offset + 13)),
                cursor.isNull(offset + 14) ? null : Double.valueOf(cursor.getDouble(offset + 14)),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        return track;
    }

    @Override
    public void readEntity(Cursor cursor, Track track, int offset) {
        // Overwrites every field of the given track from the row, setting a field to null where
        // its column is NULL, so no old value survives.
        track.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        track.setTrackLength(cursor.isNull(offset + 1) ? null : Double.valueOf(cursor.getDouble(offset + 1)));
        track.setPicture(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        track.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        track.setReadonly(cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)));
        track.setDeLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        track.setEnLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        track.setForeignKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        track.setCountryCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        track.setGroupForeignKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        track.setVariantName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any nonzero stored value reads as true, e.g. 1 or 2, and 0 reads as false.
        track.setStartEqualsFinish(cursor.isNull(offset + 11) ? null : Boolean.valueOf(cursor.getShort(offset + 11) != 0));
        track.setReferencePointId(cursor.isNull(offset + 12) ? null : Long.valueOf(cursor.getLong(offset + 12)));
        track.setPoiLatitude(cursor.isNull(offset + 13) ? null : Double.valueOf(cursor.getDouble(offset + 13)));
        track.setPoiLongitude(cursor.isNull(offset + 14) ? null : Double.valueOf(cursor.getDouble(offset + 14)));
        track.setPoiPlaceId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Track track) {
        // Same mapping as the DatabaseStatement variant, for the platform SQLiteStatement type;
        // the two must keep identical indexes and conversions.
        statement.clearBindings();
        Long id = track.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        Double trackLength = track.getTrackLength();
        if (trackLength != null) {
            statement.bindDouble(2, trackLength.doubleValue());
        }
        String picture = track.getPicture();
        if (picture != null) {
            statement.bindString(3, picture);
        }
        String name = track.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
        Integer readonly = track.getReadonly();
        if (readonly != null) {
            statement.bindLong(5, readonly.intValue());
        }
        String deLink = track.getDeLink();
        if (deLink != null) {
            statement.bindString(6, deLink);
        }
        String enLink = track.getEnLink();
        if (enLink != null) {
            statement.bindString(7, enLink);
        }
        String foreignKey = track.getForeignKey();
        if (foreignKey != null) {
            statement.bindString(8, foreignKey);
        }
        String countryCode = track.getCountryCode();
        if (countryCode != null) {
            statement.bindString(9, countryCode);
        }
        String groupForeignKey = track.getGroupForeignKey();
        if (groupForeignKey != null) {
            statement.bindString(10, groupForeignKey);
        }
        String variantName = track.getVariantName();
        if (variantName != null) {
            statement.bindString(11, variantName);
        }
        Boolean startEqualsFinish = track.getStartEqualsFinish();
        if (startEqualsFinish != null) {
            long l = 1L;
            if (!startEqualsFinish.booleanValue()) {
                l = 0L;
            }
            statement.bindLong(12, l);
        }
        Long referencePointId = track.getReferencePointId();
        if (referencePointId != null) {
            statement.bindLong(13, referencePointId.longValue());
        }
        Double poiLatitude = track.getPoiLatitude();
        if (poiLatitude != null) {
            statement.bindDouble(14, poiLatitude.doubleValue());
        }
        Double poiLongitude = track.getPoiLongitude();
        if (poiLongitude != null) {
            statement.bindDouble(15, poiLongitude.doubleValue());
        }
        String poiPlaceId = track.getPoiPlaceId();
        if (poiPlaceId != null) {
            statement.bindString(16, poiPlaceId);
        }
    }

    /**
     * Query properties: the first argument is the column ordinal used by bindValues and
     * readEntity, the last is the column name from createTable, e.g. TrackLength is ordinal 1
     * stored in lapDistance; only Id is marked as primary key.
     */
    public static class Properties {
        public static final Property CountryCode = new Property(8, String.class, "countryCode", false, "countryCode");
        public static final Property DeLink;
        public static final Property EnLink;
        public static final Property ForeignKey;
        public static final Property GroupForeignKey = new Property(9, String.class, "groupForeignKey", false, "GROUP_FOREIGN_KEY");

        public static final Property Id = new Property(0, Long.class, "id", true, "id");
        public static final Property Name;
        public static final Property Picture;
        public static final Property PoiLatitude;
        public static final Property PoiLongitude;
        public static final Property PoiPlaceId;
        public static final Property Readonly;
        public static final Property ReferencePointId;
        public static final Property StartEqualsFinish;
        public static final Property TrackLength;
        public static final Property VariantName;

        static {
            // The assignment order here does not matter, because each Property carries its ordinal
            // explicitly.
            Name = new Property(3, String.class, "name", false, "NAME");
            Readonly = new Property(4, Integer.class, "readonly", false, "READONLY");
            DeLink = new Property(5, String.class, "deLink", false, "DE_LINK");
            EnLink = new Property(6, String.class, "enLink", false, "EN_LINK");
            ForeignKey = new Property(7, String.class, "foreignKey", false, "foreignKey");
            VariantName = new Property(10, String.class, "variantName", false, "VARIANT_NAME");
            StartEqualsFinish = new Property(11, Boolean.class, "startEqualsFinish", false, "START_EQUALS_FINISH");
            Picture = new Property(2, String.class, "picture", false, "PICTURE");
            TrackLength = new Property(1, Double.class, "trackLength", false, "lapDistance");
            PoiLatitude = new Property(13, Double.class, "poiLatitude", false, "POI_LATITUDE");
            PoiLongitude = new Property(14, Double.class, "poiLongitude", false, "POI_LONGITUDE");
            PoiPlaceId = new Property(15, String.class, "poiPlaceId", false, "POI_PLACE_ID");
            ReferencePointId = new Property(12, Long.class, "referencePointId", false, "referencepoint_id");
        }
    }
}
