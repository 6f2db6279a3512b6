/*
 * Buffers server-bound log records in a daily local file and uploads completed days in bulk. init
 * resolves the server URL through ServerLog, starts an inner LocalFileLog on the configured path,
 * and then, once per init, zips every earlier-day file and posts the archive. The overridden
 * writLog, which every inherited level method reaches, serialises the same fields ServerLog would
 * post into one JSON line in the local file. Uploaded files are deleted only after the server
 * answers with success.
 */
package com.zennotec.android.commons.log.server;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zennotec.android.commons.http.ExtRequestParams;
import com.zennotec.android.commons.http.HttpUtils;
import com.zennotec.android.commons.io.FileUtils;
import com.zennotec.android.commons.io.FilenameUtils;
import com.zennotec.android.commons.log.LogLevel;
import com.zennotec.android.commons.log.LogLog;
import com.zennotec.android.commons.log.local.LocalFileLog;
import com.zennotec.android.commons.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

/**
 * @类功能描叙：带缓存文件的服务器端日志实现.<br/>
 *          1.在服务器日志基础上进行封装，先把日志写入到本地指定文件，<br/>
 *          2.第二天生成今天的日志，并将生成的昨天的日志文件压缩，上传服务器，删除原有文件
 */
public class BufferedServerLog extends ServerLog{
    private static final String KEY_BUFFERED_FILE = "file";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, compared against the compressed archive's length.
     */
    private static final int DEFAULT_MAX_FILE_SIZE = 5 * 1024 * 1024; //5M 
    private LocalFileLog bufferedLog;
    private String localFileName;
    
    @Override
    public void init(Map<String, String> config, Map<String, String> extra) {
        // Must run first: it resolves serverUrl, which the upload below reads.
        super.init(config, extra);
        
        localFileName = config.get(KEY_BUFFERED_FILE);
        if(StringUtils.isBlank(localFileName)) {
            LogLog.e("找不到日志存放路径，请在【/assets/log4a.properties】中进行配置");
            throw new RuntimeException("找不到日志存放路径，请在【/assets/log4a.properties】中进行配置");
        }
        
        // The inner log receives only the file key and a null extra map, so no other configuration
        // reaches it. It owns the daily file and its rollover.
        bufferedLog = new LocalFileLog();
        //将必要配置传给内部包含的逻辑
        Map<String, String> bufferedLogConfig = new HashMap<String, String>();
        bufferedLogConfig.put(KEY_BUFFERED_FILE, localFileName);
        bufferedLog.init(bufferedLogConfig, null);
        
        //初始化后将日志上传至服务器，并且删除冗余文件，新日志文件将再生成并在本次应用数据使用生命周期内不再扰乱
        sendAndDeleteHistoryLogsToServer();
    }

    private void sendAndDeleteHistoryLogsToServer() {
        List<File> otherLogs = bufferedLog.getOtherLogFilesExceptToday();
        if(otherLogs != null && otherLogs.isEmpty() == false) {
            //要发送的内容压缩
            File firstOtherLogFile = otherLogs.get(0);
            File logsDir = firstOtherLogFile.getParentFile();
            String simpleOutFileName = FilenameUtils.getName(localFileName);
            // Named "<last path segment>.zip" next to the logs. The local filter skips ".zip"
            // files, so the archive is never bundled into itself.
            File outZipFile = new File(logsDir, simpleOutFileName + ".zip");
            if(outZipFile.exists()) {
                // A stale archive that cannot be deleted makes the whole upload skip for this
                // init.
                if(outZipFile.delete() == false) {
                    return;
                }
            }
            try {
                outZipFile.createNewFile();
                ZipUtils.zipFiles(otherLogs, outZipFile);
                //如果输出文件过大5M就不进行上传了
                if(outZipFile.length() > DEFAULT_MAX_FILE_SIZE) {
                    return;
                }
                if(StringUtils.isNotBlank(serverUrl)) {
                    sendToServer(otherLogs, outZipFile);
                }
            } catch (IOException e) {
                LogLog.e(e.getMessage(), e);
            }
        }
    }

    private void sendToServer(final List<File> otherLogs, final File zipFile) throws FileNotFoundException {
        ExtRequestParams params = new ExtRequestParams();
        params.put("logZipFile", zipFile);
        HttpUtils.post(super.serverUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Deletes the archive and then each sent log. An IOException stops the deletion of
                // any remaining files.
                try {
                    //删除压缩文件和原有文件
                    FileUtils.forceDelete(zipFile);
                    for (File otherLogFile : otherLogs) {
                        FileUtils.forceDelete(otherLogFile);
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogLog.e(error.getMessage(), error);
                // Only the archive is removed, so the logs stay on disk and are retried at the
                // next init.
                try {
                    FileUtils.forceDelete(zipFile);
                } catch (IOException e) {
                    // ignore
                }
            }
        });
    }
    
    @Override
    protected void writLog(LogLevel logLevel,String tag, String msg, Throwable throwable,Map<String, Object> extraInfo) {
        String stacktrace = getFormattedLog(msg, throwable);
        // The title is the throwable's message when msg is blank and a throwable exists.
        Map<String, Object> params = getBaseParams(logLevel,tag, StringUtils.isBlank(msg) && throwable != null ? throwable.getMessage() : msg, stacktrace);
        if(extraInfo != null && extraInfo.isEmpty() == false) {
            //额外参数
            params.putAll(extraInfo);
        }
        try {
            String json = JSON.toJSONString(params);
            // CRLF ends each record, so the file holds one JSON object per line.
            bufferedLog.writLog(new StringBuilder(json).append("\r\n").toString());
        } catch (Exception e) {
            LogLog.e(e.getMessage(), e);
        }
    }
}
