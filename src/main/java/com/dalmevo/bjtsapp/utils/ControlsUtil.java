/*
 * Builds the app's selection dialogs and turns code values into display text. Both dialog helpers
 * write the chosen items into a caller-supplied StringBuilder as a comma-separated list and show
 * that text, minus the trailing comma, in an EditText; the code-table overload first loads its
 * items through CodeTableManager. The text helpers translate codes to names, or mark each entry of
 * a comma-separated option list with a filled diamond when selected and an empty box otherwise.
 */
package com.dalmevo.bjtsapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

public class ControlsUtil {
    /***
     * 弹框设置单选点击
     *
     * @param nContext
     * @param nListStr
     * @param nsb
     * @param name
     * @param nEdit
     */
    public static void showSingleChoiceDialog(Context nContext, final List<String> nListStr, final StringBuilder nsb, String name, final EditText nEdit) {
        // A null or empty list shows a toast and opens no dialog.
        if (nListStr == null || nListStr.size() == 0) {
            Toast.makeText(nContext, "没有获取到可选择项", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] nListStr2 = nListStr.toArray(new String[nListStr.size()]);
        // Records the tapped row; the dialog opens with row 0 checked, but this array stays all
        // false until a row is tapped.
        final boolean[] selected = new boolean[nListStr2.length];


        AlertDialog.Builder builder = new AlertDialog.Builder(nContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(name);
        builder.setSingleChoiceItems(nListStr2, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears every flag first so that exactly one stays set after a tap.
                for (int j = 0; j < selected.length; j++) {
                    selected[j] = false;
                }
                selected[i] = true;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The builder is cleared before rebuilding, so earlier selections do not
                // accumulate.
                nsb.delete(0, nsb.length());
                for (int j = 0; j < selected.length; j++) {
                    if (selected[j]) {
                        nsb.append(nListStr2[j] + ",");
                    }
                }
                // When no row was tapped nothing was appended, and the text falls back to row 0,
                // matching the dialog's initial check.
                if (!"".equals(nsb.toString())) {
                    nEdit.setText(nsb.toString().substring(0, nsb.toString().length() - 1));
                } else {
                    nEdit.setText(nListStr2[0]);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * 统计数字与单字节字符的个数，返回其和的一半
     * @param text
     * @return
     */
    public static int getZmSz(String text){
        int size = 0;
        int z = 0;
        // Example: "ab12中" counts two digits and two other chars in 0x00-0xFF, giving (2+2)/2 = 2;
        // the CJK char is not counted and odd totals round down. text must be non-null.
        for(int i=0;i<text.length();i++){
                if((Character.isDigit(text.charAt(i)))) {
                    size++;
                }else if(text.charAt(i) >= 0x0000 && text.charAt(i) <= 0x00FF){
                    z++;
                }
            }
        return (z+size)/2;
    }

    public static void showMultipleChoiceDialog(Context context,
                                                String codeTable, String parentCode, StringBuilder sb, String title,
                                                EditText editText) {
        // The list comes back sorted by orderid, or null when the parent has no children, in which
        // case no dialog is shown.
        List<String> list = CodeTableManager.getListNameByCodeTable(context, codeTable, parentCode);
        showMultipleChoiceDialog(context, list, sb, title, editText);
    }

    public static void showMultipleChoiceDialog(Context context, List<String> list, final StringBuilder sb, String title,
                                                final EditText editText) {
        // A null list returns silently; an empty list still opens a dialog with no items.
        if (list == null) {
            return;
        }
        final String[] listStr = list.toArray(new String[list.size()]);
        final boolean[] checked = new boolean[listStr.length];

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        // The listener writes each tick into checked, and the confirm button reads that same
        // array.
        builder.setMultiChoiceItems(listStr, checked, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;

            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // sb is rebuilt from scratch on confirm; with nothing ticked it stays empty and
                // the EditText keeps its old text.
                sb.delete(0, sb.length());
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        sb.append(listStr[i] + ",");
                    }
                }
                if (!"".equals(sb.toString())) {
                    editText.setText(sb.toString().substring(0, sb.toString().length() - 1));
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
        // Runs after show() and marks each item whose name appears anywhere in sb's current text;
        // the match is by substring, so sb "AB" would mark both an item "A" and an item "AB".
        if (sb != null && !"".equals(sb.toString())) {
            for (int i = 0; i < listStr.length; i++) {
                if (sb.toString().contains(listStr[i])) {
                    checked[i] = true;
                }
            }
        }
    }


    /**
     * Returns "" for null, empty or the literal "null"; otherwise returns the names for the
     * comma-separated codes, followed by jszh in parentheses when jszh is non-null.
     */
    public static String isNulls(Context context, String string, String codeTable, String jszh) {
        StringBuilder sb = new StringBuilder();
        if (string != null && !"".equals(string) && !"null".equals(string)) {
            sb.append(splitCode(context, string, codeTable));
            if (jszh != null) {
                sb.append("(" + jszh + ")");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String isNull(Object obj) {
        // Null or empty input gives four spaces instead of an empty string.
        if (obj == null || (obj != null && obj.equals("")))
            return "    ";
        return obj.toString();
    }

    public static String splitCode(Context context, String code, String codeTable) {
        String[] codes = code.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            // Each code is trimmed and looked up; an unknown code contributes the text "null"
            // through string concatenation.
            sb.append(CodeTableManager.getNameByCode(context, codeTable, codes[i].trim()) + ",");
        }
        // Drops the final comma.
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Exact match: datas "Yes,No" with dbDatas "No" gives "□Yes  ◆No  ", each entry followed by
     * two spaces; null or empty dbDatas leaves every box empty.
     */
    public static String changeStatus(String datas, String dbDatas) {
        String[] data = datas.split(",");
        String string = "";
        for (int i = 0; i < data.length; i++) {
            if (dbDatas != null && !"".equals(dbDatas)) {
                if (dbDatas.equals(data[i])) {
                    string += "◆" + data[i] + "  ";
                } else {
                    string += "□" + data[i] + "  ";
                }
            } else {
                string += "□" + data[i] + "  ";
            }
        }
        return string;
    }

    public static String changeEmpty(String datas, String dbDatas) {
        String[] data = datas.split(",");
        String string = "";
        for (int i = 0; i < data.length; i++) {
            if (dbDatas != null && !"".equals(dbDatas)) {
                // Marks by substring rather than equality and adds no spacing: datas "A,B" with
                // dbDatas "AB" gives "◆A◆B".
                if (dbDatas.contains(data[i])) {
                    string += "◆" + data[i] + "";
                } else {
                    string += "□" + data[i] + "";
                }
            } else {
                string += "□" + data[i] + "";
            }
        }

        return string;
    }


    public static String changeYpStatus(String ypdatas, String flag) {
        // flag is split before its null check, so it must be non-null; when non-empty it needs at
        // least as many entries as ypdatas, since flags[i] is read at the same index.
        String[] ypdata = ypdatas.split(",");
        String[] flags = flag.split(",");
        String string = "";
        for (int i = 0; i < ypdata.length; i++) {
            if (flag != null && !"".equals(flag)) {
                // Only an exact "Y" at the same position marks the item.
                if ("Y".equals(flags[i])) {
                    string += "◆" + ypdata[i] + "  ";
                } else {
                    string += "□" + ypdata[i] + "  ";
                }
            } else {
                string += "□" + ypdata[i] + "  ";
            }
        }
        return string;
    }

    public static String changeStatuscycyhj(String datas, String dbDatas, String value, String compare) {
        String[] data = datas.split(",");
        String string = "";
        for (int i = 0; i < data.length; i++) {
            if (dbDatas != null && !"".equals(dbDatas)) {
                if (dbDatas.contains(data[i])) {
                    // Marks an item only when dbDatas contains it and value equals compare; value
                    // must then be non-null.
                    if (value.equals(compare)) {
                        string += "◆" + data[i] + "  ";
                    } else {
                        string += "□" + data[i] + "  ";
                    }
                } else {
                    string += "□" + data[i] + "  ";
                }
            } else {
                string += "□" + data[i] + "  ";
            }
        }
        return string;
    }
}
