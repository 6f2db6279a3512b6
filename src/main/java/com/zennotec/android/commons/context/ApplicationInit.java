package com.zennotec.android.commons.context;

import android.content.Context;

/** Work to run once when the application starts, registered with ApplicationInitRegister. */
public interface ApplicationInit {
    void init(Context applicationContext);
}
