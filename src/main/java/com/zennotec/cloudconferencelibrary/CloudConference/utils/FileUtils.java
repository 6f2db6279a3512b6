/*
 * Finds and prepares local files for conference materials and pictures. It builds a view intent
 * typed through the widget MIME table, places downloads in a cache folder for each participant,
 * and turns a picked uri into a readable path, copying it when needed. It also names new camera
 * pictures and writes bytes to a file. The methods share no state.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetConstantUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the materials and signatures.
 */
public class FileUtils {
    /**
     * Suffixes are lower case and include their dot, the same form as the MIME table keys.
     * Arrays.asList gives fixed-size lists, so add or remove throws UnsupportedOperationException.
     */
    public static List<String> picList = Arrays.asList(".bmp", ".gif", ".jpeg", ".jpg", ".png");
    public static List<String> audoList = Arrays.asList(".amr", ".m4a", ".mp3", ".wav");
    public static List<String> videoList = Arrays.asList(".3gp", ".avi", ".mov", ".mp4");

    /**
     * A view intent for the file at path, typed by the material's suffix; null when the app knows
     * no type for that suffix.
     */
    public static Intent getFileIntent(Context context, Material material, String path) {
        // A null suffix becomes "", which the next step turns into "."; that matches no table key,
        // so the result is null. Example: "PDF" becomes "pdf", then ".pdf", which maps to
        // application/pdf.
        String suffix = material.getSuffix() == null ? "" : material.getSuffix().toLowerCase();
        if (!suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        // A linear scan where the first key equal to the suffix wins.
        for (String[] mime : WidgetConstantUtils.MIME_MapTable) {
            if (mime[0].equals(suffix)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), mime[1]);
                return intent;
            }
        }
        return null;
    }

    /**
     * Where a material of the person is kept once downloaded.
     */
    public static File getDownFile(Context context, Person person, Material material) {
        // Appending the participant id to the material location gives each person a separate
        // folder.
        File dir = StorageUtils.getOwnCacheDirectory(context,
                Constants.FILE_MATERIAL_LOCATION + person.getParticipantId());
        // The suffix is appended exactly as stored, with no dot added here. For example, fileId 42
        // with ".pdf" gives "42.pdf".
        return new File(dir, material.getFileId() + material.getSuffix());
    }

    /**
     * The path of a picked file: a file uri's own path, the media store's path, or else a copy in
     * the cache under the file's display name.
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        // A file uri already names a path, so it needs no query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // This is the fallback name for the cache copy when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // The media store path is used only when the column exists, holds a value and
                    // is readable. Otherwise the content is copied.
                    if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                        return cursor.getString(data);
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0 && cursor.getString(display) != null) {
                        name = cursor.getString(display);
                    }
                }
            } finally {
                // The finally block also closes the cursor when the media store path is returned
                // early.
                cursor.close();
            }
        }
        // A copy of the same name in the cache directory is overwritten.
        File copy = new File(context.getCacheDir(), name);
        try {
            // copyInputStreamToFile closes the stream.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(uri), copy);
        } catch (IOException e) {
            // The error is only logged; the cache path below is returned whether or not the copy
            // succeeded.
            e.printStackTrace();
        }
        return copy.getPath();
    }

    /**
     * A new path for a camera picture.
     */
    public static String getPicPath(Context context) {
        File dir = StorageUtils.getOwnCacheDirectory(context, Constants.PICS_DIR);
        // The millisecond timestamp keeps names apart unless two calls fall in the same
        // millisecond.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * Returns true once commons-io has written the bytes, which creates missing parent folders and
     * replaces any old content. Returns false on IOException.
     */
    public static boolean writeFileTo(byte[] data, File file) {
        try {
            org.apache.commons.io.FileUtils.writeByteArrayToFile(file, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
