package com.fenvaro.cutoutbackgroud.download;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.download.dao.CutoutDatabase;
import app.download.dao.DownloadDaoImpl;
import app.download.dao.DownloadDatabaseHolder;
import app.download.model.ArchiveItem;
import app.download.model.VideoItem;

import parser.ConfigFileParser;

import g1.u_2;

import i3.e_2;

import java.util.ArrayList;

/**
 * Applies the "fontGroup" config. Font groups are held as ArchiveItem and fonts as VideoItem, each
 * sorted into insert and update lists before any write.
 */
public class FontConfigParserWorker extends DownLoadConfigFileWorker implements ConfigFileParser {

    public FontConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public final ConfigFileParser getParser() {
        return this;
    }

    @Override
    public final boolean parseConfig(e_2 jsonObject, Context context) {
        CutoutDatabase dao = DownloadDatabaseHolder.getInstance(context).getDao();
        if (dao != null) {
            i3.b_2 stickerGroupArray = jsonObject.B("fontGroup");
            if (stickerGroupArray != null) {
                ArrayList<ArchiveItem> insertArchives = new ArrayList<>();
                ArrayList<ArchiveItem> updateArchives = new ArrayList<>();

                ArrayList<VideoItem> insertFonts = new ArrayList<>();
                ArrayList<VideoItem> updateFonts = new ArrayList<>();
                for (int i = 0, size = stickerGroupArray.size(); i < size; i++) {
                    e_2 group = stickerGroupArray.y(i);
                    if (group == null) {
                        continue;
                    }
                    // The id is read as an int and widened to long for the query.
                    int id = group.A("id");
                    String groupName = group.D("name");
                    String versionCode = group.D("versionCode");
                    long groupId = id;
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;

                    // Look up the stored font group with the same id
                    u_2 query = u_2.f("SELECT * FROM FontGroup WHERE id = ?", 1);
                    query.y(1, groupId);
                    daoImpl.database.b();
                    Cursor cursor = i1.c_2.b(daoImpl.database, query, false);
                    ArchiveItem archive;
                    try {
                        int storeImgIndex = i1.b_2.b(cursor, "storeImg");
                        int needPayIndex = i1.b_2.b(cursor, "needPay");
                        int fontTypeIndex = i1.b_2.b(cursor, "fontType");
                        int positionIndex = i1.b_2.b(cursor, "position");
                        int bgColorIndex = i1.b_2.b(cursor, "bgColor");
                        int enNameIndex = i1.b_2.b(cursor, "enName");
                        int idIndex = i1.b_2.b(cursor, "id");
                        int fileNameIndex = i1.b_2.b(cursor, "fileName");
                        int downloadPathIndex = i1.b_2.b(cursor, "downloadPath");
                        int downloadedIndex = i1.b_2.b(cursor, "downloaded");
                        int localPathIndex = i1.b_2.b(cursor, "localPath");
                        int groupNameIndex = i1.b_2.b(cursor, "groupName");
                        int downloadTypeIndex = i1.b_2.b(cursor, "downloadType");
                        int thumbPathIndex = i1.b_2.b(cursor, "thumbPath");
                        int versionCodeIndex = i1.b_2.b(cursor, "versionCode");
                        // Only the first matching row is used. With no row, archive stays null and
                        // a new group is built below.
                        if (cursor.moveToFirst()) {
                            long archiveId = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String downloadType = cursor.getString(downloadTypeIndex);
                            archive = new ArchiveItem(archiveId, downloadType, fileName);
                            archive.entryType = cursor.getString(storeImgIndex);
                            // Integer flag columns count as true when nonzero.
                            archive.compressed = cursor.getInt(needPayIndex) != 0;
                            // entryCount maps to the fontType column.
                            archive.entryCount = cursor.getInt(fontTypeIndex);
                            archive.entryIndex = cursor.getInt(positionIndex);
                            archive.password = cursor.getString(bgColorIndex);
                            archive.comment = cursor.getString(enNameIndex);
                            archive.mimeType = cursor.getString(downloadPathIndex);
                            archive.selected = cursor.getInt(downloadedIndex) != 0;
                            archive.title = cursor.getString(localPathIndex);
                            archive.album = cursor.getString(groupNameIndex);
                            archive.artist = cursor.getString(thumbPathIndex);
                            archive.thumbnailPath = cursor.getString(versionCodeIndex);
                        } else {
                            archive = null;
                        }
                    } finally {
                        // Runs even when reading a column throws, so the cursor is always closed.
                        cursor.close();
                        query.g();
                    }

                    if (archive == null) {
                        int needPay = group.A("needPay");
                        // Only needPay == 1 locks the group.
                        boolean lock = needPay == 1 ? true : false;
                        int position = group.A("position");
                        String thumbPath = group.D("thumbPath");
                        String storeImg = group.D("storeImg");
                        String bgColor = group.D("bgColor");
                        String enName = group.D("enName");
                        archive = new ArchiveItem(id, "font", groupName);
                        archive.selected = false;
                        // fontType is always written as 1, both on insert and on update.
                        archive.entryCount = 1;
                        archive.entryType = storeImg;
                        archive.artist = thumbPath;
                        archive.entryIndex = position;
                        archive.comment = enName;
                        archive.password = bgColor;
                        archive.compressed = lock;
                        // thumbnailPath holds the version code compared on later runs.
                        archive.thumbnailPath = versionCode;
                        insertArchives.add(archive);
                    } else {
                        // Only a changed version triggers an update. The lock flag from needPay is
                        // set on insert only and is not refreshed here.
                        if (!archive.thumbnailPath.equals(versionCode)) {
                            int position = group.A("position");
                            String thumbPath = group.D("thumbPath");
                            String storeImg = group.D("storeImg");
                            String bgColor = group.D("bgColor");
                            String enName = group.D("enName");
                            archive.entryCount = 1;
                            archive.artist = thumbPath;
                            archive.entryType = storeImg;
                            archive.entryIndex = position;
                            archive.comment = enName;
                            archive.password = bgColor;
                            archive.thumbnailPath = versionCode;
                            updateArchives.add(archive);
                        }
                    }
                    i3.b_2 stickerArray = group.B("font");
                    if (stickerArray != null) {
                        for (int j = 0, size1 = stickerArray.size(); j < size1; j++) {
                            e_2 jsonItem = stickerArray.y(j);
                            if (jsonItem == null) {
                                continue;
                            }
                            // Font ids are read as int and looked up one by one.
                            int fontId = jsonItem.A("id");
                            String fontName = jsonItem.D("name");
                            String itemVersionCode = jsonItem.D("versionCode");
                            VideoItem font = daoImpl.getFontById(fontId);
                            if (font == null) {
                                int position = jsonItem.A("position");
                                String thumbPath = jsonItem.D("thumbPath");
                                String downloadPath = jsonItem.D("downloadPath");
                                int needPay = jsonItem.A("needPay");
                                boolean lock = needPay == 1 ? true : false;
                                int isHot = jsonItem.A("isHot");
                                // Only isHot == 1 marks a font as hot.
                                boolean isHotBoolean = isHot == 1 ? true : false;
                                String realFontName = jsonItem.D("fontName");
                                // shopPosition is stored in bitrate.
                                int bitRate = jsonItem.A("shopPosition");
                                font = new VideoItem(fontId, "font", fontName);
                                font.selected = false;
                                font.videoHeight = position;
                                // videoWidth is set to 1 only for new fonts; updates leave the
                                // stored value.
                                font.videoWidth = 1;
                                font.bitrate = bitRate;
                                font.album = groupName;
                                font.artist = thumbPath;
                                font.mimeType = downloadPath;
                                font.hasAudio = lock;
                                font.hasSubtitle = isHotBoolean;
                                font.codec = realFontName;
                                font.thumbnailPath = itemVersionCode;
                                insertFonts.add(font);
                            } else {
                                // Fonts with an unchanged version are skipped and not rewritten.
                                if (!font.thumbnailPath.equals(itemVersionCode)) {
                                    int position = jsonItem.A("position");
                                    String thumbPath = jsonItem.D("thumbPath");
                                    String downloadPath = jsonItem.D("downloadPath");
                                    int needPay = jsonItem.A("needPay");
                                    boolean lock = needPay == 1 ? true : false;
                                    int isHot = jsonItem.A("isHot");
                                    boolean isHotBoolean = isHot == 1 ? true : false;
                                    String realFontName = jsonItem.D("fontName");
                                    int bitRate = jsonItem.A("shopPosition");
                                    font.videoHeight = position;
                                    font.artist = thumbPath;
                                    font.mimeType = downloadPath;
                                    font.bitrate = bitRate;
                                    font.hasAudio = lock;
                                    font.hasSubtitle = isHotBoolean;
                                    font.codec = realFontName;
                                    font.thumbnailPath = itemVersionCode;
                                    updateFonts.add(font);
                                }
                            }
                        }
                    }
                }
                // The batches run in order: group inserts, group updates, font updates. A throw
                // skips the remaining batches and all font inserts, and returns false.
                try {
                    // Each batch is written in its own transaction
                    DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                    daoImpl.database.b();
                    daoImpl.database.c();
                    try {
                        daoImpl.fontGroupInsertAdapter.e(insertArchives);
                        daoImpl.database.j();
                    } finally {
                        daoImpl.database.g();
                    }
                    DownloadDaoImpl groupUpdateDao = (DownloadDaoImpl) dao;
                    groupUpdateDao.database.b();
                    groupUpdateDao.database.c();
                    try {
                        groupUpdateDao.fontGroupUpdateAdapter.f(updateArchives);
                        groupUpdateDao.database.j();
                    } finally {
                        groupUpdateDao.database.g();
                    }
                    DownloadDaoImpl fontUpdateDao = (DownloadDaoImpl) dao;
                    fontUpdateDao.database.b();
                    fontUpdateDao.database.c();
                    try {
                        fontUpdateDao.fontUpdateAdapter.f(updateFonts);
                        fontUpdateDao.database.j();
                    } finally {
                        fontUpdateDao.database.g();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // Fonts are inserted after their groups, one per transaction, so a failing insert
                // does not stop the rest.
                for (VideoItem item : insertFonts) {
                    try {
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        daoImpl.database.b();
                        daoImpl.database.c();
                        try {
                            daoImpl.fontInsertAdapter.f(item);
                            daoImpl.database.j();
                        } finally {
                            daoImpl.database.g();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Insert failed: hand the stored font to the dao if there is one
                        long timestamp = item.timestamp;
                        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
                        VideoItem font = daoImpl.getFontById(timestamp);
                        if (font != null) {
                            daoImpl.updateFont(font);
                        }
                    }
                }
                // Reached even if some single font inserts above failed.
                return true;
            }
        }
        return false;
    }

}
