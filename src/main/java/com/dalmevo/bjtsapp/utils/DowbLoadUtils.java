/*
 * Replaces every row of a table with the rows held in a list of string maps, using DBManager's
 * shared connection. update wraps updateTableData and turns any exception into the result "error"
 * instead of "success". updateTableData first deletes every row. It then gets the table's column
 * names from a query and inserts one row per map, filling each column from the map entry of the
 * same name.
 */
package com.dalmevo.bjtsapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

public class DowbLoadUtils {
    public static String update(String tableName,String key,List<Map<String, String>> dataJsonArray,boolean k_cpValue,boolean k_lowerCase, Context context){
        String stateString="success";
        try {
            updateTableData(tableName,key,dataJsonArray,k_cpValue,k_lowerCase,context);
        } catch (Exception e) {
            e.printStackTrace();
            stateString="error";
        }
        return stateString;
    }

    public static void updateTableData(String tableName,String key,List<Map<String, String>> dataJsonArray,boolean k_cpValue,boolean k_lowerCase,Context context) {
        // 清空表数据
        DBManager.getConnection(context).delete(tableName, null, null);
        // The table has already been emptied, so a null list leaves it empty.
        if(dataJsonArray == null) return;
        // 查询出该表的所有列信息
        String sql = "select * from " + tableName + " where " + key + " = 'abc'";
        Cursor cursor = DBManager.getConnection(context).rawQuery(sql, null);
        String[] columns = cursor.getColumnNames();
        cursor.close();
        for(Map<String, String> dataJson : dataJsonArray){
            ContentValues mContentValues = new ContentValues();
            for(int i = 0,len = columns.length; i < len; i++){
                // With k_lowerCase the map is read by the upper-cased column name, so column
                // "code" takes the entry "CODE"; otherwise names must match exactly.
                Object value = dataJson.get(k_lowerCase ? columns[i].toUpperCase() : columns[i]);
                if(value instanceof Integer){
                    mContentValues.put(columns[i],Integer.parseInt(value.toString()));
                }else if(value instanceof String){
                    // k_cpValue upper-cases each string value; columns with no map entry are left
                    // out of the row, so the insert gives them their column defaults.
                    mContentValues.put(columns[i], k_cpValue ? value.toString().toUpperCase() : value.toString());
                }else if(value instanceof Boolean){
                    mContentValues.put(columns[i], Boolean.parseBoolean(value.toString()));
                }
            }
            DBManager.getConnection(context).insert(tableName, null, mContentValues);
        }
    }
}
