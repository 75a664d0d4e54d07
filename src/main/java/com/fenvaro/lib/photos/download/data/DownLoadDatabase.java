/*
 * Room database base exposing one accessor for the CutoutDatabase DAO.
 */
package com.fenvaro.lib.photos.download.data;

import app.download.dao.CutoutDatabase;

import androidx.room.RoomDatabase;

public abstract class DownLoadDatabase extends RoomDatabase {
    abstract public CutoutDatabase getCutoutDatabase();
}
