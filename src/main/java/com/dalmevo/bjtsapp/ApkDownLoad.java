/*
 * Runs one APK download on an AsyncTask. The dialog is created on the UI thread before the work
 * starts, updated from published percentages, and dismissed when the work ends. On success the
 * resulting file is handed to the installer, and on failure the user sees a toast. The five fields
 * connect the steps: constructor arguments feed the background download, and dialog is shared by
 * the three UI-thread callbacks.
 */
package com.dalmevo.bjtsapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK over HTTP into the app's external files folder behind a progress dialog, then
 * opens the package installer on it (through the FileProvider declared in the manifest on API 24+).
 */
public class ApkDownLoad extends AsyncTask<Void, Integer, File> {
    private final Context context;
    private final String url;
    private final String fileName;
    private final String title;
    private ProgressDialog dialog;

    public ApkDownLoad(Context context, String url, String fileName, String title) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.title = title;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(context.getString(R.string.apk_downloading));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 reply returns null, which onPostExecute shows as the failure toast.
                return null;
            }
            // getContentLength is -1 when the size is unknown. The length > 0 check below then
            // skips progress, and the bar stays at 0.
            long length = con.getContentLength();
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (length > 0) {
                        // The product is computed in long to avoid int overflow on large files.
                        // For example, 4096 of 8192 bytes gives 409600 / 8192 = 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so a failed download leaves nothing behind to install.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        dialog.dismiss();
        if (file == null) {
            Toast.makeText(context, R.string.apk_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared in the manifest. The read grant
            // lets the installer open the content URI.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
