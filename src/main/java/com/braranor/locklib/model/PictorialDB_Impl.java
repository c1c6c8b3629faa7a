/*
 * Implements PictorialDB for Room at schema version 4. createOpenHelper builds the SQLite open
 * helper, whose delegate creates the PictorialItem table, runs the registered callbacks and checks
 * the on-disk schema. The DAO is created on first request and cached. The identity hash written
 * into room_master_table by createAllTables is the same string passed to the helper, and Room
 * compares it with the stored hash when opening.
 */
package com.braranor.locklib.model;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class PictorialDB_Impl extends PictorialDB {
    /**
     * Built on first request and reused. It is volatile, so the unlocked read in getPictorialDao
     * sees a fully constructed object.
     */
    private volatile PictorialDao _pictorialDao;

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `PictorialItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction, so it is skipped while one is still
            // active.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "PictorialItem");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 4 here must match the schema this class creates. The two trailing strings
        // are the identity hash and the legacy hash that Room checks against the stored value.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `PictorialItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT NOT NULL, `created` INTEGER NOT NULL, `lang` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `snippets` TEXT, `newsUrl` TEXT, `downloaded` INTEGER NOT NULL, `eventShow` TEXT, `eventClick` TEXT, `eventAvailable` TEXT, `branding` TEXT, `display` TEXT, `raw_id` TEXT)");
                // The unique index makes imageUrl and lang a joint key: two rows with the same
                // image address and the same language conflict.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PictorialItem_imageUrl_lang` ON `PictorialItem` (`imageUrl`, `lang`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that Room reads back on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '00aef337a5872f473f355f103d52f1fd')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `PictorialItem`");
                if (PictorialDB_Impl.this.mCallbacks != null) {
                    int size = PictorialDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((RoomDatabase.Callback) PictorialDB_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (PictorialDB_Impl.this.mCallbacks != null) {
                    int size = PictorialDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((RoomDatabase.Callback) PictorialDB_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Records the opened database and sets up the invalidation tracker before calling
                // each callback's onOpen in list order.
                PictorialDB_Impl.this.mDatabase = db;
                PictorialDB_Impl.this.internalInitInvalidationTracker(db);
                if (PictorialDB_Impl.this.mCallbacks != null) {
                    int size = PictorialDB_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) PictorialDB_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before the migrations from PictorialDB
                // run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(14);
                // The column arguments are name, type, not-null, primary key position, default
                // value and creation source. Only id has primary key position 1; every other
                // column uses 0.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, 1));
                hashMap.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                hashMap.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, 1));
                hashMap.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("snippets", new TableInfo.Column("snippets", "TEXT", false, 0, null, 1));
                hashMap.put("newsUrl", new TableInfo.Column("newsUrl", "TEXT", false, 0, null, 1));
                hashMap.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                hashMap.put("eventShow", new TableInfo.Column("eventShow", "TEXT", false, 0, null, 1));
                hashMap.put("eventClick", new TableInfo.Column("eventClick", "TEXT", false, 0, null, 1));
                hashMap.put("eventAvailable", new TableInfo.Column("eventAvailable", "TEXT", false, 0, null, 1));
                hashMap.put("branding", new TableInfo.Column("branding", "TEXT", false, 0, null, 1));
                hashMap.put("display", new TableInfo.Column("display", "TEXT", false, 0, null, 1));
                hashMap.put("raw_id", new TableInfo.Column("raw_id", "TEXT", false, 0, null, 1));
                // The empty set means the table has no foreign keys.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_PictorialItem_imageUrl_lang", true, Arrays.asList("imageUrl", "lang"), Arrays.asList("ASC", "ASC")));
                TableInfo tableInfo = new TableInfo("PictorialItem", hashMap, hashSet, hashSet2);
                TableInfo existingInfo = TableInfo.read(db, "PictorialItem");
                if (!tableInfo.equals(existingInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "PictorialItem(com.braranor.locklib.model.PictorialItem).\n Expected:\n" + tableInfo + "\n Found:\n" + existingInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "00aef337a5872f473f355f103d52f1fd", "2307b318b0e83708b1897d119bdbea52");
        // A configuration without a context is rejected before any helper is built.
        Context context = configuration.context;
        String name = configuration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The open callback is attached here, and the configuration's factory turns the result
        // into the actual SQLite helper.
        SupportSQLiteOpenHelper.Configuration openConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(openConfig);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // There are no auto-migrations, so every upgrade comes from the hand-written migrations in
        // PictorialDB.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public PictorialDao getPictorialDao() {
        PictorialDao pictorialDao;
        if (this._pictorialDao != null) {
            return this._pictorialDao;
        }
        synchronized (this) {
            if (this._pictorialDao == null) {
                this._pictorialDao = new PictorialDao_Impl(this);
            }
            pictorialDao = this._pictorialDao;
        }
        return pictorialDao;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        map.put(PictorialDao.class, PictorialDao_Impl.getRequiredConverters());
        return map;
    }
}
