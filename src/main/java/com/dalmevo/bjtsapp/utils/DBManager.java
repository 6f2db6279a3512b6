/*
 * Runs raw SQL through one static SQLiteDatabase, opened with DBHelper's getWritableDatabase and
 * shared by every caller, and turns the rows into lists. getConnection opens the database when it
 * is missing or closed, and dbClose closes it and clears the field. The query methods read columns
 * as strings and return null, not an empty list, when there are no rows. After a non-empty result,
 * queryList closes the shared database, so the next getConnection reopens it; queryBySql and
 * queryListString leave it open.
 */
package com.dalmevo.bjtsapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager{
    /* 数据库实体 */
    private static SQLiteDatabase mSQLiteDatabase;
    /**
     *
     * 多条查询
     */
    public static List<Map<String,Object>> queryList(Context mContext,String sql, String[] arg){
        Cursor cursor = null;
        cursor = getConnection(mContext).rawQuery(sql, arg);
        List<Map<String, Object>> list;
        // moveToFirst is false when the query returns zero rows, so callers get null and must
        // check for it before iterating.
        if(cursor != null && cursor.moveToFirst()){
            list = new ArrayList<Map<String, Object>>();
            String[] columnName = cursor.getColumnNames();
            do{
                Map<String, Object> map = new HashMap<String, Object>();
                for(String name : columnName){
                    // Every column is read with getString, so the Object values are Strings or
                    // null whatever the column type.
                    map.put(name,  cursor.getString(cursor.getColumnIndex(name)));
                }
                list.add(map);
            }while(cursor.moveToNext());
            cursor.close();
            // Closes the shared database for all callers, so a connection another caller is
            // holding becomes unusable until getConnection reopens it.
            dbClose();
        }else{
            list = null;
        }
        return list;
    }
    /*
     * @desction:根据sql以及相对应的数据，执行查询操作
     * @param context 当前上下文
     * @param sql 需要执行的Sql语句
     * @param arg sql语句相对应的 参数
     * @return List<Map<String,String>>
     */
    public static List<Map<String,String>>  queryBySql(Context mContext,String sql,String[] arg) {
        List<Map<String,String>> result = null;
        SQLiteDatabase db = getConnection(mContext);
        Cursor cursor = null;
        cursor = db.rawQuery(sql, arg);
        // Zero rows leave result as null, so callers must check for null.
        if(cursor != null && cursor.moveToFirst()){
            result = new ArrayList<Map<String,String>>();
            Map<String, String> map = null;
            String[] columnName = cursor.getColumnNames();
            do{
                map = new HashMap<String,String>();

                for(String name : columnName){
                    map.put(name, cursor.getString(cursor.getColumnIndex(name)));
                }
                result.add(map);
            }while(cursor.moveToNext());
            // Unlike queryList, the shared database is left open here.
            cursor.close();
        }
        return result;
    }
    /**
     *
     * 查询list
     */
    public static List<String>  queryListString(Context mContext,String sql, String[] arg){
        Cursor cursor = null;
        List<String> list = null;
        try {
            cursor = getConnection(mContext).rawQuery(sql, arg);
            if(cursor != null && cursor.moveToFirst()){
                list = new ArrayList<String>();
                do{
                    // Only column 0 of each row is kept; for example, "select name from t" gives
                    // the list of names.
                    list.add(cursor.getString(0));
                }while(cursor.moveToNext());
            }else{
                list = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null) cursor.close();
        }
        return list;
    }
    /**
     * 自己建立DB的连接
     *
     * @return DB对象
     */
    public static SQLiteDatabase getConnection(Context context) {
        // A database closed by dbClose or elsewhere is treated as missing and replaced, and the
        // context is used only when opening.
        if(mSQLiteDatabase==null||!mSQLiteDatabase.isOpen())
            mSQLiteDatabase = null;
        if(mSQLiteDatabase==null){
            DBHelper mDBHelper=new DBHelper(context);
            DBManager.mSQLiteDatabase=mDBHelper.getWritableDatabase();
            return mSQLiteDatabase;
        }
        return mSQLiteDatabase;
    }

    /**
     * 关闭DB连接
     */
    public static void dbClose() {
        // Nulling the field makes the next getConnection open a new database.
        if(mSQLiteDatabase!=null){
            mSQLiteDatabase.close();
            mSQLiteDatabase=null;
        }
    }
}
