/*
 * Sets up logging, then properties, then the conference library for an Application;
 * CloudConference.init starts the configuration request, so it runs last.
 */
package com.zennotec.cloudconferencelibrary.CloudConference;

import android.app.Application;

import com.zennotec.android.commons.log.LogUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.YhyPropertiesUtils;

public class YhyInitialization {

    public static void init(Application application){
        LogUtils.init(application);
        YhyPropertiesUtils.init(application);
        CloudConference.init(application);
    }
}
