/*
 * Keeps one row per uid in the game_cycle_time table, tracking play time within repeating 15-day
 * windows. addCycleGameTime creates the row with a fresh window and a zero total, and
 * updateCycleGameTime overwrites the total. The two query methods read end_time, and once the
 * current time has passed it they call setNextCycleGameTime to open a new window starting now.
 * Every method fetches a database from the shared DBManager and calls closeDatabase before
 * returning.
 */
package prj.chameleon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.TimeUtil;

public class CycleGameTimeDao { //user game time
    private static final String UID = "uid";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String TOTAL_TIME = "total_time";
    /**
     * Equals 1,296,000 (60*60*24*15), which is 15 days if TimeUtil.unixTime() counts seconds, as
     * the comparisons against end_time require.
     */
    private static final long EVENT_TIME = 60 * 60 * 24 * 15;
    private DBManager mDBManager;
    private static CycleGameTimeDao mInstance;

    private CycleGameTimeDao(Context context) {
        mDBManager = DBManager.getInstance(context);
    }

    /**
     * Lazy singleton without synchronization; only the context from the first call reaches
     * DBManager, and contexts passed later are ignored.
     */
    public static CycleGameTimeDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CycleGameTimeDao(context);
        }
        return mInstance;
    }

    /**
     * Starts a new window at the current time, e.g. now 1,000,000 gives end_time 2,296,000;
     * total_time is not touched here. An update result of 0 means no row has this uid.
     */
    private void setNextCycleGameTime(String uid){
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(START_TIME, TimeUtil.unixTime());
        values.put(END_TIME, TimeUtil.unixTime() + EVENT_TIME);
        long status = db.update("game_cycle_time", values, String.format("%s=?", UID), new String[]{uid});
        if (status == 0) {
            Log.e("CycleGameTimeDao setNextCycleGameTime error");
        } else {
            Log.d("CycleGameTimeDao setNextCycleGameTime success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * Returns true only when a row exists and its end_time is already past, and in that case the
     * window is renewed as a side effect; a missing row or an exception yields false.
     */
    public boolean isNextCycleGameTime(String uid) {
        boolean isNext = false;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("game_cycle_time", new String[] { END_TIME }, String.format("%s=?", UID),
                    new String[] { uid }, null, null, null, null);
            if (cursor.moveToNext()) {
                int end = cursor.getInt(0);
                if (TimeUtil.unixTime() > end) {
                    Log.d("isNextCycleGameTime 进行下一个时间周期计时");
                    setNextCycleGameTime(uid);
                    isNext = true;
                } else {
                    isNext = false;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        return isNext;
    }

    /**
     * Replaces total_time with the given value rather than adding to it, so callers pass the
     * running total.
     */
    public void updateCycleGameTime(String uid, int totalTime) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TOTAL_TIME, totalTime);
        long status = db.update("game_cycle_time", values, String.format("%s=?", UID), new String[]{uid});
        if (status == 0) {
            Log.e("CycleGameTimeDao updateCycleGameTime error");
        } else {
            Log.d("CycleGameTimeDao updateCycleGameTime success");
        }
        values.clear();
        mDBManager.closeDatabase();
    }

    /**
     * Returns -1 when the uid has no row or the query throws, 0 when the window has just expired
     * and been renewed, and otherwise the stored total_time.
     */
    public int queryCycleGameTime(String uid) {
        int totalTime = -1;
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("game_cycle_time", new String[] { END_TIME, TOTAL_TIME }, String.format("%s=?", UID),
                    new String[] { uid }, null, null, null, null);
            if (cursor.moveToNext()) {
                int end = cursor.getInt(0);
                if (TimeUtil.unixTime() > end) {
                    Log.d("queryUserGameTime 进行下一个时间周期计时");
                    setNextCycleGameTime(uid);
                    totalTime = 0;
                } else {
                    totalTime = cursor.getInt(1);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mDBManager.closeDatabase();
        }
        return totalTime;
    }

    /**
     * Inserts the initial row for a uid and returns the new row id, or -1 when insert fails.
     */
    public long addCycleGameTime(String uid) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        // One timestamp, truncated to int, is used for start, create and update times so they
        // match exactly; the end time is that value plus EVENT_TIME.
        int createTime = (int) TimeUtil.unixTime();
        values.put(START_TIME, createTime);
        values.put(END_TIME, (int) (createTime + EVENT_TIME));
        values.put(TOTAL_TIME, 0);
        values.put("create_time", createTime);
        values.put("update_time", createTime);
        long ret = db.insert("game_cycle_time", null, values);
        if (ret == -1) {
            Log.e("CycleGameTimeDao addCycleGameTime data error");
        } else {
            Log.d("CycleGameTimeDao addCycleGameTime data success");
        }
        values.clear();
        mDBManager.closeDatabase();
        return ret;
    }

}
