/*
 * Declares the download DAO's operations: single inserts taking one model, replaces taking a raw
 * ArrayList of rows, one delete by download path, and lookups by id, download path, file name or
 * group name that return one model or a raw list.
 */
package app.download.dao;

import app.download.model.AudioItem;
import app.download.model.CutoutStencil;
import app.download.model.ImageItem;
import app.download.model.LocationItem;
import app.download.model.MovieItem;
import app.download.model.PhotoItem;
import app.download.model.SlideItem;
import app.download.model.StreamItem;
import app.download.model.VideoItem;

import java.util.ArrayList;

/**
 * The download database's DAO: reads and writes of the shop's rows. DownloadDaoImpl implements it.
 */
public interface CutoutDatabase {
    void insertFrame(ImageItem imageItem);

    /**
     * Raw ArrayList parameters are not type-checked at compile time, so the element type must
     * match what the implementation binds.
     */
    void replaceFrames(ArrayList list);

    void deleteByDownloadPath(String downloadPath);

    /**
     * Rows go through CutoutBackgroundDeleter, which casts each element to StreamItem, so the list
     * must hold StreamItems.
     */
    void replaceCutoutBackgrounds(ArrayList list);

    PhotoItem getCutoutBackgroundById(long id);

    CutoutStencil getCutoutStencilById(long id);

    VideoItem getFontByDownloadPath(String downloadPath);

    VideoItem getFontById(long id);

    LocationItem getMosaicByDownloadPath(String downloadPath);

    SlideItem getStickerById(long id);

    StreamItem getStickerGroupById(long id);

    StreamItem getStickerGroupByFileName(String fileName);

    ArrayList getStickersByGroupName(String groupName);

    void insertCutoutBackground(PhotoItem photoItem);

    void insertCutoutStencil(CutoutStencil cutoutStencil);

    void insertFont(VideoItem videoItem);

    void insertMosaic(LocationItem locationItem);

    void insertWatermark(AudioItem audioItem);

    void insertFilter(MovieItem movieItem);

    void insertSticker(SlideItem slideItem);

    void insertStickerGroup(StreamItem streamItem);

    void replaceStickerGroups(ArrayList list);

    void replaceStickers(ArrayList list);
}
