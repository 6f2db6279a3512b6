/*
 * Enum singleton that runs ApplicationInit items against the application context. Items registered
 * before init run when init is called. Items registered after init run at once inside register.
 */
package com.zennotec.android.commons.context;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于初始化application<br>
 * 将初始化项实现ApplicationInit接口，然后通过register注册<br>
 */
public enum ApplicationInitRegister {
    INSTANCE;

    private List<ApplicationInit> registered = new ArrayList<ApplicationInit>();
    private Context applicationContext;

    /**
     * 向注册器注册初始化项.
     *
     * @param init
     */
    public void register(ApplicationInit init) {
        // The item is kept even when it runs at once, so a later init call runs it again.
        // Registering it twice runs it twice.
        registered.add(init);
        if (applicationContext != null) {
            init.init(applicationContext);
        }
    }

    /**
     * 初始化所有注册初始化项.
     *
     * @param applicationContext
     */
    public void init(Context applicationContext) {
        this.applicationContext = applicationContext;
        if (registered != null && !registered.isEmpty()) {
            for (ApplicationInit init : registered) {
                init.init(applicationContext);
            }
        }
    }
}
