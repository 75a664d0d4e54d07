/*
 * Reads and writes downloadable-asset rows in a Room database for the CutoutDatabase interface,
 * with no caching of its own. The constructor builds a set of adapter objects from the one
 * database it is given, then exposes several of them again under second field names that point to
 * the same instances. Each write method wraps a single adapter call, or one prepared delete
 * statement, in a begin/commit/end transaction, so a thrown exception rolls back whatever that
 * call wrote. Each read method runs a one-parameter SELECT through a pooled RoomSQLiteQuery and
 * copies columns into a model object: the first row, or every row for the group lookup. Every read
 * then closes its cursor and releases its query in a finally block.
 */
package app.download.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.model.AudioItem;
import app.download.model.CutoutStencil;
import app.download.model.ImageItem;
import app.download.model.LocationItem;
import app.download.model.MovieItem;
import app.download.model.PhotoItem;
import app.download.model.SlideItem;
import app.download.model.StreamItem;
import app.download.model.VideoItem;
import com.fenvaro.lib.photos.download.data.DownLoadDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no mutable state beyond the final fields set in the constructor, so every method works
 * only through the shared database and the adapters built once there; nothing is allocated per
 * call except queries, cursors and result objects.
 */
public final class DownloadDaoImpl implements CutoutDatabase {
    /**
     * Every adapter below was built from this same instance, so transactions opened here and the
     * adapters' work target one database; reads go through DBUtil.query on it as well.
     */
    public final RoomDatabase database;
    /**
     * Called only by replaceCutoutBackgrounds, which passes it a whole list through e inside one
     * transaction.
     */
    public final CutoutBackgroundDeleter cutoutBackgroundDeleter;
    /**
     * The same object is exposed again as stickerInsertAdapter, so both public names reach one
     * adapter; no method in this class calls it directly.
     */
    public final StickerInsertionAdapter cutoutBackgroundCreator;
    public final FontUpdater fontUpdater;
    public final CutoutStencilDeleter cutoutStencilDeleter;
    public final FontDeleter fontDeleter;
    public final FontCreator fontCreator;
    public final MosaicCreator mosaicCreator;
    public final MosaicDeleter mosaicDeleter;
    public final FrameDeleter frameDeleter;
    public final FrameCreator frameCreator;
    /**
     * Called only by replaceFrames, which hands it the complete list through f, so the whole list
     * is handled inside a single transaction.
     */
    public final FrameUpdater frameUpdater;
    /**
     * Shared by insertSticker, which passes one SlideItem through e, and replaceStickers, which
     * passes a list through f, so a change to this adapter affects both single and batch sticker
     * writes.
     */
    public final WatermarkDeleter watermarkDeleter;
    /**
     * Shared by insertStickerGroup, which passes one StreamItem through e, and
     * replaceStickerGroups, which passes a list through f; the two methods differ only in which of
     * its methods they call.
     */
    public final StickerGroupUpdateAdapter filterDeleter;
    /**
     * Called only by insertFrame, which passes it an ImageItem through e.
     */
    public final FreeStickerUpdateAdapter stickerCreator;
    /**
     * Called only by insertWatermark, which passes it an AudioItem through e.
     */
    public final PosterStickerUpdateAdapter stickerGroupCreator;
    /**
     * Called only by insertFilter, which passes it a MovieItem through e.
     */
    public final SplicingStickerUpdateAdapter stickerDeleter;
    /**
     * Exposed again as cutoutBackgroundGroupUpdateAdapter; both fields hold the same object.
     */
    public final CutoutBackgroundGroupUpdateAdapter cutoutStencilCreator;
    /**
     * Called by insertCutoutBackground with a PhotoItem, and exposed again as
     * cutoutBackgroundUpdateAdapter.
     */
    public final CutoutBackgroundUpdateAdapter cutoutBackgroundInserter;
    /**
     * Exposed again as cutoutStencilGroupUpdateAdapter; both fields hold the same object.
     */
    public final CutoutStencilGroupUpdateAdapter stickerUpdater;
    /**
     * Called by insertCutoutStencil with a CutoutStencil, and exposed again as
     * cutoutStencilUpdateAdapter.
     */
    public final StickerUpdater cutoutStencilUpdater;
    /**
     * Called only by insertMosaic, which passes it a LocationItem through e.
     */
    public final CutoutStencilUpdater mosaicUpdater;
    public final MosaicUpdater filterCreator;
    /**
     * Called by insertFont with a VideoItem, and exposed again as fontUpdateAdapter.
     */
    public final FilterCreator stickerGroupUpdater;
    /**
     * Supplies the statement that deleteByDownloadPath binds, runs and hands back; that method is
     * its only user here.
     */
    public final DownloadPathDeleter downloadPathDeleter;
    public final StickerDeleteAdapter stickerDeleteAdapter;
    /**
     * A second name for cutoutBackgroundCreator, assigned from it in the constructor rather than
     * built anew.
     */
    public final StickerInsertionAdapter stickerInsertAdapter;
    /** The same adapters under the names the config parsers use, and the inserts they need. */
    public final FrameDeleter cutoutBackgroundGroupInsertAdapter;
    /**
     * Each field in this group is a reference copied from one of the adapters above, never a
     * separate instance; for example cutoutBackgroundInsertAdapter and mosaicCreator are one
     * object, so any state that adapter keeps is shared under both names.
     */
    public final CutoutBackgroundGroupUpdateAdapter cutoutBackgroundGroupUpdateAdapter;
    public final MosaicCreator cutoutBackgroundInsertAdapter;
    public final CutoutBackgroundUpdateAdapter cutoutBackgroundUpdateAdapter;
    public final MosaicDeleter cutoutStencilGroupInsertAdapter;
    public final CutoutStencilGroupUpdateAdapter cutoutStencilGroupUpdateAdapter;
    public final CutoutStencilDeleter cutoutStencilInsertAdapter;
    public final StickerUpdater cutoutStencilUpdateAdapter;
    public final FrameCreator fontGroupInsertAdapter;
    public final FontUpdater fontGroupUpdateAdapter;
    public final FontCreator fontInsertAdapter;
    public final FilterCreator fontUpdateAdapter;
    
    /**
     * Every adapter receives the same database instance. The field is typed RoomDatabase, so
     * DownLoadDatabase must be assignable to it.
     */
    public DownloadDaoImpl(final DownLoadDatabase database) {
        // Stored before any adapter is built, though the adapters themselves receive the
        // constructor argument directly, so each of them and this field refer to the same database
        // object.
        this.database = database;
        // Each adapter is created once here and reused by every later call. Field names don't
        // always match the adapter type (filterDeleter holds a StickerGroupUpdateAdapter), so
        // follow the declared type when tracing which adapter a method uses.
        this.cutoutBackgroundDeleter = new CutoutBackgroundDeleter(database);
        this.cutoutBackgroundCreator = new StickerInsertionAdapter(database);
        this.fontUpdater = new FontUpdater(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.cutoutStencilDeleter = new CutoutStencilDeleter(database);
        this.fontDeleter = new FontDeleter(database);
        this.fontCreator = new FontCreator(database);
        this.mosaicCreator = new MosaicCreator(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.mosaicDeleter = new MosaicDeleter(database);
        this.frameDeleter = new FrameDeleter(database);
        this.frameCreator = new FrameCreator(database);
        this.frameUpdater = new FrameUpdater(database);
        this.watermarkDeleter = new WatermarkDeleter(database);
        this.filterDeleter = new StickerGroupUpdateAdapter(database);
        new AtomicBoolean(false);
        this.stickerCreator = new FreeStickerUpdateAdapter(database);
        new AtomicBoolean(false);
        this.stickerGroupCreator = new PosterStickerUpdateAdapter(database);
        new AtomicBoolean(false);
        this.stickerDeleter = new SplicingStickerUpdateAdapter(database);
        this.cutoutStencilCreator = new CutoutBackgroundGroupUpdateAdapter(database);
        this.cutoutBackgroundInserter = new CutoutBackgroundUpdateAdapter(database);
        this.stickerUpdater = new CutoutStencilGroupUpdateAdapter(database);
        this.cutoutStencilUpdater = new StickerUpdater(database);
        new AtomicBoolean(false);
        this.mosaicUpdater = new CutoutStencilUpdater(database);
        this.filterCreator = new MosaicUpdater(database);
        this.stickerGroupUpdater = new FilterCreator(database);
        this.downloadPathDeleter = new DownloadPathDeleter(database);
        this.stickerDeleteAdapter = new StickerDeleteAdapter(database);
        // The aliases must come after the assignments they copy: Java's definite-assignment rule
        // rejects reading a blank final field through this before it is set, so moving this block
        // earlier would stop the class compiling.
        this.stickerInsertAdapter = this.cutoutBackgroundCreator;
        this.cutoutBackgroundGroupInsertAdapter = this.frameDeleter;
        this.cutoutBackgroundGroupUpdateAdapter = this.cutoutStencilCreator;
        this.cutoutBackgroundInsertAdapter = this.mosaicCreator;
        this.cutoutBackgroundUpdateAdapter = this.cutoutBackgroundInserter;
        this.cutoutStencilGroupInsertAdapter = this.mosaicDeleter;
        this.cutoutStencilGroupUpdateAdapter = this.stickerUpdater;
        this.cutoutStencilInsertAdapter = this.cutoutStencilDeleter;
        this.cutoutStencilUpdateAdapter = this.cutoutStencilUpdater;
        this.fontGroupInsertAdapter = this.frameCreator;
        this.fontGroupUpdateAdapter = this.fontUpdater;
        this.fontInsertAdapter = this.fontCreator;
        this.fontUpdateAdapter = this.stickerGroupUpdater;
        new AtomicBoolean(false);
    }
    
    /**
     * Saves one ImageItem by passing it to stickerCreator.e inside a transaction. If e throws,
     * setTransactionSuccessful is never reached, endTransaction rolls back anything e wrote, and
     * the exception propagates to the caller.
     */
    @Override
    public void insertFrame(final ImageItem imageItem) {
        // Fails fast when called from inside one of Room's suspending transactions, before any
        // transaction is opened here.
        this.database.assertNotSuspendingTransaction();
        // Opens the transaction that the finally block below always ends, whether or not the call
        // in between succeeds.
        this.database.beginTransaction();
        try {
            this.stickerCreator.e(imageItem);
            // Marks the transaction for commit only after e has returned normally; without this
            // line endTransaction would roll every write back even on success.
            this.database.setTransactionSuccessful();
        }
        finally {
            // Commits if the transaction was marked successful, otherwise rolls back; kept in
            // finally so a thrown exception never leaves the transaction open on the database.
            this.database.endTransaction();
        }
    }
    
    /**
     * Hands the whole list to frameUpdater.f in one transaction, so the list is committed or
     * discarded as a unit: if f throws after making some writes, those writes are rolled back too.
     * An empty list still opens and commits a transaction.
     */
    @Override
    public void replaceFrames(final ArrayList list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.frameUpdater.f(list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Runs the shared delete statement with downloadPath as its only argument inside a
     * transaction; the number of affected rows is not returned to the caller.
     */
    @Override
    public void deleteByDownloadPath(final String downloadPath) {
        this.database.assertNotSuspendingTransaction();
        // The statement comes from downloadPathDeleter and is handed back in the finally block
        // below, so each acquire is paired with a release even when the delete throws.
        final SupportSQLiteStatement statement = this.downloadPathDeleter.acquire();
        // Placeholder 1 is the statement's first and only argument; a null path is bound as SQL
        // NULL instead of being passed to bindString.
        if (downloadPath == null) {
            statement.bindNull(1);
        }
        else {
            statement.bindString(1, downloadPath);
        }
        // Binding happens before the transaction starts, so an exception while binding never opens
        // a transaction that would need ending.
        this.database.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete is dropped; a path that matches
            // nothing still commits normally.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            // Released after endTransaction, so the statement is returned only once the
            // transaction is finished, on both the success and the failure path.
            this.downloadPathDeleter.release(statement);
        }
    }
    
    /**
     * Passes the whole list to cutoutBackgroundDeleter.e in one transaction; any writes e made
     * before throwing are rolled back with the rest.
     */
    @Override
    public void replaceCutoutBackgrounds(final ArrayList list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.cutoutBackgroundDeleter.e(list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Looks up one CutoutBackground row by id and returns it as a PhotoItem, or null when no row
     * has that id; if several rows match, only the first is read.
     */
    @Override
    public PhotoItem getCutoutBackgroundById(final long id) {
        PhotoItem photoItem = null;
        // Takes a query object sized for one argument from Room's shared pool; the release in
        // finally returns it, so it must not be used after that.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground WHERE id = ?", 1);
        // Binds the id to the single placeholder, which is numbered from 1.
        query.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        // Runs the query on the shared database; the false argument keeps the cursor as returned
        // rather than copying it, so it reads from the database until it is closed in finally.
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            // Column positions are resolved by name once, before any row is read.
            // getColumnIndexOrThrow throws if a name is missing from the result, so renaming a
            // table column without updating these lookups fails here rather than reading the wrong
            // column.
            final int cutoutBackgroundTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundType");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            final int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
            final int thumbHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbHigh");
            final int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            final int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // moveToFirst returns false on an empty result, so photoItem stays null and null is
            // returned; otherwise only this first row is read.
            if (cursor.moveToFirst()) {
                // The constructor takes the id, downloadType and fileName columns; every other
                // value is set on the object afterwards.
                final PhotoItem item = new PhotoItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                // Columns are copied by position into PhotoItem fields whose names differ from the
                // columns: cutoutBackgroundType fills width and position fills height. Changing
                // either side means changing this mapping as well.
                item.width = cursor.getInt(cutoutBackgroundTypeIndex);
                item.height = cursor.getInt(positionIndex);
                // SQLite keeps booleans as integers, so any non-zero value reads as true: a
                // needPay of 1 or 2 both give favorite true, and only 0 gives false.
                item.favorite = (cursor.getInt(needPayIndex) != 0);
                item.scrollX = cursor.getInt(progressIndex);
                item.scrollY = cursor.getInt(downloadStateIndex);
                item.locked = (cursor.getInt(isHotIndex) != 0);
                item.location = cursor.getString(cutoutGroupNameIndex);
                item.caption = cursor.getString(thumbHighIndex);
                item.rotation = cursor.getInt(widthIndex);
                item.orientation = cursor.getInt(heightIndex);
                // From here on, the base columns shared by every table in this class are copied
                // the same way in each read method: downloadPath into mimeType, downloaded into
                // selected, localPath into title, groupName into album, thumbPath into artist,
                // versionCode into thumbnailPath.
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                photoItem = item;
            }
            return photoItem;
        }
        finally {
            // Closes the cursor first and then returns the query to the pool; this runs on every
            // path, including when a column lookup throws.
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Looks up one CutoutStencil row by id and returns it, or null when none matches. Unlike the
     * other reads, the type-specific columns here land in fields of the same name, while the base
     * columns still follow the shared mapping.
     */
    @Override
    public CutoutStencil getCutoutStencilById(final long id) {
        CutoutStencil cutoutStencil = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil WHERE id = ?", 1);
        query.bindLong(1, id);
        // The suspending-transaction check comes after the query is acquired and bound, so a
        // failing check throws while the pooled query is still held; this is the same order as in
        // every read here.
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int cutoutStencilTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStencilType");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            final int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
            final int cutoutThumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbPath");
            final int cutoutThumbHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbHigh");
            final int cutoutCoverPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverPath");
            final int cutoutBackgroundPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundPath");
            final int cutoutXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutX");
            final int cutoutYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutY");
            final int isCutoutTransparentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutTransparent");
            final int isBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isBackgroundColor");
            final int cutoutBackgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundColor");
            final int cutoutWidthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutWidth");
            final int cutoutHeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutHeight");
            final int cutoutScaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutScale");
            final int cutoutFilterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutFilterName");
            final int cutoutStrokePositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokePosition");
            final int cutoutCoverLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverLocalPath");
            final int cutoutBackgroundLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundLocalPath");
            final int cutoutCoverNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutCoverName");
            final int cutoutBackgroundNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundName");
            final int cutoutThumbNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbName");
            final int cutoutThumbLocalPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutThumbLocalPath");
            final int isCutoutCenterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutCenter");
            final int cutoutStrokeColorPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColorPosition");
            final int cutoutStrokeColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutStrokeColor");
            final int cutoutRotateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutRotate");
            final int isCutoutShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCutoutShow");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Only the first matching row is read; with a unique id that is the whole result.
            if (cursor.moveToFirst()) {
                final CutoutStencil item = new CutoutStencil(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                item.cutoutStencilType = cursor.getInt(cutoutStencilTypeIndex);
                item.position = cursor.getInt(positionIndex);
                item.needPay = (cursor.getInt(needPayIndex) != 0);
                item.progress = cursor.getInt(progressIndex);
                item.downloadState = cursor.getInt(downloadStateIndex);
                item.isHot = (cursor.getInt(isHotIndex) != 0);
                item.cutoutGroupName = cursor.getString(cutoutGroupNameIndex);
                item.cutoutThumbPath = cursor.getString(cutoutThumbPathIndex);
                item.cutoutThumbHigh = cursor.getString(cutoutThumbHighIndex);
                item.cutoutCoverPath = cursor.getString(cutoutCoverPathIndex);
                item.cutoutBackgroundPath = cursor.getString(cutoutBackgroundPathIndex);
                item.cutoutX = cursor.getInt(cutoutXIndex);
                item.cutoutY = cursor.getInt(cutoutYIndex);
                // Each is-prefixed column is an SQLite integer turned into a boolean with the same
                // non-zero test, so NULL-free values other than 0 all read as true.
                item.isCutoutTransparent = (cursor.getInt(isCutoutTransparentIndex) != 0);
                item.isBackgroundColor = (cursor.getInt(isBackgroundColorIndex) != 0);
                item.cutoutBackgroundColor = cursor.getString(cutoutBackgroundColorIndex);
                item.cutoutWidth = cursor.getInt(cutoutWidthIndex);
                item.cutoutHeight = cursor.getInt(cutoutHeightIndex);
                item.cutoutScale = cursor.getInt(cutoutScaleIndex);
                item.cutoutFilterName = cursor.getString(cutoutFilterNameIndex);
                item.cutoutStrokePosition = cursor.getInt(cutoutStrokePositionIndex);
                item.cutoutCoverLocalPath = cursor.getString(cutoutCoverLocalPathIndex);
                item.cutoutBackgroundLocalPath = cursor.getString(cutoutBackgroundLocalPathIndex);
                item.cutoutCoverName = cursor.getString(cutoutCoverNameIndex);
                item.cutoutBackgroundName = cursor.getString(cutoutBackgroundNameIndex);
                item.cutoutThumbName = cursor.getString(cutoutThumbNameIndex);
                item.cutoutThumbLocalPath = cursor.getString(cutoutThumbLocalPathIndex);
                item.isCutoutCenter = (cursor.getInt(isCutoutCenterIndex) != 0);
                item.cutoutStrokeColorPosition = cursor.getInt(cutoutStrokeColorPositionIndex);
                item.cutoutStrokeColor = cursor.getString(cutoutStrokeColorIndex);
                item.cutoutRotate = cursor.getInt(cutoutRotateIndex);
                item.isCutoutShow = (cursor.getInt(isCutoutShowIndex) != 0);
                // The base columns follow the same mapping as in getCutoutBackgroundById, so a
                // change to that shared mapping has to be repeated here.
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                cutoutStencil = item;
            }
            // Null when moveToFirst found no row.
            return cutoutStencil;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Returns the first Font row whose downloadPath equals the argument, as a VideoItem, or null
     * when there is none. If several rows share a path, which one comes first is up to SQLite,
     * since the SELECT has no ORDER BY.
     */
    @Override
    public VideoItem getFontByDownloadPath(final String downloadPath) {
        VideoItem videoItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Font WHERE downloadPath = ?", 1);
        // Binds the path as text to placeholder 1; the comparison is an exact SQL equality on the
        // stored string.
        query.bindString(1, downloadPath);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int fontTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fontType");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            final int fontNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fontName");
            final int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            if (cursor.moveToFirst()) {
                // fontType, position, needPay, progress, downloadState, isHot, fontName and
                // shopPosition are copied into videoWidth, videoHeight, hasAudio, position,
                // duration, hasSubtitle, codec and bitrate, in that order.
                final VideoItem item = new VideoItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                item.videoWidth = cursor.getInt(fontTypeIndex);
                item.videoHeight = cursor.getInt(positionIndex);
                item.hasAudio = (cursor.getInt(needPayIndex) != 0);
                item.position = cursor.getInt(progressIndex);
                item.duration = cursor.getInt(downloadStateIndex);
                item.hasSubtitle = (cursor.getInt(isHotIndex) != 0);
                item.codec = cursor.getString(fontNameIndex);
                item.bitrate = cursor.getInt(shopPositionIndex);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                videoItem = item;
            }
            return videoItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Reads Font by id with a column mapping identical to getFontByDownloadPath's; the two methods
     * must be kept in step whenever the Font table or VideoItem changes.
     */
    @Override
    public VideoItem getFontById(final long id) {
        VideoItem videoItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Font WHERE id = ?", 1);
        query.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int fontTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fontType");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            final int fontNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fontName");
            final int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Returns null when the id is absent; otherwise only the first row is used.
            if (cursor.moveToFirst()) {
                final VideoItem item = new VideoItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                item.videoWidth = cursor.getInt(fontTypeIndex);
                item.videoHeight = cursor.getInt(positionIndex);
                item.hasAudio = (cursor.getInt(needPayIndex) != 0);
                item.position = cursor.getInt(progressIndex);
                item.duration = cursor.getInt(downloadStateIndex);
                item.hasSubtitle = (cursor.getInt(isHotIndex) != 0);
                item.codec = cursor.getString(fontNameIndex);
                item.bitrate = cursor.getInt(shopPositionIndex);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                videoItem = item;
            }
            return videoItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Returns the first Mosaic row whose downloadPath equals the argument, as a LocationItem, or
     * null when there is none.
     */
    @Override
    public LocationItem getMosaicByDownloadPath(final String downloadPath) {
        LocationItem locationItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Mosaic WHERE downloadPath = ?", 1);
        query.bindString(1, downloadPath);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int mosaicTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mosaicType");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            final int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
            final int mosaicHeightThumbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mosaicHeightThumb");
            final int mosaicIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mosaicId");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            if (cursor.moveToFirst()) {
                // mosaicType and position are read as integers into latitudeIndex and
                // longitudeIndex, needPay and isHot become hasGps and isMoving through the
                // non-zero test, and mosaicHeightThumb fills address.
                final LocationItem item = new LocationItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                item.latitudeIndex = cursor.getInt(mosaicTypeIndex);
                item.longitudeIndex = cursor.getInt(positionIndex);
                item.hasGps = (cursor.getInt(needPayIndex) != 0);
                item.altitude = cursor.getInt(progressIndex);
                item.accuracy = cursor.getInt(downloadStateIndex);
                item.isMoving = (cursor.getInt(isHotIndex) != 0);
                item.address = cursor.getString(mosaicHeightThumbIndex);
                // mosaicId is read with getInt, so a stored value outside the int range would not
                // come back whole.
                item.sourceIndex = cursor.getInt(mosaicIdIndex);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                locationItem = item;
            }
            return locationItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Reads one Sticker row by id as a SlideItem, or returns null when the id is absent.
     */
    @Override
    public SlideItem getStickerById(final long id) {
        SlideItem slideItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE id = ?", 1);
        query.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
            final int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
            final int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            if (cursor.moveToFirst()) {
                final SlideItem item = new SlideItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                // type fills slideIndex; position, lastClickTime and clickCount are read with
                // getLong into startTime, endTime and transitionTime, and isSvg becomes autoPlay
                // through the non-zero test.
                item.slideIndex = cursor.getInt(typeIndex);
                item.startTime = cursor.getLong(positionIndex);
                item.endTime = cursor.getLong(lastClickTimeIndex);
                item.transitionTime = cursor.getLong(clickCountIndex);
                item.autoPlay = (cursor.getInt(isSvgIndex) != 0);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                slideItem = item;
            }
            // Null unless moveToFirst found a row.
            return slideItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Reads one StickerGroup row by id as a StreamItem, or null; the same column mapping is
     * repeated in getStickerGroupByFileName, so both must change together.
     */
    @Override
    public StreamItem getStickerGroupById(final long id) {
        StreamItem streamItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE id = ?", 1);
        query.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int storeImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int bgColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bgColor");
            final int enNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enName");
            final int downloadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadTime");
            final int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
            final int displayImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayImg");
            final int modelImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modelImg");
            final int stickerSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stickerSize");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            if (cursor.moveToFirst()) {
                final StreamItem item = new StreamItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                // storeImg, bgColor, enName, displayImg and modelImg are text columns copied into
                // streamUrl, userAgent, referer, protocol and token; position and downloadTime are
                // read as longs into timeout and contentLength.
                item.streamUrl = cursor.getString(storeImgIndex);
                item.isLive = (cursor.getInt(needPayIndex) != 0);
                item.bufferSize = cursor.getInt(typeIndex);
                item.timeout = cursor.getLong(positionIndex);
                item.userAgent = cursor.getString(bgColorIndex);
                item.referer = cursor.getString(enNameIndex);
                item.contentLength = cursor.getLong(downloadTimeIndex);
                item.retryCount = cursor.getInt(shopPositionIndex);
                item.protocol = cursor.getString(displayImgIndex);
                item.token = cursor.getString(modelImgIndex);
                // stickerSize is read as an int into state.
                item.state = cursor.getInt(stickerSizeIndex);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                streamItem = item;
            }
            return streamItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Same as getStickerGroupById but matched on fileName; when several groups share a file name,
     * only the first row SQLite returns is used.
     */
    @Override
    public StreamItem getStickerGroupByFileName(final String fileName) {
        StreamItem streamItem = null;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
        // The name is bound as text, so the match is exact SQL string equality.
        query.bindString(1, fileName);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int storeImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "storeImg");
            final int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int bgColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bgColor");
            final int enNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enName");
            final int downloadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadTime");
            final int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shopPosition");
            final int displayImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "displayImg");
            final int modelImgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modelImg");
            final int stickerSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stickerSize");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            if (cursor.moveToFirst()) {
                final StreamItem item = new StreamItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                item.streamUrl = cursor.getString(storeImgIndex);
                item.isLive = (cursor.getInt(needPayIndex) != 0);
                item.bufferSize = cursor.getInt(typeIndex);
                item.timeout = cursor.getLong(positionIndex);
                item.userAgent = cursor.getString(bgColorIndex);
                item.referer = cursor.getString(enNameIndex);
                item.contentLength = cursor.getLong(downloadTimeIndex);
                item.retryCount = cursor.getInt(shopPositionIndex);
                item.protocol = cursor.getString(displayImgIndex);
                item.token = cursor.getString(modelImgIndex);
                item.state = cursor.getInt(stickerSizeIndex);
                item.mimeType = cursor.getString(downloadPathIndex);
                item.selected = (cursor.getInt(downloadedIndex) != 0);
                item.title = cursor.getString(localPathIndex);
                item.album = cursor.getString(groupNameIndex);
                item.artist = cursor.getString(thumbPathIndex);
                item.thumbnailPath = cursor.getString(versionCodeIndex);
                streamItem = item;
            }
            // Null when no group has that file name.
            return streamItem;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Returns every Sticker row in the named group as SlideItems, using the same column mapping as
     * getStickerById; the list is empty, not null, when nothing matches.
     */
    @Override
    public ArrayList getStickersByGroupName(final String groupName) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
        query.bindString(1, groupName);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false);
        try {
            final int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            final int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
            final int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
            final int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            final int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            final int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            final int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            final int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            final int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // Sized to the row count up front; for a group of 12 stickers the list is created with
            // capacity 12 and fills without growing.
            final ArrayList list = new ArrayList(cursor.getCount());
            // A new cursor starts before the first row, so moveToNext visits each row once, from
            // the first, and stops at the end; with no rows the loop body never runs.
            while (cursor.moveToNext()) {
                final SlideItem slideItem = new SlideItem(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                slideItem.slideIndex = cursor.getInt(typeIndex);
                slideItem.startTime = cursor.getLong(positionIndex);
                slideItem.endTime = cursor.getLong(lastClickTimeIndex);
                slideItem.transitionTime = cursor.getLong(clickCountIndex);
                slideItem.autoPlay = (cursor.getInt(isSvgIndex) != 0);
                slideItem.mimeType = cursor.getString(downloadPathIndex);
                slideItem.selected = (cursor.getInt(downloadedIndex) != 0);
                slideItem.title = cursor.getString(localPathIndex);
                slideItem.album = cursor.getString(groupNameIndex);
                slideItem.artist = cursor.getString(thumbPathIndex);
                slideItem.thumbnailPath = cursor.getString(versionCodeIndex);
                list.add(slideItem);
            }
            // Rows keep the order SQLite returned them in; the SELECT has no ORDER BY.
            return list;
        }
        finally {
            cursor.close();
            query.release();
        }
    }
    
    /**
     * Passes one PhotoItem to cutoutBackgroundInserter.e in a transaction; the same object is also
     * reachable as cutoutBackgroundUpdateAdapter.
     */
    @Override
    public void insertCutoutBackground(final PhotoItem photoItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.cutoutBackgroundInserter.e(photoItem);
            // Reached only when e returns normally; otherwise the finally block rolls back.
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one CutoutStencil to cutoutStencilUpdater.e inside a transaction that commits only if
     * e returns normally.
     */
    @Override
    public void insertCutoutStencil(final CutoutStencil cutoutStencil) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.cutoutStencilUpdater.e(cutoutStencil);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one VideoItem to stickerGroupUpdater.e inside a transaction; the Font reads above
     * return the same VideoItem type.
     */
    @Override
    public void insertFont(final VideoItem videoItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.stickerGroupUpdater.e(videoItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one LocationItem to mosaicUpdater.e inside a transaction, the write side of
     * getMosaicByDownloadPath's model type.
     */
    @Override
    public void insertMosaic(final LocationItem locationItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.mosaicUpdater.e(locationItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one AudioItem to stickerGroupCreator.e inside a transaction; a thrown exception rolls
     * back and propagates.
     */
    @Override
    public void insertWatermark(final AudioItem audioItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.stickerGroupCreator.e(audioItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one MovieItem to stickerDeleter.e inside a transaction that commits only on normal
     * return.
     */
    @Override
    public void insertFilter(final MovieItem movieItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.stickerDeleter.e(movieItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one SlideItem to watermarkDeleter.e in a transaction; replaceStickers uses the same
     * adapter for whole lists.
     */
    @Override
    public void insertSticker(final SlideItem slideItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.watermarkDeleter.e(slideItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Passes one StreamItem to filterDeleter.e in a transaction; replaceStickerGroups uses the
     * same adapter's f for lists.
     */
    @Override
    public void insertStickerGroup(final StreamItem streamItem) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.filterDeleter.e(streamItem);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Hands the whole list to filterDeleter.f in one transaction, so the batch commits or rolls
     * back as a unit; an empty list still runs an empty transaction.
     */
    @Override
    public void replaceStickerGroups(final ArrayList list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Uses f, where insertStickerGroup calls e on this same adapter with a single item.
            this.filterDeleter.f(list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Hands the whole list to watermarkDeleter.f in one transaction, so writes made before a
     * failure are undone along with the rest.
     */
    @Override
    public void replaceStickers(final ArrayList list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.watermarkDeleter.f(list);
            this.database.setTransactionSuccessful();
        }
        finally {
            // Ends the transaction on every path, committing only when setTransactionSuccessful
            // was reached.
            this.database.endTransaction();
        }
    }
}
