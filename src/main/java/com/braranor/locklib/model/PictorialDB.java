/*
 * Provides one shared Room database, stored in news.db, for PictorialItem rows. getDB creates it
 * lazily on first use. Migrations upgrade versions 1, 2 or 3 to version 4, each adding only the
 * columns its version lacks.
 */
package com.braranor.locklib.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PictorialDB extends RoomDatabase {

    private static final String DB_NAME = "news.db";
    /**
     * Volatile, so a thread that sees it non-null also sees the fully built database.
     */
    private static volatile PictorialDB db;

    public static final Companion Companion = new Companion(null);

    /**
     * Static entry point that forwards to the companion.
     */
    public static PictorialDB getDB(Context context) {
        return Companion.getDB(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked locking: the unlocked null test skips the lock once the database exists,
         * and the second test inside the lock stops two first callers from both building it. Only
         * the first caller's context is used.
         */
        public final PictorialDB getDB(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (PictorialDB.db == null) {
                synchronized (PictorialDB.class) {
                    if (PictorialDB.db == null) {
                        RoomDatabase.Builder<PictorialDB> builder = Room.databaseBuilder(context, PictorialDB.class, DB_NAME);
                        // Queries are permitted on the main thread.
                        builder.allowMainThreadQueries();
                        // Each migration goes straight to version 4, so an upgrade from version 1,
                        // 2 or 3 runs exactly one of them.
                        builder.addMigrations(PictorialDB.MIGRATION_1_4);
                        builder.addMigrations(PictorialDB.MIGRATION_2_4);
                        builder.addMigrations(PictorialDB.MIGRATION_3_4);
                        PictorialDB.db = builder.build();
                    }
                }
            }
            PictorialDB pictorialDB = PictorialDB.db;
            Intrinsics.checkNotNull(pictorialDB);
            return pictorialDB;
        }
    }

    /**
     * Version 1 lacks branding, display and raw_id, so all three are added.
     */
    private static final Migration MIGRATION_1_4 = new Migration(1, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `branding` TEXT ");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `display` TEXT");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `raw_id` TEXT");
        }
    };
    /**
     * Version 2 already has branding, so only display and raw_id are added.
     */
    private static final Migration MIGRATION_2_4 = new Migration(2, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `display` TEXT");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `raw_id` TEXT");
        }
    };
    /**
     * Version 3 lacks only raw_id.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE PictorialItem ADD COLUMN `raw_id` TEXT");
        }
    };

    public abstract PictorialDao getPictorialDao();
}
