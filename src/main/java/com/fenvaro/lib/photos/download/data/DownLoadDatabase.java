package com.fenvaro.lib.photos.download.data;

import app.download.dao.CutoutDatabase;

import g1.s_2;

/**
 * Subclasses provide the CutoutDatabase returned by getCutoutDatabase.
 */
public abstract class DownLoadDatabase extends s_2 {
    abstract public CutoutDatabase getCutoutDatabase();
}
