// Stand-in for the JPush (极光推送) Android SDK's JPushInterface, which is not served here: only the
// call jpushdemo.SetAlias makes. It records the alias instead of binding it on the push server.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    /** The alias last set. */
    public static String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i("JPushInterface", "setAlias " + sequence + ": " + alias);
    }
}
