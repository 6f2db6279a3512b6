// Stand-in for the UMeng share SDK's WeChat callback screen (share-wx), which is not served here:
// a plain Activity, so that the app's wxapi.WXEntryActivity can extend it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
