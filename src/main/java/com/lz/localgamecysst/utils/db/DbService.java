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
 * The local answer record: table stmx keeps one answer per scene and level (flag "0" right, "1"
 * wrong), table ctmx the wrong-question book (one row per scene and question id).
 */
public class DbService {

    private static DbService mInstance;

    private Context mAppContext;
    private SQLiteOpenHelper mHelper;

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
        if ("-1".equals(flag)) {
            return (int) DatabaseUtils.queryNumEntries(getDatabase(context), "stmx", "scene=?", new String[]{scene});
        }
        return (int) DatabaseUtils.queryNumEntries(getDatabase(context), "stmx", "scene=? AND flag=?",
                new String[]{scene, flag});
    }

    /**
     * Saves the answer to level lv of a scene, replacing an earlier answer to that level.
     */
    public synchronized void insertSTMX(Context context, String scene, String lv, TiMuBean tiMuBean, String flag) {
        ContentValues values = new ContentValues();
        values.put("scene", scene);
        values.put("lv", lv);
        values.put("tid", tiMuBean.getTid());
        values.put("flag", flag);
        getDatabase(context).insertWithOnConflict("stmx", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Puts a question into the scene's wrong-question book (once).
     */
    public synchronized void insertCTMX(Context context, String scene, TiMuBean tiMuBean) {
        ContentValues values = new ContentValues();
        values.put("scene", scene);
        values.put("tid", tiMuBean.getTid());
        getDatabase(context).insertWithOnConflict("ctmx", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The question ids in the scene's wrong-question book, oldest first.
     */
    public synchronized List<String> queryCTMxById(Context context, String scene) {
        List<String> tids = new ArrayList<>();
        Cursor cursor = getDatabase(context).rawQuery("SELECT tid FROM ctmx WHERE scene=? ORDER BY rowid",
                new String[]{scene});
        while (cursor.moveToNext()) {
            tids.add(cursor.getString(0));
        }
        cursor.close();
        return tids;
    }

    public synchronized void deleteCtmx(Context context, String scene, String tid) {
        getDatabase(context).delete("ctmx", "scene=? AND tid=?", new String[]{scene, tid});
    }

    /**
     * Number of questions in the scene's wrong-question book.
     */
    public synchronized int querCtCnt(Context context, String scene) {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(context), "ctmx", "scene=?", new String[]{scene});
    }

    /**
     * The database of the context's application (a new one when the application changes, as in
     * each Robolectric test).
     */
    private SQLiteDatabase getDatabase(Context context) {
        if (mHelper == null || mAppContext != context.getApplicationContext()) {
            mAppContext = context.getApplicationContext();
            mHelper = new SQLiteOpenHelper(mAppContext, "cysst.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE stmx (scene TEXT, lv TEXT, tid TEXT, flag TEXT, UNIQUE (scene, lv))");
                    db.execSQL("CREATE TABLE ctmx (scene TEXT, tid TEXT, UNIQUE (scene, tid))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }
}
