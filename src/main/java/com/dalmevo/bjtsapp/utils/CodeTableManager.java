/*
 * Translates between codes and display names stored in the SQLite table pub_codetable, where each
 * row belongs to a named codetable and may carry a parentcode and an orderid used for sorting.
 * Each lookup obtains the database from DBManager.getConnection, runs a parameterized query and
 * closes its cursor. Comma-separated lists are translated element by element through the
 * single-value lookups, keeping input order. It also deletes or updates data_ws rows by pdf_name
 * and feeds task names to a single-choice dialog.
 */
package com.dalmevo.bjtsapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CodeTableManager {

    public static String getNamesByCodes(Context context, String codeTable, String codes) {
        if (codes == null)
            return "";
        // Splitting "" yields one empty element, not zero, so an empty codes string still reaches
        // the loop and produces "" because getNameByCode returns null for it.
        String[] codess = codes.split(",");
        if (codess.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        // Names keep the order of the codes and are joined by commas, with no trailing comma. A
        // code with no name leaves its place empty.
        for (int i = 0; i < codess.length; i++) {
            if (i == 0)
                sb.append(Objects.toString(getNameByCode(context, codeTable, codess[i]), ""));
            else
                sb.append("," + Objects.toString(getNameByCode(context, codeTable, codess[i]), ""));
        }
        return sb.toString();
    }

    /**
     * Returns null for a null or empty code, or when no row matches; the code is trimmed before
     * the query, and only the first matching row's name is used.
     */
    public static String getNameByCode(Context context, String codeTable, String code) {
        String name = null;
        if (null == code || "".equals(code))
            return name;
        String sql = "select name from pub_codetable where codetable = ? and code=?";
        SQLiteDatabase db = DBManager.getConnection(context);
        // String.valueOf turns a null codeTable into the text "null" rather than a SQL NULL, so
        // the query still binds.
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable), code.trim() });
        if (cursor != null && cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public static String getCodeByName(Context context, String codeTable, StringBuilder sb) {
        if (sb == null)
            return "";
        // Full-width commas become ASCII commas first, so "A，B" splits like "A,B".
        String newname = sb.toString().replaceAll("，", ",");
        if ("".equals(newname))
            return "";
        StringBuilder sbcode = new StringBuilder();
        String[] strs = newname.split(",");
        // A name with no matching code comes back as null, which StringBuilder appends as the text
        // "null"; with B unknown and A's code c1, "A,B" gives "c1,null".
        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                sbcode.append(getCodeByName(context, codeTable, strs[i]));
            } else {
                sbcode.append("," + getCodeByName(context, codeTable, strs[i]));
            }
        }
        return sbcode.toString();
    }

    /**
     * Same steps as the StringBuilder overload, taking the names as a String.
     */
    public static String getCodeByNames(Context context, String codeTable, String sb) {
        if (sb == null)
            return "";
        String newname = sb.toString().replaceAll("，", ",");
        if ("".equals(newname))
            return "";
        StringBuilder sbcode = new StringBuilder();
        String[] strs = newname.split(",");
        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                sbcode.append(getCodeByName(context, codeTable, strs[i]));
            } else {
                sbcode.append("," + getCodeByName(context, codeTable, strs[i]));
            }
        }
        return sbcode.toString();
    }

    /**
     * name must be non-null because it is trimmed before the query; returns the first matching
     * code, or null.
     */
    public static String getCodeByName(Context context, String codeTable, String name) {
        String sql = "select code from pub_codetable where codetable = ? and name = ?";
        String trimmedName = name.trim();
        SQLiteDatabase db = DBManager.getConnection(context);
        String code = null;
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable), trimmedName });
        if (cursor != null && cursor.moveToFirst()) {
            code = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return code;
    }

    /**
     * Narrows the name lookup to children of parentCode; both name and parentCode must be
     * non-null, since both are trimmed.
     */
    public static String getCodeByName(Context context, String codeTable, String parentCode, String name) {
        String sql = "select code from pub_codetable where codetable = ? and name = ? and parentcode = ?";
        String trimmedName = name.trim();
        String trimmedParentCode = parentCode.trim();
        SQLiteDatabase db = DBManager.getConnection(context);
        String code = null;
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable), trimmedName, trimmedParentCode });
        if (cursor != null && cursor.moveToFirst()) {
            code = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return code;
    }

    /**
     * Returns null rather than an empty list when the table has no rows; rows come in SQLite's
     * order, unlike the parentCode overload, which sorts by orderid.
     */
    public static List<String> getListNameByCodeTable(Context context, String codeTable) {
        String sql = "select name from pub_codetable where codetable = ?";
        SQLiteDatabase db = DBManager.getConnection(context);
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable) });
        List<String> list = null;
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<String>();
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public static List<String> getListNameByCodeTable(Context context, String codeTable, String parentCode) {
        String sql = "select name from pub_codetable where codetable = ? and parentcode = ? order by orderid";
        SQLiteDatabase db = DBManager.getConnection(context);
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable), String.valueOf(parentCode) });
        List<String> list = null;
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<String>();
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns each matching row as a map from column name to its string value, sorted by orderid;
     * null when nothing matches.
     */
    public static List<Map<String, String>> findPubCodeTable(Context context, String codeTable, String parentCode) {
        String sql = "select * from pub_codetable where codetable = ? and parentcode = ? order by orderid";
        SQLiteDatabase db = DBManager.getConnection(context);
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable), String.valueOf(parentCode) });
        List<Map<String, String>> list = null;
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<Map<String, String>>();
            // Column names are read once, since every row of the cursor shares them.
            String[] keys = cursor.getColumnNames();
            do {

                Map<String, String> map = new HashMap<String, String>();
                for (String key : keys) {
                    map.put(key, cursor.getString(cursor.getColumnIndex(key)));
                }
                list.add(map);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * Same as the overload above but over the whole code table, without the parentCode filter.
     */
    public static List<Map<String, String>> findPubCodeTable(Context context, String codeTable) {
        String sql = "select * from pub_codetable where codetable = ? order by orderid";
        SQLiteDatabase db = DBManager.getConnection(context);
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codeTable) });
        List<Map<String, String>> list = null;
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<Map<String, String>>();
            String[] keys = cursor.getColumnNames();
            do {

                Map<String, String> map = new HashMap<String, String>();
                for (String key : keys) {
                    map.put(key, cursor.getString(cursor.getColumnIndex(key)));
                }
                list.add(map);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * 删除数据表
     */
    public static void deleteDataTable(Context context, String pdfName) {
        // Removes every data_ws row whose pdf_name equals pdfName.
        String sql = "delete from data_ws where pdf_name = ?;";
        SQLiteDatabase db = DBManager.getConnection(context);
        db.execSQL(sql, new Object[] { String.valueOf(pdfName) });
        Log.e("TAG", "删除数据成功");
    }

    /**
     * 更新数据表的状态
     */
    public static void getStatusUpdate(Context context, String pdfName, String status) {

        // Sets ws_status on every data_ws row with this pdf_name; a null status is stored as the
        // text "null" through String.valueOf.
        String sql = "update data_ws set ws_status =? where pdf_name = ?";
        SQLiteDatabase db = DBManager.getConnection(context);
        db.execSQL(sql, new Object[] { String.valueOf(status), String.valueOf(pdfName) });
    }

    /**
     * 获取任务名称
     */
    public static void getRwmc(Context context, EditText editext, String name, List<Map<String, Object>> data) {
        // This builder is local, so the chosen name reaches the caller only through editext.
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < data.size(); i++) {
            // Each map must hold a non-null RWJHMC value, or toString throws.
            list.add(data.get(i).get("RWJHMC").toString());
        }
        ControlsUtil.showSingleChoiceDialog(context, list, sb, name, editext);
    }


}
