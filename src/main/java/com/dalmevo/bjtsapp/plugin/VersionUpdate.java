/*
 * Cordova plugin that reads the installed version name as a float and compares it with a version
 * supplied from JavaScript. Depending on the action, it downloads a newer APK through ApkDownLoad,
 * reports whether an update exists, returns the installed version, or opens the app's web store
 * page. Each execute call first stores the activity in act, which getVersionName needs.
 * getVersionName writes the versionName field, which checkUpdate and versionUpdater then compare
 * with newestVersion. UPDATE and UPDATETOSHOPING send no plugin result.
 */
package com.dalmevo.bjtsapp.plugin;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dalmevo.bjtsapp.ApkDownLoad;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class VersionUpdate extends CordovaPlugin {

  public static final String UPDATE = "update";
  public static final String CHECKUPDATE = "checkUpdate";
  public static final String GETVERSIONNAME = "getVersionName";
  public static final String UPDATETOSHOPING = "updatetoshoping";
  CallbackContext callbackContext;

  private String urlPath;
  private String updatePath;
  private String updateName;
  private String ipconfig;
  /**
   * 最新版本号
   */
  private float newestVersion;
  /**
   * Installed version, refreshed by getVersionName; it stays 0 until a lookup succeeds.
   */
  private float versionName;
  /**
   * 上下文对象
   */
  private Context act;

  @Override
  public boolean execute(String action, JSONArray args,
                         CallbackContext callbackContext) throws JSONException {


    // Must come before the branches because getVersionName and versionUpdater read act.
    act = cordova.getActivity();
    if (action.equals(UPDATE)) {
      // UPDATE arguments, in order: address, download path, newest version, file name.
      ipconfig = args.getString(0);
      updatePath = args.getString(1);

      // The download URL is the update path exactly as given.
      urlPath = updatePath;
      newestVersion = Float.parseFloat(args.getString(2));
      updateName = args.getString(3);
      versionUpdater();
    } else if (action.equals(CHECKUPDATE)) {
      newestVersion = Float.parseFloat(args.getString(0));
      // Replies true when the installed version is lower than args[0].
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, checkUpdate()));
    } else if (action.equals(GETVERSIONNAME)) {
      getVersionName();
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, versionName));
    } else if (action.equals(UPDATETOSHOPING)) {
      // The current process name is used as the package name in the store link.
      goToMarkets(cordova.getActivity(), getAppProcessName(cordova.getActivity()));
    }


    return true;
  }


  /**
   * 打开应用商店
   *
   * @param context activity
   * @param pkgname 上传到软件市场中应用程序包名
   */
  public void goToMarket(Context context, String pkgname) {
    Uri uri = Uri.parse("market://details?id=" + pkgname);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      //尝试开启应用市场中的腾讯应用宝
      intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
      cordova.startActivityForResult(this, intent, 2);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      Toast.makeText(context, "打开应用商店失败", Toast.LENGTH_SHORT).show();
      openLinkBySystem("https://sj.qq.com/myapp/detail.htm?apkName=" + pkgname);
    }

  }

  /**
   * 打开应用商店
   *
   * @param context activity
   * @param pkgname 上传到软件市场中应用程序包名
   */
  public void goToMarkets(Context context, String pkgname) {
    // Opens the web store page directly, without trying an installed store app.
    openLinkBySystem("https://sj.qq.com/myapp/detail.htm?apkName=" + pkgname);
  }

  public void openLinkBySystem(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // This class defines no onActivityResult, so whatever the browser returns is not handled here.
    cordova.startActivityForResult(this, intent, 1);
  }

  /**
   * 版本检查
   *
   * @return 更新/未更新
   */
  public boolean checkUpdate() {
    getVersionName();
    // Strictly lower: installed 1.2 against newest 1.3 gives true, and equal versions give false.
    if (versionName < newestVersion) {
      return true;
    }
    return false;
  }


  /**
   * 版本升级
   */
  public void versionUpdater() {
    getVersionName();
    // Same comparison as checkUpdate; when the installed version is not older, nothing is shown or
    // downloaded.
    if (versionName < newestVersion) {
      Toast.makeText(act, "开始下载", Toast.LENGTH_SHORT).show();
      new ApkDownLoad(act,urlPath,updateName,"版本升级").execute();
    }
  }

  /**
   * 获取当前程序的版本号
   */
  public void getVersionName() {
    //获取packagemanager的实例
    try {
      PackageManager packageManager = act.getPackageManager();
      //getPackageName()是你当前应用的包名 0代表不获取Activity
      PackageInfo packInfo = packageManager.getPackageInfo(act.getPackageName(), 0);
      // A dotted name is read as a single float, e.g. "2.1" becomes 2.1f.
      versionName = Float.valueOf(packInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      // On failure versionName keeps its previous value.
      e.printStackTrace();
    }
  }

  public static String getAppProcessName(Context context) {
    //当前应用pid
    int pid = android.os.Process.myPid();
    //任务管理类
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    //遍历所有应用
    List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
    // Finds this app's own entry by matching its pid among the running processes.
    for (ActivityManager.RunningAppProcessInfo info : infos) {
      if (info.pid == pid)//得到当前应用
        return info.processName;//返回进程名
    }
    // Returns an empty string when no running process matches this pid.
    return "";
  }
}
