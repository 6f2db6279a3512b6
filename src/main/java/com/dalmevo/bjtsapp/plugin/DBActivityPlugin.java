/*
 * Cordova plugin that connects the web layer to the local SQLite store and to uploads. execute
 * picks a branch by action string: it writes code-table rows, saved case JSON or attachment
 * records through DBManager, or packs a folder into a zip. Each upsert first queries by key, then
 * updates the existing row or inserts a new one. The longer upload call starts UploadAct and keeps
 * the callback in a field so onActivityResult can answer later; the other branches answer before
 * returning. Actions that match no branch return true without sending any result.
 */
package com.dalmevo.bjtsapp.plugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalmevo.bjtsapp.utils.AndroidUtil;
import com.dalmevo.bjtsapp.utils.CommonUtil;
import com.dalmevo.bjtsapp.utils.DBManager;
import com.dalmevo.bjtsapp.utils.DowbLoadUtils;
import com.dalmevo.bjtsapp.utils.FileSizeUtil;
import com.dalmevo.bjtsapp.utils.JsonUtil;
import com.dalmevo.bjtsapp.utils.ZipHelper;
import com.dalmevo.bjtsapp.ws.UploadAct;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class DBActivityPlugin extends CordovaPlugin {

    public static final String MBDATA = "mbdata";
    public static final String SAVEDATA = "lrdata";
    public static final String UPLOADDATA = "uploaddata";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    /**
     * Holds the context of the latest upload call; onActivityResult replies through it, so it must
     * be set before UploadAct is started.
     */
    CallbackContext callbackContext;
    /**
     * Static, so the last zipped source folder is shared by all instances of this plugin.
     */
    private static String LOCAL_PATH;
    private String ozipPath = null;
    /**
     * Set by genZipName to the most recently generated zip file name.
     */
    private String fileId;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        if (action.equals(MBDATA)) {
            // args[0] is a JSON array of rows, upserted into pub_codetable keyed on column id; the
            // returned message is passed back to JavaScript unchanged.
            String message = DowbLoadUtils.update("pub_codetable", "id", JsonUtil.parseJsonStrToListmap(args.getString(0)),
                    false, true, cordova.getActivity());

            // The whole table is read back only to be logged; the result sent below does not
            // depend on it.
            List<Map<String, Object>> lsList = DBManager.queryList(cordova.getActivity(), "select * from pub_codetable",
                    new String[]{});
            Log.e("---", lsList + "");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
        } else if (action.equals(SAVEDATA)) {
            // args[0] is the JSON text and args[1] the key zj; this lookup decides between update
            // and insert.
            List<Map<String, Object>> list = DBManager.queryList(cordova.getActivity(), "select * from ajdata where zj = ?",
                    new String[]{args.getString(1)});
            if (!(list == null || list.size() == 0)) {

                // Only json changes on update, so insert_date keeps the time of the first save.
                String sql = "update ajdata set json = ? where zj = ?";
                DBManager.getConnection(cordova.getActivity()).execSQL(sql,
                        new Object[]{args.getString(0), args.getString(1)});
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));

            } else {
                ContentValues values = new ContentValues();
                values.put("zj", args.getString(1));
                values.put("json", args.getString(0));
                values.put("insert_date", CommonUtil.getCurrentDateHms());
                DBManager.getConnection(cordova.getActivity()).insertOrThrow("ajdata", null, values);

                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));

            }


        } else if (action.equals(UPLOADDATA) && args.length() > 2) {
            this.callbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), UploadAct.class);
            intent.putExtra("localPath", args.getString(0));
            intent.putExtra("ipAndPort", args.getString(1));
            intent.putExtra("regino", args.getString(2));
            // onActivityResult does not check request code 1; it reacts to the result code only.
            cordova.startActivityForResult(this, intent, 1);
        } else if (action.equals(UPLOADDATA)) {
            this.callbackContext = callbackContext;
            // Source folder and zip both sit under the SD card root, e.g. args[0] "case1" zips
            // <sd>/case1 into <sd>/<32 hex chars>.zip.
            LOCAL_PATH = CommonUtil.getSDPath() + File.separator + args.getString(0);
            ozipPath = CommonUtil.getSDPath() + File.separator + genZipName();
            File zipCache = new File(LOCAL_PATH);
            // Creating a missing folder gives the zip an empty directory to read instead of a
            // missing path.
            if (!zipCache.exists()) zipCache.mkdirs();
            File file = new File(ozipPath);
            // Removes any file with the same name so the zip is written fresh.
            if (file.exists()) {
                file.delete();
            }
            ZipHelper mZipHelper = new ZipHelper();
            try {
                mZipHelper.zip(ozipPath, LOCAL_PATH);

            } catch (Exception e) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "图片压缩失败！"));
                e.printStackTrace();
                // Returning here keeps the OK result below from being sent after the error.
                return true;
            }

            // On success the caller receives the absolute path of the zip.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ozipPath));

        } else if (action.equals(IMAGE) || action.equals(VIDEO)) {
            // args[0] is a JSON object mapping attachment id to content; args[1] is the entity
            // number and args[2] a domain code.
            Map<String, String> map = JsonUtil.parse2Map(args.getString(0));
            for (Map.Entry<String, String> entry : map.entrySet()) {
                List<Map<String, Object>> list = DBManager.queryList(cordova.getActivity(), "select * from attachtable where id = ?",
                        new String[]{entry.getKey()});
                // An existing id gets only its content replaced; domain, src and filesize keep
                // their first inserted values.
                if (!(list == null || list.size() == 0)) {

                    String sql = "update attachtable set content = ? where id = ?";
                    DBManager.getConnection(cordova.getActivity()).execSQL(sql,
                            new Object[]{entry.getValue(), entry.getKey()});

                } else {
                    ContentValues values = new ContentValues();
                    values.put("id", entry.getKey());
                    values.put("name", entry.getKey());
                    values.put("content", entry.getValue());

                    // Codes 00, 01 and 02 map to source, caseInfo and simpleCase; any other code
                    // leaves domain unset.
                    if (args.getString(2).equals("00")) {
                        values.put("domain", "source");
                    } else if (args.getString(2).equals("01")) {
                        values.put("domain", "caseInfo");
                    } else if (args.getString(2).equals("02")) {
                        values.put("domain", "simpleCase");
                    }


                    values.put("type", action);
                    values.put("entityNo", args.getString(1));
                    if (action.equals(IMAGE)) {
                        // src is stored relative to the SD root, e.g. entity A7 and id p1 give
                        // /zfaj/A7/photo/p1.jpg; the size is read from that same file under the SD
                        // path.
                        values.put("src", "/zfaj/" + args.getString(1)
                                + "/photo/" + entry.getKey() + ".jpg");

                        values.put("filesize", FileSizeUtil.getFileOrFilesSize(AndroidUtil.getSDPath() + "/zfaj/" + args.getString(1)
                                + "/photo/" + entry.getKey() + ".jpg", 1));
                    } else if (action.equals(VIDEO)) {
                        // Videos use the action name as their folder, so id v1 of entity A7 gives
                        // /zfaj/A7/video/v1.mp4.
                        values.put("src", "/zfaj/" + args.getString(1) + "/" + action + "/" + entry.getKey() + ".mp4");
                        values.put("filesize", FileSizeUtil.getFileOrFilesSize(AndroidUtil.getSDPath() + "/zfaj/" + args.getString(1) + "/" + action + "/" + entry.getKey() + ".mp4", 1));
                    }


                    // insertOrThrow raises on a failed insert, so no success is sent for that
                    // call.
                    DBManager.getConnection(cordova.getActivity()).insertOrThrow("attachtable", null, values);
                }
            }

            // A single success answers the whole batch once every entry has been written.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case Activity.RESULT_OK:
                // The extras are read, but the reply is the same whatever they hold.
                Bundle mbundle = data.getExtras();
                String fileNo = mbundle.getString("data");
                String serverPath = mbundle.getString("serverPath");

                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));
                break;
            // A result code of -2 is reported with OK status and the text error, so callers must
            // check the message, not the status.
            case -2:
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "error"));
                break;
            // Any other code, including a cancelled screen, sends no result.
            default:
                break;

        }

    }

    private String genZipName() {
        // A UUID with its hyphens removed gives 32 hex characters, plus .zip; the name is also
        // kept in fileId.
        fileId = UUID.randomUUID().toString().replaceAll("\\-", "") + ".zip";
        return fileId;
    }
}
