/*
 * Keeps one SQLiteOpenHelper for the database "agent_jh.db" (version 1) and hands out a shared
 * SQLiteDatabase under a reference count. The first get opens the database, each closeDatabase
 * lowers the count, and the call that brings the count to zero closes it. Each get must therefore
 * be paired with one closeDatabase.
 */
package prj.chameleon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the SDK database; open/close calls may nest and the database closes when the last one ends.
 */
public class DBManager {
    private static DBManager mInstance;
    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    private DBManager(Context context) {
        // Uses the application context so that the singleton does not hold the caller's Activity.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "agent_jh.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is first created, making one table keyed by
                // uid.
                db.execSQL("CREATE TABLE game_cycle_time(uid TEXT PRIMARY KEY, start_time INTEGER, "
                        + "end_time INTEGER, total_time INTEGER, create_time INTEGER, update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only the call that raises the count from 0 to 1 opens the database. Later calls, read or
        // write, get that same object.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // At zero the database closes; the next get reopens it through the helper.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
