/*
 * Downloads and applies a JSON configuration file in the background. enqueueDownload puts a CDN
 * URL, a fallback URL and a type into the input data and enqueues a network-bound one-time
 * request. The work is unique by the fallback URL with KEEP, so while a request for that path is
 * still queued or running, a new one is dropped. doWork tries the CDN URL first and then the other
 * URL, reads the version fields, and passes the JSON to the subclass's parser only when the
 * database version rule allows it and the stored version string differs. It returns success in
 * every case.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.download.dao.DownloadDatabaseHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import parser.ConfigFileParser;

/***
 * 下载配置文件
 */

public abstract class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /***
     * 执行下载主配置文件任务
     * *param context       上下文
     * *param downloadPath  备用路径
     * *param downloadPath2 cdn路径
     * *param downloadType  下载类型
     * *param clazz         执行下载的Worker子类
     */

    public static void enqueueDownload(Context context, String downloadPath, String downloadPath2, String downloadType, Class<? extends DownLoadConfigFileWorker> clazz) {
        // The application context is used, so no activity is held by the work request.
        Context mContext = context.getApplicationContext();

        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("downloadPath", downloadPath);
        map.put("downloadPathCdn", downloadPath2);
        map.put("downloadType", downloadType);

        Data inputData = new Data(map);
        Data.toByteArrayInternal(inputData);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(clazz).setConstraints(constraints);
        requestBuilder.setInputData(inputData);
        OneTimeWorkRequest request = requestBuilder.build();
        WorkManager workManager = WorkManager.getInstance(mContext);
        List<OneTimeWorkRequest> requests = Collections.singletonList(request);
        // downloadPath names the unique work, so two calls with different CDN URLs but the same
        // fallback path share one slot.
        workManager.enqueueUniqueWork(downloadPath, ExistingWorkPolicy.KEEP, requests);
    }

    public abstract ConfigFileParser getParser();

    @Override
    public final ListenableWorker.Result doWork() {

        Data inputData = getInputData();

        String downloadPath = inputData.getString("downloadPath");
        String downloadPath2 = inputData.getString("downloadPathCdn");
        String downloadType = inputData.getString("downloadType");

        OkHttpClient client = new OkHttpClient();

        if (downloadType != null) {
            // Pass 0 uses the CDN URL and pass 1 the fallback. A missing URL skips its pass, and
            // an exception leaves i unchanged, so the fallback is tried next.
            for (int i = 0; i <= 1; i++) {
                Request request = null;
                if (i == 0 && downloadPath2 != null) {
                    request = new Request.Builder().url(downloadPath2).build();
                } else if (i > 0 && downloadPath != null) {
                    request = new Request.Builder().url(downloadPath).build();
                }
                if (request != null) {
                    try {
                        ResponseBody body = client.newCall(request).execute().body();
                        if (body != null) {
                            Context context = getApplicationContext();
                            DownloadDatabaseHolder.getInstance(context);
                            // 获取SharedPreferences对象
                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            // Versions are kept per download type, such as "sticker" +
                            // "versionCode".
                            String versionCodeKey = downloadType + "versionCode";
                            // Compared as strings against the server value, with "0" when nothing
                            // is stored; any difference, lower or higher, counts as new.
                            String versionCodeOld = sharedPreferences.getString(versionCodeKey, "0");

                            JSONObject json = JSON.parseObject(body.string());
                            String versionCodeNew = json.getString("versionCode");

                            boolean needUpdate = false;
                            // A missing or null field counts as 0.
                            Integer sqlLiteVersionCode = TypeUtils.castToInt(json.get("sqlLiteVersionCode"));
                            sqlLiteVersionCode = sqlLiteVersionCode == null ? 0 : sqlLiteVersionCode;
                            // Example: with dbVersion 3, a server sqlLiteVersionCode of 5 allows
                            // the update only when noUpdateSqlLiteVersionCode is below 3, such as
                            // 2. A server code of 3 or less always allows it.
                            if (sqlLiteVersionCode > DownloadDatabaseHolder.dbVersion) {
                                Integer noUpdateSqlLiteVersionCode = TypeUtils.castToInt(json.get("noUpdateSqlLiteVersionCode"));
                                noUpdateSqlLiteVersionCode = noUpdateSqlLiteVersionCode == null ? 0 : noUpdateSqlLiteVersionCode;

                                if (DownloadDatabaseHolder.dbVersion > noUpdateSqlLiteVersionCode) {
                                    needUpdate = true;
                                }
                            } else {
                                needUpdate = true;
                            }
                            // 获取SharedPreferences.Editor对象
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("needUpdate", !needUpdate).apply();

                            // The stored version is written only after the parser reports success,
                            // so a failed parse is tried again on the next run.
                            if (needUpdate && !versionCodeOld.equals(versionCodeNew)) {
                                ConfigFileParser parser = getParser();
                                if (parser != null && parser.parseConfig(json, context)) {
                                    editor.putString(versionCodeKey, versionCodeNew).apply();
                                }

                            }
                        }
                        // A completed request skips the fallback path
                        i++;
                    } catch (Exception e) {
                        // Exceptions from the network call, JSON parsing or the parser are only
                        // logged; the loop moves on to the next pass.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The work succeeds even when both URLs failed or nothing was parsed.
        return new ListenableWorker.Result.Success();
    }
}
