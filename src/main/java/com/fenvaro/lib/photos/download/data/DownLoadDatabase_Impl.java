/*
 * Builds Room's open helper for version 11. A new file gets the two base tables and then every
 * migration in order, and each open hands the database to Room's invalidation tracker. One TABLES
 * list drives dropping, clearing and change tracking. The DAO is created on first request and
 * shared.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

/**
 * The implementation Room loads by name for DownLoadDatabase. A new file gets the version 1
 * tables Sticker and StickerGroup, then the migrations 1→4 and 4→5 … 10→11, so a new file and an
 * upgraded one have the same version 11 schema.
 */
public final class DownLoadDatabase_Impl extends DownLoadDatabase {
    /**
     * These are all sixteen tables after the last migration. dropAllTables, clearAllTables and the
     * invalidation tracker all use this list, so a new table must be added here.
     */
    private static final String[] TABLES = {"Sticker", "StickerGroup", "FreeGroup", "FreeSticker",
            "PosterGroup", "PosterSticker", "SplicingGroup", "SplicingSticker", "CutoutBackgroundGroup",
            "CutoutBackground", "CutoutStencilGroup", "CutoutStencil", "MosaicGroup", "Mosaic",
            "FontGroup", "Font"};
    /**
     * These are the columns shared by both base tables. The string ends in a comma so each table's
     * own columns can follow.
     */
    private static final String COMMON = "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, ";

    private volatile DownloadDaoImpl dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 11 is the schema version. The last argument is the identity string Room records for this
        // schema.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS 'Sticker'(" + COMMON + "'type' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'StickerGroup'(" + COMMON + "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'type' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0)");
                // The migrations run in ascending order, because each one changes tables the ones
                // before it created.
                DownloadDatabaseHolder.migration1To4.migrate(db);
                DownloadDatabaseHolder.migration4To5.migrate(db);
                DownloadDatabaseHolder.migration5To6.migrate(db);
                DownloadDatabaseHolder.migration6To7.migrate(db);
                DownloadDatabaseHolder.migration7To8.migrate(db);
                DownloadDatabaseHolder.migration8To9.migrate(db);
                DownloadDatabaseHolder.migration9To10.migrate(db);
                DownloadDatabaseHolder.migration10To11.migrate(db);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // IF EXISTS lets the drop run on a file that lacks some of the later tables.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored in Room's field and the tracker is started here,
                // before any query or observer can use them.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports every schema as valid, so Room opens the file without comparing its
                // tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "download-db-11");
        // The factory comes from Room's configuration, with this callback and the configured file
        // name.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are told of writes to any table in TABLES.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted and the tables are kept, unlike dropAllTables.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        for (String table : TABLES) {
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }

    @Override
    public CutoutDatabase getCutoutDatabase() {
        // The volatile field and the second check inside the lock make sure only one DAO is built
        // when threads race.
        if (dao == null) {
            synchronized (this) {
                if (dao == null) dao = new DownloadDaoImpl(this);
            }
        }
        return dao;
    }
}
