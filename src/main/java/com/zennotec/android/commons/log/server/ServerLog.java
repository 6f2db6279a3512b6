/*
 * Sends each log call to an HTTP endpoint as a set of form parameters. init resolves the endpoint,
 * first from a provider class named in the config and otherwise from a direct URL key. Every level
 * method funnels through the writLog overloads, from 3 to 4 to 5 arguments, with null filling the
 * missing throwable and extra map. The 5-argument form picks a title and hands off to
 * sendToServer, which posts getBaseParams plus any extras. Subclasses override the 5-argument
 * writLog to send records elsewhere while reusing getBaseParams.
 */
package com.zennotec.android.commons.log.server;

import com.zennotec.android.commons.http.ExtRequestParams;
import com.zennotec.android.commons.http.HttpUtils;
import com.zennotec.android.commons.log.AbstractLog;
import com.zennotec.android.commons.log.LogLevel;
import com.zennotec.android.commons.log.LogLog;
import com.zennotec.android.commons.utils.AppVersionInfoUtils;
import com.zennotec.android.commons.utils.DeviceInfoUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @类功能描叙：服务器端日志实现
 */
public class ServerLog extends AbstractLog {
    /**
     * Names a class with an accessible no-argument constructor that implements IServerUrlProvider.
     * When it yields a non-blank URL, that URL takes precedence over the "serverUrl" key.
     */
    protected static final String KEY_SERVER_URL_PROVIDER = "serverUrlProvider";
    protected static final String KEY_SERVER_URL = "serverUrl";
    /**
     * May stay null or blank after init. Subclasses read it directly.
     */
    protected String serverUrl;

    @Override
    public void init(Map<String, String> config, Map<String, String> extra) {
        super.init(config, extra);
        initServerUrl(config);
        // A blank URL is only reported, not thrown. Afterwards every send is skipped silently.
        if(StringUtils.isBlank(serverUrl)) {
            LogLog.e("找不到日志存放服务器路径，请在【/assets/log4a.properties】中进行配置");
        }
    }

    protected void initServerUrl(Map<String, String> config) {
        //首先看看有没有地址提供者
        String serverUrlProvider = config.get(KEY_SERVER_URL_PROVIDER);
        if(StringUtils.isNotBlank(serverUrlProvider)) {
            try {
                Class<?> urlProviderClass = Class.forName(serverUrlProvider);
                Object newInstance = urlProviderClass.newInstance();
                // An instance of any other type is reported and ignored, and serverUrl stays unset
                // for the fallback below.
                if(newInstance instanceof IServerUrlProvider) {
                    IServerUrlProvider urlProvider = (IServerUrlProvider) newInstance;
                    this.serverUrl = urlProvider.getServerUrl();
                    if(StringUtils.isBlank(this.serverUrl)) {
                        LogLog.e("【" + urlProvider.getClass().getName() + "】实例返回的服务器地址为空");
                    }
                } else {
                    LogLog.e("【" + serverUrlProvider + "】" + "不是" + "【" + IServerUrlProvider.class.getName() + "】的子类");    
                }
            } catch (InstantiationException e) {
                LogLog.e("不能正确创建【" + serverUrlProvider + "】实例", e);
            } catch (IllegalAccessException e) {
                LogLog.e("不能正确创建【" + serverUrlProvider + "】实例", e);
            } catch (ClassNotFoundException e) {
                LogLog.e("不能正确创建【" + serverUrlProvider + "】实例", e);
            }
        }
        //如果地址提供者没有使用再看serverUrl
        if(StringUtils.isBlank(this.serverUrl)) {
            this.serverUrl = config.get(KEY_SERVER_URL);
        }
    }
    
    /**
     * Level methods differ only in the LogLevel passed on. The overloads fill in null for the
     * throwable and the extra map.
     */
    @Override
    public void v(String tag, String msg) {
        writLog(LogLevel.VERBOSE,tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.VERBOSE,tag, msg, throwable);
    }

    @Override
    public void d(String tag, String msg) {
        writLog(LogLevel.DEBUG,tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.DEBUG,tag, msg, throwable);
    }

    @Override
    public void i(String tag, String msg) {
        writLog(LogLevel.INFO,tag, msg);

    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.INFO,tag, msg, throwable);
    }

    @Override
    public void w(String tag, String msg) {
        writLog(LogLevel.WARN,tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.WARN,tag,msg, throwable);
    }

    @Override
    public void e(String tag, String msg) {
        writLog(LogLevel.ERROR,tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.ERROR,tag,msg, throwable);
    }
    
    @Override
    public void t(String tag, String msg, Map<String, Object> extraInfo) {
        writLog(LogLevel.TRACE,tag,msg,null,extraInfo);
    }
    
    @Override
    public void wtf(String tag, String msg) {
        writLog(LogLevel.ASSERT,tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable throwable) {
        writLog(LogLevel.ASSERT,tag,msg, throwable);
    }
    
    /**
     * @功能描叙：     输出日志                                          
     * @param logLevel 日志级别
     * @param tag      日志Tag
     * @param msg      日志信息
     */
    protected void writLog(LogLevel logLevel,String tag, String msg) {
        writLog(logLevel, tag, msg, null);
    }

    /**
     * @功能描叙：     输出日志
     * @param logLevel 日志级别
     * @param tag      日志Tag
     * @param msg      日志信息
     * @param throwable 日志异常信息
     */
    protected void writLog(LogLevel logLevel,String tag, String msg, Throwable throwable) {
        writLog(logLevel, tag, msg, throwable, null);
    }

    /**
     * @功能描叙：         输出日志
     * @param logLevel     日志等级
     * @param tag          日志TAG
     * @param msg          普通信息
     * @param throwable    异常信息
     * @param extraInfo    额外的参数
     */
    protected void writLog(LogLevel logLevel,String tag, String msg, Throwable throwable,Map<String, Object> extraInfo) {
        String stacktrace = getFormattedLog(msg, throwable);
        // A throwable's message replaces the title only when msg is blank. Otherwise msg is used
        // as given, even if no throwable is present.
        sendToServer(logLevel,tag, StringUtils.isBlank(msg) && throwable != null ? throwable.getMessage() : msg, stacktrace,extraInfo);
    }
    
    /**
     * @功能描叙：                   发送数据到服务器
     * @param logLevel               日志等级
     * @param tag                    日志TAG
     * @param title                  信息标题
     * @param stacktrace             错误堆栈
     * @param extraInfo              可能提供的一些扩展信息
     */
    private void sendToServer(LogLevel logLevel,String tag,String title,String stacktrace,Map<String, Object> extraInfo){
        // With no URL configured, the record is dropped without any report.
        if(StringUtils.isNotBlank(this.serverUrl)) {
            ExtRequestParams reqParams = new ExtRequestParams();
            this.initLogBaseParams(logLevel,tag, title, stacktrace,reqParams);
            //放入额外参数
            if(extraInfo != null && extraInfo.isEmpty() == false){
                // Added after the base fields, so an extra key with the same name replaces the
                // base value.
                reqParams.putAll(extraInfo);
            }
            // A null handler means the response and any failure are not observed here, and nothing
            // is retried.
            HttpUtils.post(this.serverUrl, reqParams, null);
        }
    }
    
    /**
     * @功能描叙：                 初始化基本参数
     * @param logLevel             日志等级
     * @param tag                  日志TAG
     * @param title                信息标题
     * @param stacktrace           错误堆栈
     * @param reqParams            http请求参数
     */
    protected void initLogBaseParams(LogLevel logLevel,String tag,String title,String stacktrace,ExtRequestParams reqParams){
        reqParams.putAll(getBaseParams(logLevel, tag, title, stacktrace));
    }
    
    /**
     * Builds a fresh map on each call. logTimeMillis is the time of this call, and "os" is always
     * the literal "android". Example: an ERROR call with tag "Net" yields level "ERROR", tag
     * "Net", title, message (the formatted stack trace), and app and device identifiers.
     */
    protected Map<String, Object> getBaseParams(LogLevel logLevel,String tag,String title,String stacktrace) {
        Map<String, Object> logBaseParams = new HashMap<String, Object>();
        logBaseParams.put("logTimeMillis", new Date().getTime());
        logBaseParams.put("level", logLevel.name());
        logBaseParams.put("tag", tag);
        logBaseParams.put("title", title);
        logBaseParams.put("message", stacktrace);
        logBaseParams.put("appKey", AppVersionInfoUtils.getPackageName());
        logBaseParams.put("appVersionCode", AppVersionInfoUtils.getCurrVerCode());
        logBaseParams.put("os", "android");
        logBaseParams.put("osVersion", DeviceInfoUtils.getOSVersion());
        logBaseParams.put("deviceId", getDeviceId());
        logBaseParams.put("phoneModel", DeviceInfoUtils.getModel());
        return logBaseParams;
    }
    
    /**
     * Tries the IMEI first and logs any exception from that lookup. It falls back to the Android
     * ID when the IMEI is missing or blank.
     */
    private String getDeviceId() {
        String id = null;
        try {
            id = DeviceInfoUtils.getIMEI();
        } catch (Exception ex) {
            LogLog.e(ex.getMessage(), ex);
        }
        if(StringUtils.isBlank(id)) {
            id = DeviceInfoUtils.getAndroidId();
        }
        return id;
    }
}
