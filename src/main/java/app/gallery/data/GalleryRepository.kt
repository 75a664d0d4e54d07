/*
 * Builds the app's Room database and the shared media sync layer and gives callers both. One
 * GalleryRepository comes from getInstance. Its constructor opens the database with the migration
 * chain, then creates or reuses the process-wide RepositoryHolder, whose DataSourceSync becomes
 * dataManager, and finally fills the grid span overrides. As a DataSourceListener it forwards load
 * and update callbacks into dataManager, and ReloadListener turns each reload into a
 * MemoryUpdatedEvent on the default EventBus. The nested migrations move the schema one version at
 * a time from 1 to 5, and the first one reads the singleton to set an upgrade flag.
 */
package app.gallery.data

import android.content.Context
import android.content.res.Resources
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.greenrobot.eventbus.EventBus
import app.data.dao.RecordStore
import app.events.MemoryUpdatedEvent
import app.gallery.data2.DataSourceListener
import app.gallery.data2.DataSourceSync
import app.gallery.data2.ReloadCallback
import app.gallery.model.MediaItem
import app.prefs.AppPreferences
import app.util3.CoroutineContextProvider
import app.util3.GridLayoutHelper
import belbenor.cutout.backgroundchanger.R
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import kotlinx.coroutines.launch

class GalleryRepository(val context: Context) : DataSourceListener {

    companion object {

        /**
         * Set by getInstance only after the constructor returns, so it is still null while the
         * first repository is being built; Migration1To2 reads it to reach a Context.
         */
        var instance: GalleryRepository? = null

        /**
         * Synchronized on the companion, so concurrent first calls build only one repository;
         * later calls return the existing one and ignore the applicationContext they pass.
         */
        @Synchronized
        fun getInstance(applicationContext: Context): GalleryRepository {
            if (instance == null) {
                instance = GalleryRepository(applicationContext)
            }
            return instance!!
        }

        /**
         * Each migration is created once here and added to the builder in init; together they
         * cover every step from 1 to 5, so Room can upgrade a database of any older version by
         * running them in sequence.
         */
        val migration1To2 = Migration1To2()

        val migration2To3 = Migration2To3()

        val migration3To4 = Migration3To4()

        val migration4To5 = Migration4To5()
    }

    /**
     * DAO taken from the database built in init.
     */
    val mediaDao: RecordStore

    /**
     * Shared with every other repository through RepositoryHolder, so calls made through any
     * instance reach the same DataSourceSync.
     */
    val dataManager: DataSourceSync

    init {
        val contentResolver = context.contentResolver
        // Opens or creates the database file cgallery-db; build() does not run the migrations,
        // they run when Room first opens the database.
        val builder = Room.databaseBuilder(context, AppMediaDatabase::class.java, "cgallery-db")
        builder.addMigrations(migration1To2)
        builder.addMigrations(migration2To3)
        builder.addMigrations(migration3To4)
        builder.addMigrations(migration4To5)
        val db = builder.build()
        // Throws a NullPointerException if the database returns no DAO, so the constructor fails
        // instead of leaving mediaDao null.
        mediaDao = db.getMediaDao()!!

        // This listener is only used if this repository is the one that creates the holder; a
        // later repository's listener is dropped and reloads keep going through the first one.
        val listener = ReloadListener()
        // the data source is shared by all repositories
        val holder = synchronized(RepositoryHolder) {
            // Locking on the RepositoryHolder companion makes check-and-create one step, so two
            // repositories built at once still end up with one holder and one DataSourceSync.
            if (RepositoryHolder.instance == null) {
                RepositoryHolder.instance = RepositoryHolder(context, contentResolver, mediaDao, listener)
            }
            RepositoryHolder.instance!!
        }
        dataManager = holder.dataManager

        // Fills the overrides for column counts 2 to 8, each keyed by its column count.
        val spanSizeOverrides = GridLayoutHelper.spanOverrides
        // Spacing comes from the app's dimension resource and is stored on GridLayoutHelper before
        // the loop calls computeItemWidth.
        val spacing = context.resources
            .getDimensionPixelSize(R.dimen.item_media_spacing)
        GridLayoutHelper.gridSpacing = spacing
        // System resources give the whole display size; taking the larger side makes the overrides
        // the same in portrait and landscape.
        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        val maxWidth = Math.max(widthPixels, heightPixels)
        for (i in 2..8) {
            val itemWidth: Int = GridLayoutHelper.computeItemWidth(i, 0)
            // Integer division of the longer side by the item width, e.g. maxWidth 2400 and an
            // item width of 260 give 9; computeItemWidth must not return 0 or this throws
            // ArithmeticException.
            spanSizeOverrides[i] = maxWidth / itemWidth
        }
    }

    /**
     * Runs dataManager.onLoadStarted in a coroutine from a fresh CoroutineContextProvider, so this
     * callback returns without waiting for it.
     */
    override fun onLoadStarted() {
        val coroutineContextProvider = CoroutineContextProvider()
        coroutineContextProvider.launch {
            dataManager.onLoadStarted()
        }
    }

    /**
     * Passes updates straight to dataManager on the caller's thread.
     */
    override fun onItemsUpdated(items: ArrayList<MediaItem>) {
        dataManager.onItemsUpdated(items)
    }

    override fun onItemsAdded(items: ArrayList<MediaItem>) {

    }

    /**
     * Returns true until dataManager is both loaded and synced; for example isLoaded true with
     * isSynced false still gives true.
     */
    fun isDataPreloading(): Boolean {
        val dataSync = dataManager
        return !(dataSync.isLoaded && dataSync.isSynced)
    }

    /**
     * First schema step: adds location and click-count columns to ImageItem and VideoItem and
     * creates the Featured tables with their full column set.
     */
    class Migration1To2 : Migration(1, 2) {

        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
            // SQLite needs a default to add a NOT NULL column, so existing rows get clickTimes 0.
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

            database.execSQL("ALTER TABLE VideoItem ADD COLUMN address TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN admin TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN locality TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN countryName TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

            // Room compares the migrated schema with its entity definitions and throws on a
            // mismatch, so these names, types and NOT NULL flags must stay aligned with them.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' (" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'datetaken' INTEGER NOT NULL," +
                        "'date_added' INTEGER NOT NULL," +
                        "'date_modified' INTEGER NOT NULL," +
                        "'title' TEXT," +
                        "'_display_name' TEXT," +
                        "'mime_type' TEXT," +
                        "'width' INTEGER NOT NULL," +
                        "'height' INTEGER NOT NULL," +
                        "'_size' INTEGER NOT NULL," +
                        "'_data' TEXT," +
                        "'bucket_id' INTEGER NOT NULL," +
                        "'bucket_display_name' TEXT," +
                        "'latitude' REAL NOT NULL," +
                        "'longitude' REAL NOT NULL," +
                        "'favorite' INTEGER NOT NULL," +
                        "'private' INTEGER NOT NULL," +
                        "'privatePath' TEXT," +
                        "'recycled' INTEGER NOT NULL," +
                        "'recycledDate' INTEGER NOT NULL," +
                        "'recycleBinPath' TEXT," +
                        "'address' TEXT," +
                        "'admin' TEXT," +
                        "'locality' TEXT," +
                        "'thoroughfare' TEXT," +
                        "'countryName' TEXT," +
                        "'clickTimes' INTEGER NOT NULL," +
                        "'orientation' INTEGER NOT NULL," +
                        "'featuredYear' TEXT)"
            )

            // Same columns as FeaturedImageItem, except that orientation is replaced by duration
            // and resolution.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' (" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'datetaken' INTEGER NOT NULL," +
                        "'date_added' INTEGER NOT NULL," +
                        "'date_modified' INTEGER NOT NULL," +
                        "'title' TEXT," +
                        "'_display_name' TEXT," +
                        "'mime_type' TEXT," +
                        "'width' INTEGER NOT NULL," +
                        "'height' INTEGER NOT NULL," +
                        "'_size' INTEGER NOT NULL," +
                        "'_data' TEXT," +
                        "'bucket_id' INTEGER NOT NULL," +
                        "'bucket_display_name' TEXT," +
                        "'latitude' REAL NOT NULL," +
                        "'longitude' REAL NOT NULL," +
                        "'favorite' INTEGER NOT NULL," +
                        "'private' INTEGER NOT NULL," +
                        "'privatePath' TEXT," +
                        "'recycled' INTEGER NOT NULL," +
                        "'recycledDate' INTEGER NOT NULL," +
                        "'recycleBinPath' TEXT," +
                        "'address' TEXT," +
                        "'admin' TEXT," +
                        "'locality' TEXT," +
                        "'thoroughfare' TEXT," +
                        "'countryName' TEXT," +
                        "'clickTimes' INTEGER NOT NULL," +
                        "'duration' INTEGER NOT NULL," +
                        "'resolution' TEXT," +
                        "'featuredYear' TEXT)"
            )

            // Writes key_is_app_upgrade only when the singleton already exists; if instance is
            // null the schema still migrates but the flag is not set.
            val instance = instance
            if (instance != null) {
                val sharedPreferences = AppPreferences.getInstance(instance.context).preferences
                val edit = sharedPreferences.edit()
                edit.putBoolean("key_is_app_upgrade", true)
                // apply() commits the edit in memory at once and writes it to disk in the
                // background.
                edit.apply()
            }
        }
    }

    /**
     * Adds label to all four tables that exist at version 2, which relies on the Featured tables
     * created in Migration1To2.
     */
    class Migration2To3 : Migration(2, 3) {

        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN label TEXT")
        }
    }

    /**
     * Creates the Cache tables already holding label, so unlike the other four they need no ALTER
     * for it.
     */
    class Migration3To4 : Migration(3, 4) {

        override fun migrate(database: SupportSQLiteDatabase) {
            // Columns match FeaturedImageItem with featuredYear replaced by label.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS 'CacheImageItem' (" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'datetaken' INTEGER NOT NULL," +
                        "'date_added' INTEGER NOT NULL," +
                        "'date_modified' INTEGER NOT NULL," +
                        "'title' TEXT," +
                        "'_display_name' TEXT," +
                        "'mime_type' TEXT," +
                        "'width' INTEGER NOT NULL," +
                        "'height' INTEGER NOT NULL," +
                        "'_size' INTEGER NOT NULL," +
                        "'_data' TEXT," +
                        "'bucket_id' INTEGER NOT NULL," +
                        "'bucket_display_name' TEXT," +
                        "'latitude' REAL NOT NULL," +
                        "'longitude' REAL NOT NULL," +
                        "'favorite' INTEGER NOT NULL," +
                        "'private' INTEGER NOT NULL," +
                        "'privatePath' TEXT," +
                        "'recycled' INTEGER NOT NULL," +
                        "'recycledDate' INTEGER NOT NULL," +
                        "'recycleBinPath' TEXT," +
                        "'address' TEXT," +
                        "'admin' TEXT," +
                        "'locality' TEXT," +
                        "'thoroughfare' TEXT," +
                        "'countryName' TEXT," +
                        "'clickTimes' INTEGER NOT NULL," +
                        "'orientation' INTEGER NOT NULL," +
                        "'label' TEXT)"
            )

            // Video counterpart, with duration and resolution instead of orientation.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS 'CacheVideoItem' (" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "'datetaken' INTEGER NOT NULL," +
                        "'date_added' INTEGER NOT NULL," +
                        "'date_modified' INTEGER NOT NULL," +
                        "'title' TEXT," +
                        "'_display_name' TEXT," +
                        "'mime_type' TEXT," +
                        "'width' INTEGER NOT NULL," +
                        "'height' INTEGER NOT NULL," +
                        "'_size' INTEGER NOT NULL," +
                        "'_data' TEXT," +
                        "'bucket_id' INTEGER NOT NULL," +
                        "'bucket_display_name' TEXT," +
                        "'latitude' REAL NOT NULL," +
                        "'longitude' REAL NOT NULL," +
                        "'favorite' INTEGER NOT NULL," +
                        "'private' INTEGER NOT NULL," +
                        "'privatePath' TEXT," +
                        "'recycled' INTEGER NOT NULL," +
                        "'recycledDate' INTEGER NOT NULL," +
                        "'recycleBinPath' TEXT," +
                        "'address' TEXT," +
                        "'admin' TEXT," +
                        "'locality' TEXT," +
                        "'thoroughfare' TEXT," +
                        "'countryName' TEXT," +
                        "'clickTimes' INTEGER NOT NULL," +
                        "'duration' INTEGER NOT NULL," +
                        "'resolution' TEXT," +
                        "'label' TEXT)"
            )
        }
    }

    /**
     * Adds the four date columns to each of the six tables; all are nullable TEXT, so existing
     * rows get null in them.
     */
    class Migration4To5 : Migration(4, 5) {

        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaTimelineMonth TEXT")

            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaTimelineMonth TEXT")

            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaTimelineMonth TEXT")

            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaTimelineMonth TEXT")

            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaTimelineMonth TEXT")

            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaTimelineMonth TEXT")
        }
    }

    /**
     * Handed to DataSourceSync through RepositoryHolder; each reload posts a new
     * MemoryUpdatedEvent on the default EventBus for its subscribers.
     */
    class ReloadListener : ReloadCallback {
        override fun onReload() {
            // post the reload event
            EventBus.getDefault().post(MemoryUpdatedEvent())
        }
    }
}
