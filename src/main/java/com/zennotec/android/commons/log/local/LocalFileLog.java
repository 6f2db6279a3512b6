/*
 * Writes formatted log lines to one file per calendar day under external storage, then lets
 * callers list the files it has produced. init resolves the configured path once and opens today's
 * file for appending through initWriter and getLogFile. Every level method formats its message and
 * passes it to writLog. writLog first checks the stored next-midnight time and, once that time is
 * reached, closes the writer, reopens on the new day's file and computes the following midnight.
 * The listing methods search the directory of the current file for names that start with the base
 * name followed by a dot.
 */
package com.zennotec.android.commons.log.local;

import android.os.Environment;

import com.zennotec.android.commons.io.FileUtils;
import com.zennotec.android.commons.io.FilenameUtils;
import com.zennotec.android.commons.io.filefilter.AbstractFileFilter;
import com.zennotec.android.commons.io.filefilter.FileFilterUtils;
import com.zennotec.android.commons.log.AbstractLog;
import com.zennotec.android.commons.log.LogLevel;
import com.zennotec.android.commons.log.LogLog;
import com.zennotec.android.commons.utils.AppVersionInfoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;

/**
 * @类功能描叙：本地文件日志.
 */
public class LocalFileLog extends AbstractLog {
    /**
     * 1024 << 2 = 4096 characters. writLog flushes after every message, so this buffer only
     * batches the characters of a single message.
     */
    private static final int BUFFER_SIZE = 1024 << 2;
    /**
     * Replaced once in init with the application package name, so one configured path can serve
     * any app.
     */
    private static final String PACKAGE_PLACEHOLDER = "${package}";
    public static final String KEY_FILE = "file";
    private static final String ENCODING = "UTF-8";
    private BufferedWriter writer = null;
    /**
     * After init this is the absolute base path without a date. Each day's file name is this path
     * plus "." and the yyyy-MM-dd date.
     */
    private String logFileName = null;
    /**
     * Epoch milliseconds of the next local midnight. The first write at or after this time
     * triggers a rollover to a new file.
     */
    private long nextDayStartTimeMillis;
    /**
     * The file currently being written. The listing methods use its parent directory, and they
     * return empty lists while it is null.
     */
    private File curDateLogFile = null;
    
    @Override
    public void init(Map<String, String> config, Map<String, String> extra) {
        super.init(config, extra);

        logFileName = config.get(KEY_FILE);
        setNextDateStartTimeMillis();
        // A missing or blank "file" key aborts init with a RuntimeException, so no writer is ever
        // opened.
        if(StringUtils.isBlank(logFileName)) {
            LogLog.e("找不到日志存放路径，请在【/assets/log4a.properties】中进行配置");
            throw new RuntimeException("找不到日志存放路径，请在【/assets/log4a.properties】中进行配置");
        }
        // Example: config "logs/${package}/app" with package "a.b.c" becomes "/logs/a.b.c/app",
        // then "<external root>/logs/a.b.c/app", and today's file is "<external
        // root>/logs/a.b.c/app.<yyyy-MM-dd>".
        File rootDir = Environment.getExternalStorageDirectory();
        logFileName = logFileName.replace(PACKAGE_PLACEHOLDER, AppVersionInfoUtils.getPackageName());
        // Adds the leading slash so that joining with the root path puts a separator between the
        // two parts.
        if(logFileName.startsWith("/") == false) {
            logFileName = "/" + logFileName;
        }
        logFileName = rootDir.getAbsolutePath() + logFileName;
        initWriter();
    }

    /**
     * Opens the file in append mode, so a restart on the same day continues the existing file. On
     * an IOException the writer is null and writLog drops every message.
     */
    private void initWriter() {
        try {
            curDateLogFile = getLogFile(logFileName, true);
            if(curDateLogFile != null) {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(curDateLogFile, true), ENCODING), BUFFER_SIZE);
            }
        } catch (IOException e) {
            writer = null;
            LogLog.e("无法初始化日志", e);
        }
    }

    private String getCurrDateString() {
        return DateFormatUtils.ISO_DATE_FORMAT.format(new Date());
    }

    /**
     * Builds "<path>.<yyyy-MM-dd>" and creates its parent directories and an empty file if
     * missing. Returns null when that path is a directory or when creation throws; the error is
     * logged, not rethrown.
     */
    private File getLogFile(String logFilePath, boolean createIfNotExists) throws IOException {
        String allLogFilePath = new StringBuilder(logFilePath).append(".").append(getCurrDateString()).toString();
        File logFile = new File(allLogFilePath);
        File outFile = null;
        try {
            if (logFile.isDirectory()) {
                LogLog.e("【" + allLogFilePath + "】" + "是文件夹");
            } else {
                if (!logFile.exists()) {
                    FileUtils.forceMkdir(logFile.getParentFile());
                    logFile.createNewFile();
                }
                outFile = logFile;
            }
        } catch (Exception ex) {
            LogLog.e(ex.getMessage(), ex);
        }
        return outFile;
    }

    @Override
    public void v(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.VERBOSE, tag, msg));
    }

    @Override
    public void v(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.VERBOSE, tag, msg, throwable));
    }

    @Override
    public void d(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.DEBUG, tag, msg));
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.DEBUG, tag, msg, throwable));
    }

    @Override
    public void i(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.INFO, tag, msg));
    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.INFO, tag, msg, throwable));
    }

    @Override
    public void w(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.WARN, tag, msg));
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.WARN, tag, msg, throwable));
    }

    @Override
    public void e(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.ERROR, tag, msg));
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.ERROR, tag, msg, throwable));
    }

    /**
     * Silently drops messages while no writer is open. Otherwise it rolls the file over if needed,
     * then writes and flushes, so each message reaches disk immediately. A failed write is logged
     * and that message is lost.
     */
    public void writLog(String log) {
        if(writer == null) {
            return;
        }
        ensureLogFileUpToDate();
        try {
            writer.write(log);
            writer.flush();
        } catch (IOException e) {
            LogLog.e("日志输出失败", e);
        }
    }

    private void ensureLogFileUpToDate() {
        // Rollover happens lazily, on the first write after midnight. A log that stays silent
        // across several days skips straight to the current day's file.
        if(new Date().getTime() >= nextDayStartTimeMillis) {
            //第二天0点
            try {
                //关闭之前的流
                writer.flush();
                writer.close();
            } catch (IOException ignore) {
                // ignore
            }
            // The new file must be opened before the threshold is advanced; initWriter reads the
            // current date to name the file.
            initWriter();
            setNextDateStartTimeMillis();
        }
    }

    /**
     * Formats the date as yyyy-MM-dd and parses it back with 00:00:00 appended, which yields that
     * day's midnight in the default time zone. A null input returns null.
     */
    private static Date date2StartTime(Date date) {
        if(date == null) {
            return null;
        }
        String dateString = DateFormatUtils.ISO_DATE_FORMAT.format(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = null;
        try {
            result = format.parse(new StringBuilder(dateString).append(" 00:00:00").toString());
        } catch (ParseException ignore) {
            // ignore
        }
        return result;
    }

    private void setNextDateStartTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Adds one day before truncating. At 23:59 on day D this gives D+1 00:00, which is the
        // coming midnight.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();
        nextDayStartTimeMillis = date2StartTime(tomorrow).getTime();
    }
    
    @Override
    public void t(String tag, String msg,Map<String, Object> extraInfo) {
        writLog(getFormattedLog(LogLevel.TRACE,tag,msg,null,extraInfo));
    }

    @Override
    public void wtf(String tag, String msg) {
        writLog(getFormattedLog(LogLevel.ASSERT, tag, msg));
    }

    @Override
    public void wtf(String tag, String msg, Throwable throwable) {
        writLog(getFormattedLog(LogLevel.ASSERT, tag, msg, throwable));
    }
    
    /**
     * @功能描叙：  获取指定日志所有文件
     */
    public List<File> getAllLogFiles() {
        // Collections.emptyList is immutable, so callers must not add to the result when no files
        // were found.
        List<File> allLogFiles = Collections.emptyList();
        if (curDateLogFile != null) {
            // A plain "<name>." prefix match with no extension check, so the result includes
            // today's file and also "<name>.zip" when one exists.
            Collection<File> rawLogFiles = FileUtils.listFiles(curDateLogFile.getParentFile(), FileFilterUtils.prefixFileFilter(new StringBuilder(FilenameUtils.getName(this.logFileName)).append(".").toString()), null);
            if (rawLogFiles != null && rawLogFiles.isEmpty() == false) {
                allLogFiles = new ArrayList<File>(rawLogFiles);
            }
        }
        return allLogFiles;
    }
    
    /**
     * @功能描叙：    获取当天日志之外的所有日志文件 
     */
    public List<File> getOtherLogFilesExceptToday() {
        List<File> otherLogFiles = Collections.emptyList();
        if (curDateLogFile != null) {
            // Unlike getAllLogFiles, this excludes today's file by exact name and any ".zip" file.
            Collection<File> rawLogFiles = FileUtils.listFiles(curDateLogFile.getParentFile(), new OtherLogFileExceptToadyFilter(logFileName, curDateLogFile.getName()), null);
            if (rawLogFiles != null && rawLogFiles.isEmpty() == false) {
                otherLogFiles = new ArrayList<File>(rawLogFiles);
            }
        }
        return otherLogFiles;
    }
    
    /**
     * @类功能描叙：非当天生成日志，但在同一目录下的文件过滤器
     */
    private static final class OtherLogFileExceptToadyFilter extends AbstractFileFilter {
        private String curDateLogFileName;
        private String logFileNameWithDotSuffix;

        /**
         * Only the last path segment of the base is used. With base "app", "app.<date>" is
         * accepted; "application.log" and the archive "app.zip" are not. A blank base leaves the prefix null, and then
         * nothing is accepted.
         */
        public OtherLogFileExceptToadyFilter(String targetLogFileName, String curDateLogFileName) {
            this.curDateLogFileName = curDateLogFileName;
            if (StringUtils.isNotBlank(targetLogFileName)) {
                String targetLogFileNameOnly = FilenameUtils.getName(targetLogFileName);
                this.logFileNameWithDotSuffix = new StringBuilder(targetLogFileNameOnly).append(".").toString();
            }
        }

        @Override
        public boolean accept(File pathname) {
            boolean isAccept = false;
            if (StringUtils.isNotBlank(this.logFileNameWithDotSuffix) && pathname != null) {
                String pathnameName = pathname.getName();
                isAccept = pathnameName.startsWith(this.logFileNameWithDotSuffix) && !pathnameName.equals(this.curDateLogFileName) && !pathnameName.endsWith(".zip");
            }
            return isAccept;
        }
    }
}
