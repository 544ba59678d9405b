/*
 * Keeps favorite ids in a SQLite table named fav, inside a database file seeded from the app's
 * assets. The constructor prepares and opens the database once, and the three methods then read,
 * add or remove rows by the Id column. Adding is idempotent and removing an unknown id does
 * nothing. Both changes run inside a transaction and always report true.
 */
package com.welvevo.ywp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvevo.ywp.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoritesDb {
    private SQLiteDatabase database;
    private Context context;

    public FavoritesDb(Context context){
        this.context = context;

        // On first run the database file does not exist, so the bundled db.db asset is copied into
        // the app's database directory. If that copy fails, the error is only printed, and
        // openOrCreateDatabase below creates an empty file instead.
        File dbFile =context.getDatabasePath("db.db");
        if (!dbFile.exists()) {
            try {
                FileUtils.copyStreamToFile(context.getAssets().open("db.db"), dbFile.getAbsolutePath());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    }

    public List<String> getFavoriteIds(){
        List<String> list = new ArrayList<>();
        try {
            // Any failure, such as a missing fav table, is printed, and the method returns
            // whatever ids were collected so far, usually an empty list.
            Cursor cursor = database.rawQuery("select * from fav", null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("Id")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean addFavorite(String id){
        database.beginTransaction();
        try {
            // Counting first inside the transaction keeps one row per id: a second add of the same
            // id sees a count of 1 and skips the insert.
            Cursor cursor = database.rawQuery("select count(*) from fav where Id=?", new String[] { id });
            if ( cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("Id", id);
                    database.insert("fav", null, cv);
                }
            }
            cursor.close();
            // 设置事务处理成功，不设置会自动回滚不提交
            database.setTransactionSuccessful();
        } finally {
            // 设置事务结束
            database.endTransaction();
        }

        return true;
    }

    public boolean removeFavorite(String id)
    {
        database.beginTransaction();
        try {
            // Deleting an id that is not present affects zero rows and is not treated as an error.
            database.delete("fav", "Id=?", new String[] {id});
            // 设置事务处理成功，不设置会自动回滚不提交
            database.setTransactionSuccessful();
        } finally {
            // 设置事务结束
            database.endTransaction();
        }

        return true;
    }
}
