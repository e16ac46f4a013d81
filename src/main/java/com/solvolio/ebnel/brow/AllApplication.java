/*
 * Keeps the running Application in a static field alongside process-wide flags and the default
 * line id, and opens the app's SQLite database on first use. onCreate must have run before
 * getDatabase, which reads instance.
 */
package com.solvolio.ebnel.brow;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.net.TrustAllManager;

public class AllApplication extends Application {
    public static AllApplication instance;
    public static boolean ipChecked, change, initOnly, bannerEnabled, isConnected, lineSelecting,
            defaultLineSet, pendingFlag;
    public static boolean showHourTip = true;
    public static boolean firstConnect = true;
    public static int defaultLineId;
    public SQLiteOpenHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs once per process, before any activity is created.
        TrustAllManager.installTrustAll();
    }

    public static SQLiteDatabase getDatabase() {
        // The helper is built once and then reused; at version 1 it creates its one table on first
        // open and does nothing on upgrade.
        if (instance.dbHelper == null) {
            instance.dbHelper = new SQLiteOpenHelper(instance, "config.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE xrzad (picyonm TEXT, rhtbczd TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return instance.dbHelper.getWritableDatabase();
    }

    public static void setDefaultLineSet(boolean set) {
        defaultLineSet = set;
    }

    /**
     * The server's line id, which ConnectHelper falls back on when no line is chosen.
     */
    public static void setCurrentLineId(int lineId) {
        defaultLineId = lineId;
    }

    public static void setPendingFlag(boolean flag) {
        pendingFlag = flag;
    }

    /**
     * Reads the same flag that setPendingFlag sets.
     */
    public static boolean isShowAdBeforeStart() {
        return pendingFlag;
    }
}
