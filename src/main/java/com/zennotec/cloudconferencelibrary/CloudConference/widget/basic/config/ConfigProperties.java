/*
 * Collects upload size limits and relative cache directory paths, and also exposes the HTTP,
 * logging and widget debug constants of the three interfaces it implements. Both byte limits are
 * computed in int arithmetic (209,715,200 and 104,857,600, well under the int maximum) and then
 * widened to long.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config;

/**
 * 配置文件
 */
public class ConfigProperties
        implements ConfigPropertiesLogInterface
        ,ConfigPropertiesHttpInterface
        , ConfigPropertiesWidgetInterface {

    /**
     * 上传到服务器的资源最大不能超过 200M
     */
    public static final long RESOURCE_MAX_BYTES = 200 * 1024 * 1024;
    /**
     * 上传到服务器的图片最大不能超过 100M
     */
    public static final long PICS_MAX_BYTES = 100 * 1024 * 1024;
    /**
     * 上传的服务器的资源临时解压上传目录
     */
    public static final String RESOURCE_RESOUCE_DIR = "fitfix/resouce/";

    public static final int CALIBRATE_TIME_INTERVAL = 900;

    /**
     * These directory paths are not final, so they can be reassigned at run time and every later
     * reader sees the new value.
     */
    public static String MEDIAS_DIR = "zennotec/cache/medias/";
    public static String THUMB_DIR = "zennotec/cache/thumbs/";
    public static String PICS_DIR = "zennotec/cache/pics/";
    public static String FILE_DIR = "zennotec/cache/files/";
    public static String TEMP_DIR = "zennotec/cache/temps/";

}
