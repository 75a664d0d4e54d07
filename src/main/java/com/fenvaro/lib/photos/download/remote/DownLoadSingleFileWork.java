/*
 * Downloads one catalogue asset in a WorkManager job and records the outcome in the local download
 * database. enqueueDownload builds two URLs from a MediaItem's mimeType, stores them in the work
 * input along with the item's mimeType and path, and enqueues a one-time request that needs a
 * network connection. When the job runs, execute reads that input back and uses the path value to
 * choose one of seven lookups. It rebuilds the stored item whose downloadPath equals the mimeType
 * and downloads into the file from createTargetFile, using the second URL only if the first
 * attempt fails. On success it sets selected and title and writes the item back; on failure it
 * writes other values for every type except sticker and publishes download state 3 as progress.
 * Missing required input, a missing database, row or file all end the job with Failure.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.bumptech.glide.manager.ServerRegion;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;

import app.download.model.AudioItem;
import app.download.model.ImageItem;
import app.download.model.LocationItem;
import app.download.model.MediaItem;
import app.download.model.MovieItem;
import app.download.model.PhotoItem;
import app.download.model.SlideItem;
import app.download.model.VideoItem;
import app.util4.ImageUrls;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * enqueueDownload builds the input Data that execute reads back, so the two methods must agree on
 * all four key names and on what each key holds.
 */
public class DownLoadSingleFileWork extends BaseDownLoadWork {

    /**
     * WorkManager's default factory creates workers through this public two-argument constructor,
     * so its signature has to stay as it is.
     */
    public DownLoadSingleFileWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * mediaItem.mimeType becomes both the URL suffix and the value execute matches against the
     * downloadPath column. mediaItem.path must be one of the seven type names execute recognizes;
     * any other value makes the job end with Failure without downloading.
     */
    public static LiveData<WorkInfo> enqueueDownload(Context mContext, MediaItem mediaItem) {
        String downloadPathCdn;
        String downloadPath;
        // Both URLs are mediaItem.mimeType with a host prefix in front. When ServerRegion.china is true
        // both prefixes are the same, so the later fallback retries the same address. Otherwise
        // the two prefixes differ.
        if (ServerRegion.china) {
            downloadPathCdn = ImageUrls.serverUrl("https://assets-cn.example/photolib/") + mediaItem.mimeType;
            downloadPath = ImageUrls.serverUrl("https://assets-cn.example/photolib/") + mediaItem.mimeType;
        } else {
            downloadPathCdn = ImageUrls.serverUrl("https://assets-intl.example/photolib/") + mediaItem.mimeType;
            downloadPath = ImageUrls.serverUrl("https://cdn.example/photolib/") + mediaItem.mimeType;
        }
        // WorkManager.getInstance is given the application context, so the work setup keeps no
        // reference to the caller's context.
        Context appContext = mContext.getApplicationContext();
        Constraints.Builder builder = new Constraints.Builder();
        // With NetworkType.CONNECTED the request stays enqueued until some network connection
        // exists; a metered connection also qualifies.
        builder.setRequiredNetworkType(NetworkType.CONNECTED);

        Constraints constraints = builder.build();

        // Key names do not match the values they hold: "key-uri" gets downloadPathCdn,
        // "downloadPathCdn" gets downloadPath, "downloadPath" gets mimeType (the row key execute
        // queries by) and "downloadType" gets path (the table selector). execute reads the same
        // keys, so renaming a key on only one side breaks the job.
        Map<String, Object> workParams = new HashMap<>();
        workParams.put("key-uri", downloadPathCdn);
        workParams.put("downloadPathCdn", downloadPath);
        workParams.put("downloadPath", mediaItem.mimeType);
        workParams.put("downloadType", mediaItem.path);
        // Data accepts only primitive, String and array values; all four values here are Strings.
        Data inputData = new Data(workParams);
        // Serializing the input throws if it exceeds Data's size limit, so an oversized mimeType
        // fails here at enqueue time rather than inside the worker.
        Data.toByteArrayInternal(inputData);
        // The request names this class, so WorkManager later runs this same worker with the input
        // attached below.
        OneTimeWorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class).setConstraints(constraints);
        builder2.setInputData(inputData);
        // mediaItem.mimeType is passed to the request builder before build().
        OneTimeWorkRequest downloadWork = builder2.addTag(mediaItem.mimeType).build();
        // The returned LiveData follows this request's id, so it reports only this one job even
        // when several requests share the same mimeType tag.
        WorkManager workManager = WorkManager.getInstance(appContext);
        workManager.enqueue(downloadWork);
        return workManager.getWorkInfoByIdLiveData(downloadWork.getId());
    }

    /**
     * Returns Success only after a download succeeded and the item was passed to the matching
     * insert method. Every other normal return is Failure, which WorkManager treats as final and
     * does not retry.
     */
    @NonNull
    @Override
    public final ListenableWorker.Result execute(OkHttpClient requestManager, Context mContext) {
        // Stays null when downloadType matches none of the seven names or when the lookup finds no
        // row; both cases end at the outer Failure.
        MediaItem mediaItem = null;

        Data inputData = getInputData();
        String downloadPathCdn = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        // downloadPathOseond holds the URL that enqueueDownload kept in its downloadPath variable,
        // and it is the one tried first below.
        String downloadPathOseond = inputData.getString("downloadPathCdn");

        // These three keys are required and the fallback URL is not checked here. When ServerRegion.china is
        // true in enqueueDownload, "key-uri" and "downloadPathCdn" hold the same address.
        if (downloadPathCdn == null || downloadPath == null || downloadType == null) {
            // This return happens before any database access, so nothing is written for incomplete
            // input.
            return new ListenableWorker.Result.Failure();
        }

        // Every branch below casts this object to DownloadDaoImpl; a null result skips all of them
        // and returns Failure at the last else.
        CutoutDatabase cutoutDatabase = DownloadDatabaseHolder.getInstance(mContext).getDao();
        if (cutoutDatabase != null) {
            // downloadType is compared with equals, so the match is exact and case-sensitive; the
            // same names are checked again in the same order when writing back.
            if (downloadType.equals("sticker")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                // The query object comes from Room's shared pool with one bind slot and must be
                // released once; the finally block does that.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE downloadPath = ?", 1);
                // Bind indexes start at 1; the bound value is the mimeType that enqueueDownload
                // stored under "downloadPath".
                query.bindString(1, downloadPath);
                // Room throws here if this thread is inside a suspending transaction, so a
                // blocking query is never mixed into one.
                dao.database.assertNotSuspendingTransaction();
                // The query runs with no cancellation signal; the cursor must be closed by this
                // method.
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    // Column positions are looked up by name before any row is read; a missing
                    // column throws, and the finally block still closes the cursor and releases
                    // the query.
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
                    int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
                    int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    // Only the first matching row is used; any further rows with the same
                    // downloadPath are ignored, and an empty result leaves mediaItem null.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        // The constructor receives the id, the downloadType column and the
                        // fileName; every other field is filled from the row afterwards.
                        SlideItem slideItem = new SlideItem(id, itemType, fileName);
                        // Sticker columns are copied into SlideItem fields by position: type to
                        // slideIndex, position to startTime, lastClickTime to endTime, clickCount
                        // to transitionTime and isSvg to autoPlay.
                        slideItem.slideIndex = cursor.getInt(typeIndex);
                        slideItem.startTime = cursor.getLong(positionIndex);
                        slideItem.endTime = cursor.getLong(lastClickTimeIndex);
                        slideItem.transitionTime = cursor.getLong(clickCountIndex);
                        slideItem.autoPlay = cursor.getInt(isSvgIndex) != 0;
                        // The downloadPath column goes into mimeType, the same field
                        // enqueueDownload used to build the URLs and the lookup key.
                        slideItem.mimeType = cursor.getString(downloadPathIndex);
                        // downloaded goes into selected and localPath into title; these are the
                        // two fields the success path overwrites before writing the item back.
                        slideItem.selected = cursor.getInt(downloadedIndex) != 0;
                        slideItem.title = cursor.getString(localPathIndex);
                        slideItem.album = cursor.getString(groupNameIndex);
                        // thumbPath goes into artist and versionCode into thumbnailPath, so these
                        // fields carry those column values unchanged to the insert.
                        slideItem.artist = cursor.getString(thumbPathIndex);
                        slideItem.thumbnailPath = cursor.getString(versionCodeIndex);
                        mediaItem = slideItem;
                    }
                } finally {
                    // The cursor is closed before the query is released, and both steps also run
                    // when a column lookup throws.
                    cursor.close();
                    query.release();
                }
            } else if (downloadType.equals("free_background")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker WHERE downloadPath = ?", 1);
                query.bindString(1, downloadPath);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    int freeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeType");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        ImageItem frameItem = new ImageItem(id, itemType, fileName);
                        // freeType goes into imageWidth, position into imageHeight, needPay into
                        // isFavorite, progress into rotationDegrees, downloadState into exposure
                        // and isHot into isEdited.
                        frameItem.imageWidth = cursor.getInt(freeTypeIndex);
                        frameItem.imageHeight = cursor.getInt(positionIndex);
                        frameItem.isFavorite = cursor.getInt(needPayIndex) != 0;
                        frameItem.rotationDegrees = cursor.getInt(progressIndex);
                        frameItem.exposure = cursor.getInt(downloadStateIndex);
                        frameItem.isEdited = cursor.getInt(isHotIndex) != 0;
                        frameItem.mimeType = cursor.getString(downloadPathIndex);
                        frameItem.selected = cursor.getInt(downloadedIndex) != 0;
                        frameItem.title = cursor.getString(localPathIndex);
                        frameItem.album = cursor.getString(groupNameIndex);
                        frameItem.artist = cursor.getString(thumbPathIndex);
                        frameItem.thumbnailPath = cursor.getString(versionCodeIndex);
                        mediaItem = frameItem;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            } else if (downloadType.equals("poster_cover")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE downloadPath = ?", 1);
                query.bindString(1, downloadPath);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    int posterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterType");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        AudioItem watermarkItem = new AudioItem(id, itemType, fileName);
                        // posterType goes into sampleRate, position into channels, needPay into
                        // isLooping, progress into startOffset, downloadState into endOffset and
                        // isHot into isMuted.
                        watermarkItem.sampleRate = cursor.getInt(posterTypeIndex);
                        watermarkItem.channels = cursor.getInt(positionIndex);
                        watermarkItem.isLooping = cursor.getInt(needPayIndex) != 0;
                        watermarkItem.startOffset = cursor.getInt(progressIndex);
                        watermarkItem.endOffset = cursor.getInt(downloadStateIndex);
                        watermarkItem.isMuted = cursor.getInt(isHotIndex) != 0;
                        watermarkItem.mimeType = cursor.getString(downloadPathIndex);
                        watermarkItem.selected = cursor.getInt(downloadedIndex) != 0;
                        watermarkItem.title = cursor.getString(localPathIndex);
                        watermarkItem.album = cursor.getString(groupNameIndex);
                        watermarkItem.artist = cursor.getString(thumbPathIndex);
                        watermarkItem.thumbnailPath = cursor.getString(versionCodeIndex);
                        mediaItem = watermarkItem;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            } else if (downloadType.equals("splicing_cover")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE downloadPath = ?", 1);
                query.bindString(1, downloadPath);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    int splicingTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "splicingType");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                    int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        MovieItem filterItem = new MovieItem(id, itemType, fileName);
                        // splicingType goes into movieWidth, position into movieHeight, needPay
                        // into hasSound, progress into chapterIndex, downloadState into
                        // chapterCount, isHot into hasChapters and isSvg into isHdr.
                        filterItem.movieWidth = cursor.getInt(splicingTypeIndex);
                        filterItem.movieHeight = cursor.getInt(positionIndex);
                        filterItem.hasSound = cursor.getInt(needPayIndex) != 0;
                        filterItem.chapterIndex = cursor.getInt(progressIndex);
                        filterItem.chapterCount = cursor.getInt(downloadStateIndex);
                        filterItem.hasChapters = cursor.getInt(isHotIndex) != 0;
                        filterItem.isHdr = cursor.getInt(isSvgIndex) != 0;
                        filterItem.mimeType = cursor.getString(downloadPathIndex);
                        filterItem.selected = cursor.getInt(downloadedIndex) != 0;
                        filterItem.title = cursor.getString(localPathIndex);
                        filterItem.album = cursor.getString(groupNameIndex);
                        filterItem.artist = cursor.getString(thumbPathIndex);
                        filterItem.thumbnailPath = cursor.getString(versionCodeIndex);
                        mediaItem = filterItem;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            } else if (downloadType.equals("cutout_background")) {
                DownloadDaoImpl dao = (DownloadDaoImpl) cutoutDatabase;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground WHERE downloadPath = ?", 1);
                query.bindString(1, downloadPath);
                dao.database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(dao.database, query, false, null);
                try {
                    int cutoutBackgroundTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutBackgroundType");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                    int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                    int cutoutGroupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cutoutGroupName");
                    int thumbHighIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbHigh");
                    int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
                    int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String itemType = cursor.getString(downloadTypeIndex);
                        PhotoItem cutoutBackgroundItem = new PhotoItem(id, itemType, fileName);
                        // cutoutBackgroundType goes into width, position into height, needPay into
                        // favorite, progress into scrollX, downloadState into scrollY and isHot
                        // into locked.
                        cutoutBackgroundItem.width = cursor.getInt(cutoutBackgroundTypeIndex);
                        cutoutBackgroundItem.height = cursor.getInt(positionIndex);
                        cutoutBackgroundItem.favorite = cursor.getInt(needPayIndex) != 0;
                        cutoutBackgroundItem.scrollX = cursor.getInt(progressIndex);
                        cutoutBackgroundItem.scrollY = cursor.getInt(downloadStateIndex);
                        cutoutBackgroundItem.locked = cursor.getInt(isHotIndex) != 0;
                        // cutoutGroupName goes into location, thumbHigh into caption, and the
                        // width and height columns into rotation and orientation.
                        cutoutBackgroundItem.location = cursor.getString(cutoutGroupNameIndex);
                        cutoutBackgroundItem.caption = cursor.getString(thumbHighIndex);
                        cutoutBackgroundItem.rotation = cursor.getInt(widthIndex);
                        cutoutBackgroundItem.orientation = cursor.getInt(heightIndex);
                        cutoutBackgroundItem.mimeType = cursor.getString(downloadPathIndex);
                        cutoutBackgroundItem.selected = cursor.getInt(downloadedIndex) != 0;
                        cutoutBackgroundItem.title = cursor.getString(localPathIndex);
                        cutoutBackgroundItem.album = cursor.getString(groupNameIndex);
                        cutoutBackgroundItem.artist = cursor.getString(thumbPathIndex);
                        cutoutBackgroundItem.thumbnailPath = cursor.getString(versionCodeIndex);
                        mediaItem = cutoutBackgroundItem;
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
            } else if (downloadType.equals("mosaic")) {
                // The DAO's own lookup is used here; the write-back later casts its result to
                // LocationItem, so it must return that type.
                mediaItem = ((DownloadDaoImpl) cutoutDatabase).getMosaicByDownloadPath(downloadPath);
            } else if (downloadType.equals("font")) {
                // The write-back later casts this result to VideoItem.
                mediaItem = ((DownloadDaoImpl) cutoutDatabase).getFontByDownloadPath(downloadPath);
            }

            // A null item means either no matching row or an unrecognized type; both skip the
            // download and return Failure at the final else.
            if (mediaItem != null) {
                // If no target file can be made, the job returns Failure without downloading and
                // without writing to the database.
                File file = BaseDownLoadWork.createTargetFile(mContext, mediaItem);
                if (file != null) {
                    // The URL stored under "downloadPathCdn" is tried first and the one under
                    // "key-uri" second. In the non-ServerRegion.china branch of enqueueDownload, that means the
                    // cdn host is tried before the assets-intl host. Both attempts write to the
                    // same file.
                    boolean downloadSuccess = download(requestManager, file, downloadPathOseond);
                    // fall back to the other address if the first download fails
                    if (!downloadSuccess) {
                        // There is no third attempt; if this second call also fails, control goes
                        // to the failure branch.
                        downloadSuccess = download(requestManager, file, downloadPathCdn);
                    }
                    if (downloadSuccess) {
                        // selected and title were read from the downloaded and localPath columns,
                        // so the success path sets them to true and to the new file's path before
                        // the insert.
                        mediaItem.selected = true;
                        mediaItem.title = file.getPath();
                        // Stickers are written back with only selected and title changed; none of
                        // their numeric fields are reset.
                        if (downloadType.equals("sticker")) {
                            SlideItem slideItem = (SlideItem) mediaItem;
                            ((DownloadDaoImpl) cutoutDatabase).insertSticker(slideItem);
                        } else if (downloadType.equals("free_background")) {
                            ImageItem frameItem = (ImageItem) mediaItem;
                            // For free_background, the fields read from freeType, progress and
                            // downloadState become 2, 100 and 2; the failure branch sets the same
                            // three fields to 1, 0 and 0.
                            frameItem.imageWidth = 2;
                            frameItem.rotationDegrees = 100;
                            frameItem.exposure = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFrame(frameItem);
                        } else if (downloadType.equals("poster_cover")) {
                            AudioItem watermarkItem = (AudioItem) mediaItem;
                            // Same 2, 100, 2 values on the fields read from posterType, progress
                            // and downloadState.
                            watermarkItem.sampleRate = 2;
                            watermarkItem.startOffset = 100;
                            watermarkItem.endOffset = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertWatermark(watermarkItem);
                        } else if (downloadType.equals("splicing_cover")) {
                            MovieItem filterItem = (MovieItem) mediaItem;
                            // Same 2, 100, 2 values on the fields read from splicingType, progress
                            // and downloadState.
                            filterItem.movieWidth = 2;
                            filterItem.chapterIndex = 100;
                            filterItem.chapterCount = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFilter(filterItem);
                        } else if (downloadType.equals("cutout_background")) {
                            PhotoItem cutoutBackgroundItem = (PhotoItem) mediaItem;
                            // Same 2, 100, 2 values on the fields read from cutoutBackgroundType,
                            // progress and downloadState.
                            cutoutBackgroundItem.width = 2;
                            cutoutBackgroundItem.scrollX = 100;
                            cutoutBackgroundItem.scrollY = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertCutoutBackground(cutoutBackgroundItem);
                        } else if (downloadType.equals("mosaic")) {
                            LocationItem locationItem = (LocationItem) mediaItem;
                            // Same 2, 100, 2 values, set on latitudeIndex, altitude and accuracy
                            // of the item from getMosaicByDownloadPath.
                            locationItem.latitudeIndex = 2;
                            locationItem.altitude = 100;
                            locationItem.accuracy = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertMosaic(locationItem);
                        } else if (downloadType.equals("font")) {
                            VideoItem fontItem = (VideoItem) mediaItem;
                            // Same 2, 100, 2 values, set on videoWidth, position and duration of
                            // the item from getFontByDownloadPath.
                            fontItem.videoWidth = 2;
                            fontItem.position = 100;
                            fontItem.duration = 2;
                            ((DownloadDaoImpl) cutoutDatabase).insertFont(fontItem);
                        }
                        // Success is returned only after the matching insert call has returned.
                        return new ListenableWorker.Result.Success();
                    } else {
                        // A failed sticker download writes nothing back; each of the other six
                        // types is rewritten with the 1, 0, 0 values.
                        if (!downloadType.equals("sticker")) {
                            if (downloadType.equals("free_background")) {
                                ImageItem frameItem = (ImageItem) mediaItem;
                                // The same three fields as on success get 1, 0 and 0, while
                                // selected and title keep the values read from the row, because
                                // only success overwrites them.
                                frameItem.imageWidth = 1;
                                frameItem.rotationDegrees = 0;
                                frameItem.exposure = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFrame(frameItem);
                            } else if (downloadType.equals("poster_cover")) {
                                AudioItem watermarkItem = (AudioItem) mediaItem;
                                // Failure values on the fields read from posterType, progress and
                                // downloadState.
                                watermarkItem.sampleRate = 1;
                                watermarkItem.startOffset = 0;
                                watermarkItem.endOffset = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertWatermark(watermarkItem);
                            } else if (downloadType.equals("splicing_cover")) {
                                MovieItem filterItem = (MovieItem) mediaItem;
                                // Failure values on the fields read from splicingType, progress
                                // and downloadState.
                                filterItem.movieWidth = 1;
                                filterItem.chapterIndex = 0;
                                filterItem.chapterCount = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFilter(filterItem);
                            } else if (downloadType.equals("cutout_background")) {
                                PhotoItem cutoutBackgroundItem = (PhotoItem) mediaItem;
                                // Failure values on the fields read from cutoutBackgroundType,
                                // progress and downloadState.
                                cutoutBackgroundItem.width = 1;
                                cutoutBackgroundItem.scrollX = 0;
                                cutoutBackgroundItem.scrollY = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertCutoutBackground(cutoutBackgroundItem);
                            } else if (downloadType.equals("mosaic")) {
                                LocationItem locationItem = (LocationItem) mediaItem;
                                // Failure values on the mosaic item's latitudeIndex, altitude and
                                // accuracy.
                                locationItem.latitudeIndex = 1;
                                locationItem.altitude = 0;
                                locationItem.accuracy = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertMosaic(locationItem);
                            } else if (downloadType.equals("font")) {
                                VideoItem fontItem = (VideoItem) mediaItem;
                                // Failure values on the font item's videoWidth, position and
                                // duration.
                                fontItem.videoWidth = 1;
                                fontItem.position = 0;
                                fontItem.duration = 0;
                                ((DownloadDaoImpl) cutoutDatabase).insertFont(fontItem);
                            }
                        }

                        // Progress data is published under "key-download-state" with value 3,
                        // which observers of the LiveData from enqueueDownload can read through
                        // WorkInfo.getProgress().
                        Map<String, Object> pauseMap = new HashMap<>();
                        pauseMap.put("key-download-state", 3);
                        Data pauseData = new Data(pauseMap);
                        Data.toByteArrayInternal(pauseData);
                        // The future returned by setProgressAsync is not awaited, so the Failure
                        // result is returned right after the progress update is queued.
                        setProgressAsync(pauseData);
                        // Failure is final, so a failed download stays failed until
                        // enqueueDownload is called again.
                        return new ListenableWorker.Result.Failure();
                    }
                } else {
                    // Reached when createTargetFile returned null; no download is attempted and
                    // nothing is written.
                    return new ListenableWorker.Result.Failure();
                }
            } else {
                // Reached when no item was found for this downloadType and downloadPath.
                return new ListenableWorker.Result.Failure();
            }
        } else
            return new ListenableWorker.Result.Failure();
    }
}
