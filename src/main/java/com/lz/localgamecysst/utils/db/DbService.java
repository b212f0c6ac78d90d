package com.lz.localgamecysst.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lz.localgamecysst.bean.TiMuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local answer record. Table stmx holds one answer per scene and level (flag "0" right,
 * "1" wrong; a new answer replaces the old). Table ctmx is the wrong-question book: one row per
 * scene and question id. Safe to call from pool threads and the UI thread.
 */
public class DbService {

    private static final String DB_NAME = "cysst.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_STMX = "stmx";
    private static final String TABLE_CTMX = "ctmx";
    private static final String COL_SCENE = "scene";
    private static final String COL_LV = "lv";
    private static final String COL_TID = "tid";
    private static final String COL_FLAG = "flag";

    private static DbService mInstance;

    private Context mAppContext;
    private DbHelper mHelper;

    public static synchronized DbService getInstance() {
        if (mInstance == null) {
            mInstance = new DbService();
        }
        return mInstance;
    }

    /**
     * Answers in a scene: flag "-1" counts all, "0" the right ones, "1" the wrong ones.
     */
    public synchronized int querStCnt(Context context, String scene, String flag) {
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null) {
            return 0;
        }
        if ("-1".equals(flag) || flag == null) {
            return (int) DatabaseUtils.queryNumEntries(db, TABLE_STMX, COL_SCENE + "=?", new String[]{scene});
        }
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_STMX, COL_SCENE + "=? AND " + COL_FLAG + "=?",
                new String[]{scene, flag});
    }

    /**
     * Saves the answer to level lv of a scene, replacing an earlier answer to that level.
     */
    public synchronized void insertSTMX(Context context, String scene, String lv, TiMuBean tiMuBean, String flag) {
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null || lv == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_SCENE, scene);
        values.put(COL_LV, lv);
        values.put(COL_TID, tiMuBean == null || tiMuBean.getTid() == null ? "" : tiMuBean.getTid());
        values.put(COL_FLAG, flag == null ? "" : flag);
        db.insertWithOnConflict(TABLE_STMX, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Puts a question into the scene's wrong-question book (once).
     */
    public synchronized void insertCTMX(Context context, String scene, TiMuBean tiMuBean) {
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null || tiMuBean == null || tiMuBean.getTid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_SCENE, scene);
        values.put(COL_TID, tiMuBean.getTid());
        db.insertWithOnConflict(TABLE_CTMX, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The question ids in the scene's wrong-question book, oldest first; never null.
     */
    public synchronized List<String> queryCTMxById(Context context, String scene) {
        List<String> tids = new ArrayList<>();
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null) {
            return tids;
        }
        Cursor cursor = db.query(TABLE_CTMX, new String[]{COL_TID}, COL_SCENE + "=?", new String[]{scene},
                null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                tids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tids;
    }

    /**
     * Takes one question out of the scene's wrong-question book.
     */
    public synchronized void deleteCtmx(Context context, String scene, String tid) {
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null || tid == null) {
            return;
        }
        db.delete(TABLE_CTMX, COL_SCENE + "=? AND " + COL_TID + "=?", new String[]{scene, tid});
    }

    /**
     * Number of questions in the scene's wrong-question book.
     */
    public synchronized int querCtCnt(Context context, String scene) {
        SQLiteDatabase db = getDatabase(context);
        if (db == null || scene == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CTMX, COL_SCENE + "=?", new String[]{scene});
    }

    /**
     * The database of the given context's application; the last one opened when context is null.
     */
    private SQLiteDatabase getDatabase(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (mHelper == null || mAppContext != appContext) {
                if (mHelper != null) {
                    mHelper.close();
                }
                mAppContext = appContext;
                mHelper = new DbHelper(appContext);
            }
        }
        return mHelper == null ? null : mHelper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_STMX + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_SCENE + " TEXT NOT NULL, "
                    + COL_LV + " TEXT NOT NULL, "
                    + COL_TID + " TEXT, "
                    + COL_FLAG + " TEXT NOT NULL, "
                    + "UNIQUE (" + COL_SCENE + ", " + COL_LV + "))");
            db.execSQL("CREATE TABLE " + TABLE_CTMX + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_SCENE + " TEXT NOT NULL, "
                    + COL_TID + " TEXT NOT NULL, "
                    + "UNIQUE (" + COL_SCENE + ", " + COL_TID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STMX);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CTMX);
            onCreate(db);
        }
    }
}
