/*
 * Wraps the platform DownloadManager to fetch an update APK, remember its download id and later
 * install it. startDownload enqueues the file and saves the id to shared preferences, and
 * checkStatus and installApk read that same id back, so they find nothing until startDownload has
 * run. checkStatus maps the system status to the three state codes below, removing stale or failed
 * entries and resuming paused ones on the way. Pause, resume and restart bypass DownloadManager
 * and update the download provider's rows through the content resolver, using the names in
 * Downloads. getInstance must be called first, since it sets the static DownloadManager that every
 * other method uses.
 */
package prj.chameleon.update;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.FileUtil;
import com.ijunhai.sdk.common.util.Log;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class DownLoadManager {

    /**
     * State codes returned by checkStatus: file downloaded and still present, download under way,
     * or nothing usable so a new download is needed.
     */
    final static int DOWNLOAD_SUCCESS = 1;// 完成
    final static int DOWNLOAD_PROCESS = 2;// 下载过
    final static int DOWNLOAD_NEVER = 3;// 从未下载

    private static DownLoadManager instance = null;
    /**
     * Set once, on the first getInstance call, from that call's context; later calls reuse it
     * whatever context they pass.
     */
    private static DownloadManager mDownloadManager = null;

    /**
     * Preferences file and key under which startDownload stores the download id; checkStatus and
     * installApk read the same pair back.
     */
    public static String SP_DOWNLOAD_FILE = "com.velvonex.game.download";

    public static String DOWNLOAD_ID = "download_id";

    private DownLoadManager() {

    }

    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            instance = new DownLoadManager();
        }
        return instance;
    }

    /**
     * Reads the saved id, asks the system for its status and returns a state code. A successful
     * download whose file has been deleted is removed from the system list and reported as
     * DOWNLOAD_NEVER, so a fresh download can start. Failed downloads, already removed by
     * queryDownloadStatus, and ids with no row (-1) also give DOWNLOAD_NEVER. Any other status
     * (pending, running or paused) calls resumeDownload, which changes only paused rows, and
     * yields DOWNLOAD_PROCESS.
     */
    int checkStatus(Context context) {
        int state;
        long downloadId = FileUtil.getLongFromSharedPreferences(context, DOWNLOAD_ID, SP_DOWNLOAD_FILE);
        Log.e("checkStatusToDownload, the downloadId is " + downloadId);
        int status = queryDownloadStatus(downloadId);
        if (status == DownloadManager.STATUS_SUCCESSFUL) { //注意判断文件是否还存在 判断是否需要重下载
            // The local URI is a file URI, so only its path part is checked on disk.
            boolean hasApkFile = hasFile(Uri.parse(getFileUri(downloadId)).getPath());
            if (hasApkFile) {
                state = DOWNLOAD_SUCCESS;
            } else {
                mDownloadManager.remove(downloadId);
                state = DOWNLOAD_NEVER;
            }
        } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
            state = DOWNLOAD_NEVER;
        } else {
            resumeDownload(context, downloadId);
            state = DOWNLOAD_PROCESS;
        }
        return state;
    }

    /**
     * Enqueues the APK named after gamename and stores the returned id, replacing any id saved
     * before.
     */
    public void startDownload(Context context, String gamename, String downloadUrl) {
        Log.d("startDownload");
        long downloadId = downloadApk(downloadUrl, gamename + ".apk");
        Log.d("downloadId is " + downloadId);
        FileUtil.saveToSharedPreferences(context, DOWNLOAD_ID, downloadId, SP_DOWNLOAD_FILE);
    }

    /**
     * 开启下载新游戏APK
     */
    private long downloadApk(String url, String appName) {
        Log.e("downloadApk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setVisibleInDownloadsUi(true);
        // Either Wi-Fi or mobile data may be used, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setDescription("正在为您更新游戏，请稍候...");
        // The file is saved in the public Downloads directory under appName; installApk later
        // finds it through the row's local URI rather than through this path.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName);
        return mDownloadManager.enqueue(request);// 执行下载
    }

    /**
     * Returns the status column of the first matching row, or -1 when there is no cursor or no
     * row. Only the first row is read, even if several ids are given. As a side effect a failed
     * download is removed from the system list, so the next check sees no stale failed entry.
     */
    private int queryDownloadStatus(long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor c = mDownloadManager.query(query);
        int status = -1;
        if (c != null && c.moveToFirst()) {
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    Log.d("强更下载状态：STATUS_FAILED");
                    mDownloadManager.remove(ids);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Log.d("强更下载状态：STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.d("强更下载状态：STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("强更下载状态：STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("强更下载状态：下载完成");
                    break;
            }
        } else {
            Log.d("查询不到id");
        }
        if (c != null) {
            c.close();
        }
        return status;
    }

    /**
     * Returns progress as a whole percent by rounding downloaded/total to two decimals and scaling
     * by 100; 512 of 1024 bytes gives "0.50" and so 50. Returns -100 when the id has no row.
     * Locale.ROOT keeps a dot as the decimal separator, which Float.parseFloat needs.
     */
    public int queryDownloadProcess(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int current = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            c.close();
            Formatter fm = new Formatter(Locale.ROOT);
            fm.format("%.2f", current * 1.0f / total);
            int downloadProcess = (int) (Float.parseFloat(fm.toString()) * 100);
            fm.close();
            c.close();
            return downloadProcess;
        }
        if (c != null) {
            c.close();
        }
        return -100;
    }

    /**
     * Resumes only if every matching row is paused; a row in any other state makes it log and
     * return with nothing changed. Otherwise it sets the rows selected by the id where clause back
     * to pending with the run control code.
     */
    private void resumeDownload(Context context, long... ids) {
        Log.e("resumeDownload");
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_PAUSED) {
                    Log.e("Cann only resume a paused download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            // Closing in finally keeps the early return above from leaking the cursor.
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Restarts only when every matching row has finished, whether it succeeded or failed. It
     * zeroes the byte count, sets the total to -1, clears the stored file path and marks the rows
     * pending, so they read as a new download that has not started.
     */
    public void restartDownload(Context context, long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                    Log.e("Cannot restart incomplete download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads.DATA);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Pauses only when every matching row is running or pending; otherwise it logs and returns
     * with nothing changed. It writes the paused control code and sets no_integrity to 1 on the
     * selected rows.
     */
    public void pauseDownload(Context context, long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PENDING) {
                    Log.e("Can only pause a running download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Builds one placeholder test per id, joined by OR, to pair with getWhereArgsForIds; ids {5,
     * 7} yield "(_id = ? OR _id = ? )", and an empty array yields "()".
     */
    private String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append(DownloadManager.COLUMN_ID);
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Keeps the ids in the same order as the placeholders, so argument i binds to the i-th ? in
     * the clause.
     */
    private String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * 安装apk文件
     */
    public void installApk(Context context) {
        // Uses the id saved by startDownload; a null or empty local URI, as when the id has no
        // row, means there is nothing to install.
        String fileName = getFileUri(FileUtil.getLongFromSharedPreferences(context, DOWNLOAD_ID, SP_DOWNLOAD_FILE));
        if (fileName == null || fileName.equals("")) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File apkFile = new File(Uri.parse(fileName).getPath());
        // From Android N, passing a file URI to another app throws, so the file is shared as a
        // FileProvider content URI. Its authority is the package name plus a fixed suffix and must
        // match the authority of a FileProvider registered for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, ApkInfo.getApkPackageName(context) + ".velvonex.fileprovider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Each activity that can handle the install intent is granted read and write access to
            // the content URI, because the intent itself carries no grant flag.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            // Before N the installer receives a plain file URI.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // 在新任务中打开安装界面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The new-task flag lets this start from a context that is not an Activity.
        context.startActivity(intent);
    }

    /**
     * Returns the local URI string of the matching row, or an empty string when no row matches;
     * installApk treats null and empty alike.
     */
    public String getFileUri(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        String uriString = "";
        if (c != null && c.moveToFirst()) {
            uriString = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        }
        if (c != null) {
            c.close();
        }
        Log.e("getFileUri, the fileUri is " + uriString);
        return uriString;
    }

    /**
     * Column names and values of the download provider's own table, used by pause, resume and
     * restart to update its rows directly at CONTENT_URI instead of going through DownloadManager.
     */
    private static class Downloads {
        static final String COLUMN_CONTROL = "control";// 下载的控制码，用于暂停当前下载
        static final String COLUMN_STATUS = "status";// 下载状态码
        static final String COLUMN_CURRENT_BYTES = "current_bytes";// 当前已经下载的字节数
        static final String COLUMN_TOTAL_BYTES = "total_bytes";// 总共需要下载的字节数
        static final String COLUMN_NO_INTEGRITY = "no_integrity";
        static final int STATUS_PENDING = 190; // 开始下载前等待
        static final int CONTROL_RUN = 0; // 表示继续下载
        static final int CONTROL_PAUSED = 1; // 表示暂停当前下载
        static final String DATA = "_data";
        static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");// 下载内容的URI
    }

    /**
     * Checks only that the file exists, so a zero-length file still counts as present.
     */
    private static boolean hasFile(String path) {
        File file = new File(path);
        return file.exists();
    }

}
