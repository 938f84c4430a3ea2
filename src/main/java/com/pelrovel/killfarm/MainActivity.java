/*
 * Bridges a Unity game to Android services: the game calls the public methods of this activity to
 * drive ad SDK helpers, WeChat login, sharing and payment setup, permission requests, deep-link
 * room IDs, request signing and a device security session. Results go back through callUnityFunc,
 * which calls UnitySendMessage on the GameObject name that the game registers with
 * setUnityGameObjectName. Until that name is set, messages are logged and dropped, so
 * setUnityGameObjectName replays the two results that can arrive early: the share parameters in
 * GameApplication.json and the session in aliMsg. onCreate stores the static references (app,
 * _mainContext, container), reads any deep link, sets up crash reporting and signing, optionally
 * starts the security device SDK, and runs the permission check. A splash ad is shown only after
 * that check completes. Several pieces of state are static and are written from worker threads as
 * well as the UI thread: aliMsg, _progress, GameApplication.json and RoomID.
 */
package com.pelrovel.killfarm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.torvilia.unityplugin.PhotoPicker;
import com.torvilia.unityplugin.SystemUtilsOperation;
import com.pelrovel.killfarm.gdt.GDTMain;
import com.pelrovel.killfarm.ks.KSMain;
import com.pelrovel.killfarm.mad.MadManager;
import com.pelrovel.killfarm.mad.Splash;
import com.pelrovel.killfarm.ttunion.TTMain;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

import org.json.JSONObject;

/**
 * Unity player activity whose public instance methods are the surface the game script calls. Most
 * ad methods pass their arguments unchanged to the static helpers TTMain, GDTMain, KSMain and
 * MadManager, and return their results directly.
 */
public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

    //JAQ SDK初始化所需要用到的变量
    private static String TAG = "JAQ";
    private IAVMPGenericComponent.IAVMPGenericInstance instance = null;
    /**
     * Sign mode passed as the first argument of jaqVMPComp.avmpSign in avmpSign.
     */
    private static int VMP_SIGN_WITH_GENERAL_WUA2 = 3;
    /**
     * Stays null until initAVMP succeeds. Once set, it is reused for every signature and never
     * cleared.
     */
    private IJAQAVMPSignComponent jaqVMPComp = null;

    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this activity.
     */
    public static MainActivity app;
    /**
     * The window decor view, captured in onCreate.
     */
    public static ViewGroup  container;

    /**
     * Target object for UnitySendMessage. While it is null or empty, callUnityFunc drops every
     * message instead of queuing it.
     */
    private String _gameObjectName = null;
    /**
     * Application context set in onCreate. SetSafeSwitch, InitCSJ and getAllPermissionCallbck read
     * preferences or start SDKs through it, so they need onCreate to have run first.
     */
    public static Context _mainContext;
    /**
     * Holds only the most recent dialog from startWating. cancelWaiting dismisses that one, and
     * any earlier dialog it replaced is no longer reachable from here.
     */
    static  ProgressDialog _progress;



    /**
     * A value of 0 means no room. Deep links with the query roomid=N set it in onCreate and
     * onNewIntent, getRoomID reads it, and clearRoomID resets it to 0.
     */
    private int RoomID = 0;

    /**
     * Assigned by InitPaySdk before WXUtility.PayInit(this) runs, so they already hold the new
     * values during that call.
     */
    public String wxAppId="";
    public String wxPartner="";
    /**
     * Request code for single permissions from requestPermission. Its result is reported to Unity
     * in onRequestPermissionsResult.
     */
    private static final int APPLY_PERMISSION_RESPONSE = 1;
    /**
     * Request code for the startup batch from checkAndRequestPermission. Its result decides
     * between the settings dialog and the splash step.
     */
    private static final int APPLY_LAUCH_PERMISSION_RESPONSE = 2;

    /**
     * Overwritten in getAllPermissionCallbck from the preference ttcsj_isshowsplash, which
     * defaults to true.
     */
    public static boolean IsShowSplash = true;

    /**
     * Becomes true only when a SecurityDevice init callback reports code 10000. GetSafeSession
     * checks it to choose between starting init and fetching the session directly.
     */
    private boolean isAliInit=false;


    /**
     * Receives install or wake-up data from OpenInstall for the launch intent (onCreate) and for
     * later intents (onNewIntent). It merges errCode "0", bindData and channelCode into the shared
     * GameApplication.json, creating the object if needed, and keeps any other keys already there.
     */
    AppWakeUpAdapter wakeUpAdapter=new AppWakeUpAdapter(){
        @Override
        public void onWakeUp(AppData wakeupData) {
            String channelCode = wakeupData.getChannel();
            String bindData = wakeupData.getData();
            if(GameApplication.json==null)
            {
                GameApplication.json = new JSONObject();
            }
            try {
                GameApplication.json.put("errCode","0");
                GameApplication.json.put("bindData",bindData);
                GameApplication.json.put("channelCode",channelCode);
                Log.d("onWakeUp OpenInstall", "bindData : bindData = " + bindData);
                // If the Unity object name is not set yet, this send is only logged. The JSON
                // stays in GameApplication.json and is sent again by setUnityGameObjectName and
                // returned by GetShareParam.
                callUnityFunc("OnGetShareParam",GameApplication.json.toString());
            }
            catch (Exception e){

            }

            Log.d("OpenInstall", "getWakeUp : wakeupData = " + wakeupData.toString());
        }
    };

    // 支付（1）与授权（2）结果提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only the exact status string "9000" counts as success. Any other status,
                    // including null, shows the failure toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorisation needs both status "9000" and result code "200". For example,
                    // status "9000" with code "202" is reported as a failure.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MainActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(MainActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // _gameObjectName is still null on a fresh instance, so this call only logs. The same data
        // reaches Unity later through setUnityGameObjectName.
        if(GameApplication.json!=null)
        {
            callUnityFunc("OnGetShareParam",GameApplication.json.toString());
        }
        // MadManager is given this activity before any MAD* wrapper can run.
        MadManager.app=this;
        Log.d("csj","mainoncreate");

        WXUtility.wxInit(this);

        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        System.out.println("MainActivity------->onCreate:");
        System.out.println("scheme:" + scheme);
        if (data != null) {
            String queryString = data.getQuery();
            // The key plus separator "roomid=" is seven characters long, so a shorter query cannot
            // carry it. For example, "roomid=1234" splits into ["roomid","1234"] and sets RoomID
            // to 1234, while "a=b&roomid=5" splits into three parts and is ignored.
            if (queryString != null && queryString.length()>=7) {
                String[] values = queryString.split("=");
                Log.i("kill_virus", "values.length:" + values.length);
                if (values.length == 2 &&  values[0].equals("roomid")) {

                    try {

                    Log.i("kill_virus", "roomID:" + values[1]);
                    // A value that is not a decimal integer, such as "abc", is caught below, and
                    // RoomID keeps its previous value.
                    RoomID = Integer.parseInt(values[1]);
                    }catch (NumberFormatException e)
                    {
                        System.out.println(e);
                    }
                }

            }
            Log.i("kill_virus", "RoomID:" + RoomID);
            Log.i("kill_virus", "queryString:" + queryString);
        }
        // The application context is stored statically so that static methods and other classes
        // can reach it without this activity.
        _mainContext = this.getApplicationContext();

        app =this;

        container = (ViewGroup) getWindow().getDecorView();

        //设置Bugly
        String buglyAppId = GetManifestMetaData("BuglyAppId");
        // Crash reporting starts only when the manifest declares the BuglyAppId meta-data entry.
        // GetManifestMetaData returns null when the key is absent or the package lookup fails.
        if(buglyAppId!= null){CrashReport.initCrashReport(_mainContext, buglyAppId, false);}
        // Leads to getAllPermissionCallbck, and so to the splash ad, once no startup permission
        // remains to request.
        checkAndRequestPermission();

        // The result is ignored here. avmpSign calls initAVMP again before each signature, so a
        // failure now is retried later.
        initAVMP();

        // Defaults to true and is written by SetSafeSwitch. It is read only here, so a change
        // takes effect on the next onCreate.
        boolean isGetSession = PreferenceManager.getDefaultSharedPreferences(_mainContext).getBoolean("ali_isgetsession", true);

        if(isGetSession) {
            SecurityDevice.getInstance().init(this, "YOUR_SECURITY_DEVICE_APP_KEY", new SecurityInitListener() {

                @Override
                public void onInitFinish(int code) {
                    // Any code other than 10000 is sent to Unity as OnAliCallBack with errorCode.
                    // That send is dropped if no object name is registered yet.
                    if (10000 != code) {
                        Log.e("AliyunDevice", "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u7ee7\u7eed\u8c03\u7528getSession\u83b7\u53d6\u7684\u7ed3\u679c\u662f\u65e0\u6548\ufffd??.");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", code);
                            callUnityFunc("OnAliCallBack", json.toString());
                        } catch (Exception e) {

                        }

                    } else {
                        // Marks init as done before fetching the session, so a later
                        // GetSafeSession goes straight to GetAliSession.
                        isAliInit = true;
                        Log.i("AliyunDevice", "\u521d\u59cb\u5316\u6210\ufffd??.");
                        GetAliSession();
                    }
                }
            });

        }
    }

    /**
     * Final step of the startup permission flow. When the splash preference is on, it schedules
     * ShowSplashAd once, 100 ms later, on the Timer's background thread rather than the UI thread.
     */
    private void getAllPermissionCallbck()
    {
         IsShowSplash = PreferenceManager.getDefaultSharedPreferences(_mainContext).getBoolean("ttcsj_isshowsplash", true);

        if(IsShowSplash) {

            Log.d("crazyducklog", "getAllPermissionCallbck");
            Log.d("crazyducklog", "Timer2");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    Log.d("crazyducklog", "Timer2");
                    ShowSplashAd();
                    // Cancels this TimerTask so that it cannot run again.
                    cancel();
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("MainActivity------->onDestroy:");
        super.onDestroy();
        // Cleared after super.onDestroy, so the OpenInstall callback object no longer has a
        // reference from this activity.
        wakeUpAdapter=null;
    }

    /**
     * Returns false for an empty name and true below API 23, where permissions are granted at
     * install. Otherwise it asks the system about the caller or this app. The name must not be
     * null, because isEmpty is called on it.
     */
    public boolean hasPermission(String permission) {
        if (permission.isEmpty()) return false;
        //Android 6.0 以下版本无需申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Does nothing for an empty name, or when the permission is already granted; in that case
     * Unity gets no OnRequestPermissiontResponse. An empty reason is replaced by built-in text.
     * The outcome arrives in onRequestPermissionsResult under APPLY_PERMISSION_RESPONSE.
     */
    public void requestPermission(final String permission,String reason) {
        if (permission.isEmpty()) return;
        if(reason.isEmpty()) reason="\u6ca1\u6709\u8be5\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\ufffd??????\u8981\u6b64\u6743\u9650\u7684\u529f\ufffd??????";
        if (hasPermission(permission)) return;
        // When the system advises showing a rationale, a dialog shows the reason first. OK then
        // requests the permission, while Cancel only closes the dialog and sends nothing to Unity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(reason);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, APPLY_PERMISSION_RESPONSE);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, APPLY_PERMISSION_RESPONSE);
        }
    }
    /**
     * True when no entry equals PERMISSION_DENIED (-1), so an empty array also counts as all
     * granted. For example, [0, -1] returns false.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reads a string meta-data value from the manifest of the package named by
     * UnityPlayer.currentActivity. It returns null when the key is missing or not a string, and
     * also when the package lookup fails.
     */
    private String GetManifestMetaData(String key)
    {
        ApplicationInfo appInfo=null;
        try {
            appInfo = getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return appInfo.metaData.getString(key);
    }

    // 权限请求判断分流
    private void checkAndRequestPermission() {
        // 判断手机版本是否6.0以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install, so the flow goes straight to the
            // splash step.
            getAllPermissionCallbck();

        } else {
            // 从 meta-data 的 permission1..permission20 读取需要的权限
            // 拼接好需要申请的权限数组
            List<String> reqPermissions = new ArrayList<>();
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
                        PackageManager.GET_META_DATA);
                // Reads the keys permission1, permission2 and so on in order, up to 20, and stops
                // at the first missing key. For example, with permission1, permission2 and
                // permission4 declared, only the first two are checked. Only permissions that are
                // not yet granted are collected.
                for(int index=1;index <= 20;++index)
                {
                    String permission=appInfo.metaData.getString("permission"+index);
                    if(permission==null)
                    {
                        break;
                    }
                    else {
                        Log.d("crazyducklog", "\u8bf7\u6c42\u6743\u9650\ufffd?????? " + permission );
                        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                            reqPermissions.add(permission);
                        }
                    }
                }



            } catch (PackageManager.NameNotFoundException e) {

                // If the package lookup fails, the list keeps whatever it has collected so far,
                // and the flow continues as if only those permissions were needed.
                e.printStackTrace();
            }
            // When nothing needs requesting, the splash step runs at once instead of waiting for a
            // system callback.
            if(reqPermissions.size()==0)
            {
                getAllPermissionCallbck();
            }
            else
            {
                // List->String[]
                String[] permissions = new String[reqPermissions.size()];
                reqPermissions.toArray(permissions);
                // 申请多个权限
                ActivityCompat.requestPermissions(this, permissions, APPLY_LAUCH_PERMISSION_RESPONSE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("crazyducklog", "onRequestPermissionsResult");
        switch (requestCode) {
            case APPLY_PERMISSION_RESPONSE:
                // Only the first result decides the reply. "0" means granted and "1" means denied,
                // and an empty result array from a cancelled request is reported as "1".
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("onRequestPermissionsResult------->PERMISSION_GRANTED:");
                    callUnityFunc("OnRequestPermissiontResponse","0");
                } else {
                    System.out.println("onRequestPermissionsResult------->PERMISSION_DENIED:");
                    callUnityFunc("OnRequestPermissiontResponse","1");
                }
                break;
            case APPLY_LAUCH_PERMISSION_RESPONSE:
                // If any startup permission was denied, a dialog offers the app settings screen,
                // and the splash step does not run from this callback. An empty result array falls
                // through to the else branch.
                if (grantResults.length > 0 && !hasAllPermissionsGranted(grantResults)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("\u5e94\u7528\u7f3a\u5c11\u5fc5\u8981\u7684\u6743\u9650\uff01\u8bf7\u70b9\u51fb\"\u6743\u9650\"\uff0c\u6253\ufffd???\u5fc5\u8981\u7684\u6743\ufffd???");
                    builder.setTitle(android.R.string.dialog_alert_title);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this package's details page in system settings, where the user
                            // can grant the permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName()));
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                }
                else {
                    // 仅在 Android 10 以下继续启动流程
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Log.d("crazyducklog", "onRequestPermissionsResult 2" );
                        getAllPermissionCallbck();
                    }
                }
                break;
            default:
                break;
        }

    }


    // 照片选择/拍照/裁剪结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                // Request codes 1 to 3 are handed to PhotoPicker with the raw result. Every other
                // request code gets only the default handling from super.
                PhotoPicker.onPickedResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the deep-link handling of onCreate for an intent delivered to the running
        // activity. setIntent is not called, so getIntent still returns the intent that first
        // launched the activity.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        System.out.println("MainActivity------->onNewIntent:");
        System.out.println("scheme:" + scheme);
        if (data != null) {
            String queryString = data.getQuery();
            if (queryString != null && queryString.length()>=7) {
                String[] values = queryString.split("=");
                // Uses the same rule as onCreate: the query must split into exactly two parts with
                // the key roomid, and a value that fails to parse leaves RoomID unchanged.
                if (values.length == 2 &&  values[0].equals("roomid")) {

                    try {

                    Log.i("kill_virus", "roomID:" + values[1]);
                    RoomID = Integer.parseInt(values[1]);
                    }catch (NumberFormatException e)
                    {
                        System.out.println(e);
                    }
                }

            }
            Log.i("kill_virus", "queryString:" + queryString);
        }
    }


    public void showToast(String tips)
    {
        // Toast.makeText needs a thread that has a Looper, so this must be called from one, such
        // as the UI thread.
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }



    // 用于存放unity对象的名称

    public static String goName ;
    /**
     * Static access to the name last passed to setUnityGameObjectName. It is null before that
     * call.
     */
    public static String getUnityGameobjectName() {
        return  goName;
    }

    // 回调给unity对象的事件
    public void callUnityFunc(String func, String args) {
        // An empty string counts as unset, the same as null. Messages sent in that state are lost,
        // not buffered.
        if(!TextUtils.isEmpty(_gameObjectName)) {
            UnityPlayer.UnitySendMessage(_gameObjectName, func, args);
        }
        else
        {
            Log.i("kill_virus", "Unity\u5bf9\u8c61\u4e3a\u7a7a  \u9519\u8bef\u4ee3\u7801\ufffd??????1");
        }
    }

    // 供Unity调用，获取Unity对象的名称
    public void setUnityGameObjectName(String name) {
        // Stores the name both per instance and statically, then re-sends the results that may
        // have arrived before the game registered. Calling it again sends them again.
        this._gameObjectName = name;
        goName = name;
        if(GameApplication.json!=null)
        {
            callUnityFunc("OnGetShareParam",GameApplication.json.toString());
        }
        // A session already fetched by GetAliSession is re-sent with errorCode 0, because its
        // first send may have been dropped.
        if(aliMsg != null)
        {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", 0);
                json.put("session", aliMsg);
                callUnityFunc("OnAliCallBack",json.toString());
            }
            catch (Exception e)
            {

            }

        }

    }



    // 开启等待对话框
    public  void  startWating(String watingTxt)
    {
        // Creates a new dialog on every call and replaces the static reference. An empty or null
        // text leaves the dialog without a message.
        _progress = new ProgressDialog(this);
        //设置提示消息
        if(!TextUtils.isEmpty(watingTxt)) {
            _progress.setMessage(watingTxt);
        }
        //显示
        _progress.show();
    }

    // 关闭等待对话框
    public static void cancelWaiting() {
        // Null-safe, so it can run before any startWating. It acts only on the most recent dialog.
        if(_progress != null) {
            _progress.dismiss();
        }
    }

    public void InitWeChat() {
        WXUtility.wxReInit(this);
    }

    public void InitPaySdk(String appId,String partnerId)
    {
        wxAppId = appId;
        wxPartner = partnerId;
        // wxAppId and wxPartner are set above before this call.
        WXUtility.PayInit(this);
    }

    // 微信登陆请求
    public void requestWXLogin() {
        // The waiting dialog is shown before the login request starts, and nothing in this method
        // dismisses it.
        startWating("微信登陆中");
        WXUtility.wxLoginImpl();
    }

    // 支付宝支付
    private void aliPay(final String orderInfo)
    {

    }

    public void requestPay(String appId,String prepayid,String packageValue,String noncestr,String timestamp,String partnerId,String WindowType,String ExchangeNo,String sign,String RMB,String Diamond,String OrderNo,String PageID,String PropID,String PropCount,String PriceID,String Describe,String App)
    {
        // 支付类型 1、2 当前均未处理
        if(WindowType.equals("1")) {
        }
        else if(WindowType.equals("2"))
        {
        }
    }

    public static final File GetFileFromLocal(String path) {
        // Wraps the path without checking that the file exists.
        return new File(path);
    }

    /**
     * If WeChat is not installed, only a toast is shown. Otherwise the six paths go into the
     * shared stringItem array, and a worker thread builds the file list and starts the multi-image
     * share. Type 0 targets the chat share screen; any other type targets the timeline screen with
     * desText as an extra.
     */
    public  void ShareMutilPic(int  type,String desText,String pic1,String pic2,String pic3,String pic4,String pic5,String pic6)
    {
        if (!WXUtility.api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
        }
        else
        {
            stringItem[0] =pic1;
            stringItem[1] = pic2;
            stringItem[2] = pic3;
            stringItem[3] =  pic4;
            stringItem[4] =  pic5;
            stringItem[5] = pic6;

            new Thread(new Runnable() {
                public void run() {
                    // The list is shared with earlier calls, so it is emptied before being rebuilt
                    // from the current paths.
                    files.clear();
                    try {

                        for (int i = 0; i < stringItem.length;i++)
                        {
                            // Empty paths are skipped, so pic1="a.jpg" with the rest empty shares
                            // one image. A null path throws, the catch below prints the trace, and
                            // nothing is shared.
                            if(!stringItem[i].isEmpty())
                            {
                                files.add(GetFileFromLocal(stringItem[i]));
                            }
                        }
                        Intent intent = new Intent();
                        ComponentName comp;
                        if(type==0) {
                            comp  = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        }
                        else
                        {
                            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            intent.putExtra("Kdescription",desText);
                        }
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.setType("image/*");
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        for (File f : files) {
                            imageUris.add(Uri.fromFile(f));
                        }

                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        startActivity(intent);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }




    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
     * power-of-two sample size chosen so the longer side lands near 600. A file that is not an
     * image has outWidth and outHeight of -1, so it keeps scale 1 and the decode returns null.
     */
    public Bitmap decodeFile(String fileName) throws IOException {
        final int REQUIRED_SIZE=600;

        File f = new File(fileName);
        //decode image size
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        FileInputStream boundsStream=new FileInputStream(f);
        BitmapFactory.decodeStream(boundsStream,null,boundsOptions);
        boundsStream.close();

        //Find the correct scale value. It should be the power of 2.

        int width=boundsOptions.outWidth;
        int height=boundsOptions.outHeight;
        int scale=1;

        if (width > REQUIRED_SIZE || height > REQUIRED_SIZE) {
            // The exponent is log base 0.5 of 600 divided by the longer side, rounded. For
            // 2400x1800: 600/2400 = 0.25, which gives exponent 2 and scale 4, decoding to 600x450.
            // For 1000 px: 0.6 gives exponent 0.74, which rounds to 1, so scale is 2 and the
            // result is 500 px, below the target.
            scale = (int)Math.pow(2, Math.round(Math.log(REQUIRED_SIZE / (double)Math.max(width, height)) / Math.log(0.5)));
        }


        //decode with inSampleSize
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize=scale;
        FileInputStream bitmapStream=new FileInputStream(f);
        Bitmap bitmap=BitmapFactory.decodeStream(bitmapStream, null, decodeOptions);
        bitmapStream.close();
        return  bitmap;
    }

    /**
     * State shared between ShareMutilPic and its worker threads. stringItem has one slot for each
     * of the six pic parameters.
     */
    ArrayList<File> files = new ArrayList<File>();
    String[] stringItem  = new String[6];





    /**
     * Sends the full decoded image as a WeChat image message. The thumbnail is the scaled bitmap
     * cropped to a square by bmpToByteArray(Bitmap, boolean, int), so a 150x100 canvas gives a
     * 100x100 crop from the top-left corner.
     */
    public void SharePictrue(String picPath,boolean isShareTimelime,int canvasWidth,int canvasHeight,int compressSize)
    {
        /*---------微信分享图片--------*/
        Bitmap bmp = BitmapFactory.decodeFile(picPath);

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, canvasWidth, canvasHeight, true);
        bmp.recycle();
        int quality = 100;
        // Quality starts at 100 and drops by 1 until the thumbnail fits within compressSize KB,
        // for example 32 KB = 32768 bytes. After quality 0 is tried, quality becomes -1 and the
        // loop ends regardless of size.
        do {
            msg.thumbData = bmpToByteArray(bitmap, false, quality);
            quality--;
        } while (msg.thumbData.length > compressSize * 1024 && quality >= 0);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // True selects the timeline scene and false selects a one-to-one chat.
        req.scene = isShareTimelime? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXUtility.api.sendReq(req);
    }

    public void ShareWebPage(String url,String title,String des,String thumpath,boolean isShareTimelime)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description =des;
        //设置缩略图
        int iconId = SystemUtilsOperation.getResId("ic_launcher", "drawable");
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), iconId);
        // Limits the thumbnail to about 30 KB (30720 bytes) using the height-capped overload.
        msg.thumbData = bmpToByteArray(thumb, 30);
        Log.i("kill_virus", "Unity thumbData.length = " + msg.thumbData.length );
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isShareTimelime? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        Log.i("kill_virus", "Unity sendReq " );
        // If the request fails checkArgs, it is not sent. The failure is only logged, and Unity is
        // not told.
        if (req.checkArgs()) {
            WXUtility.api.sendReq(req);
        }
        else
        {
            Log.i("kill_virus", "Unity sendReq fail" );

        }
    }

    /**
     * Scales the bitmap so its height is at most 180 while keeping the aspect ratio, then
     * compresses it to JPEG within maxsize KB. For example, a 400x800 source has ratio 0.5 and
     * becomes 90x180, while a 120x120 source keeps its size.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final int maxsize) {

        int size = maxsize * 1024;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float ratio = (float) width/height;
        int h=180;
        if(height > h )
        {
            height = h;
            width=(int) (h*ratio);
        }

        // RGB_565 has no alpha channel, so transparent source pixels come out as the zeroed
        // (black) background of the new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp, null, new Rect(0, 0, width, height), null);

        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 超出大小时逐步降低质量，每次减少10
        int quality=91;
        // The first pass compresses at 100; the retries then use 91, 81, ... 1, and the loop stops
        // once quality falls to 0 or below. That means the logged quality is 10 below the last one
        // actually used, for example -9 when quality 1 was tried.
        while (baos.toByteArray().length > size && quality > 0) {
            // 重置baos即清空baos
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        Log.i("kill_virus", "bmpToByteArray-----> quality:" + quality);
        // If quality 1 still exceeds the limit, the oversized bytes are returned anyway, so
        // callers cannot rely on the size bound.
        final byte[] result = baos.toByteArray();
        // 释放需要释放的对象
        try {
            baos.close();
        } catch (final Exception e) {
        }
        return result;
    }

    /**
     * Crops a square whose side is the shorter dimension, taken from the top-left corner (300x200
     * gives 200x200), and encodes it as JPEG at the given quality. The temporary square bitmap is
     * recycled before the bytes are returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle,int quality) {
        int width;
        int height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width,
                    height), null);
            // With needRecycle set, the source is recycled right after drawing.
            if (needRecycle)
                bmp.recycle();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,
                    quality,
                    baos);
            bitmap.recycle();
            final byte[] result = baos
                    .toByteArray();
            try {
                baos.close();
                // ByteArrayOutputStream.close has no effect, so the method returns here on the
                // first pass, and the code after the try block is not reached in practice.
                return result;
            } catch (final Exception e) {

            }
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
    }

    private static String buildTransaction(final String type) {
        // Builds the type followed by the current time in milliseconds, or only the milliseconds
        // for a null type. Two calls in the same millisecond with the same type give the same
        // string.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public int getRoomID()
    {
        // Returns 0 when no valid roomid deep link has been received since launch or since the
        // last clearRoomID.
        return RoomID;
    }

    public void clearRoomID()
    {
        // After this, getRoomID returns 0 until another deep link sets a room.
        RoomID = 0;
    }

    public void InitCSJ(String csjAppId)
    {
        // Passes the application context from onCreate, so it must not be called before onCreate.
        TTMain.init(_mainContext,csjAppId);

    }

    public void ShowSplashAd()
    {
        // Called on the Timer thread from getAllPermissionCallbck, and on the caller's thread when
        // the game calls it directly.
        Splash.showSplash(this);
    }
    public void InitCSJRewardVideo(int width, int height,int total, String codeId, String userId)
    {
        // The TTMain wrappers that follow pass every argument unchanged. Boolean results, such as
        // the one from moveCSJBannerY, come straight from the helper.
        TTMain.initRewardVideo(width,height,total,codeId,userId);
    }

    public void ShowCSJRewardVideo()
    {
        TTMain.showRewardVideo();
    }

    public void InitCSJBannerExpress(String placementId,int screenWidth, int screenHeight,int secreenHeightNoCtrol)
    {
        TTMain.initBannerExpress(placementId,screenWidth,screenHeight,secreenHeightNoCtrol);
    }



    public void ReqNextCSJBanner(float x,float y)
    {
        TTMain.reqNextBanner(x,y);
    }

    public void ShowCSJBanner(float x,float y)
    {
        TTMain.showBanner(x,y);
    }

    public void HideCSJBanner()
    {
        TTMain.hideBannerExpress();
    }

    public boolean moveCSJBannerY(float y)
    {
        return TTMain.moveBannerY(y);
    }

    public void InitCSJInteractionExpress(String placementId,float width,float height)
    {
        TTMain.initInteractionExpress(placementId,width,height);
    }

    public void ShowCSJInteractionExpress()
    {
        TTMain.showInteractionExpress();
    }

    public void ReloadCSJInteractionExpress()
    {
        TTMain.preloadInteractionExpress();
    }


    public void InitCSJFeed(String placementId, int adWidth)
    {
        TTMain.initFeed(placementId, adWidth);
    }

    public void ShowCSJFeed(float xlf, float ylf)
    {
        TTMain.showFeed(xlf,ylf);
    }

    public void HideCSJFeed()
    {
        TTMain.hideFeed();
    }

    public void LoadCSJFeed()
    {
        TTMain.loadFeed();
    }




    public void InitGDT(String appId)
    {
        // The GDTMain wrappers from here on pass their arguments unchanged and return the helper's
        // results directly.
        GDTMain.init(appId);

    }

    public void InitGDTRewardVideo(String placementId,String verifyInfo,String serverInfo)
    {
        GDTMain.initRewardVideo(placementId,verifyInfo,serverInfo);
    }

    public void ShowGDTRewardVideo()
    {
        GDTMain.showRewardVideo();
    }

    public void InitGDTBannerExpress(String placementId)
    {
        GDTMain.initBannerExpress(placementId);
    }

    public void ReqNextGDTBanner()
    {
        GDTMain.reqNextBanner();
    }

    public void ShowGDTBanner(float x,float y)
    {
        GDTMain.showBanner(x,y);
    }

    public void HideGDTBanner()
    {
        GDTMain.hideBannerExpress();
    }

    public boolean moveGDTBannerY(float y)
    {
        return GDTMain.moveBannerY(y);
    }

    public void InitGDTInteractionExpress(String placementId)
    {
        GDTMain.initInteractionExpress(placementId);
    }

    public void ShowGDTInteractionExpress()
    {
        GDTMain.showInteractionExpress();
    }

    public void ReloadGDTInteractionExpress()
    {
        GDTMain.reLoadInteractionExpress();
    }

    public void InitGDTFeed(String placementId, int adWidth)
    {
        GDTMain.initFeed(placementId, adWidth);
    }

    public void ShowGDTFeed(float xlf, float ylf)
    {
        GDTMain.showFeed(xlf,ylf);
    }

    public void HideGDTFeed()
    {
        GDTMain.hideFeed();
    }

    public void LoadGDTFeed()
    {
        GDTMain.loadFeed();
    }

    public void InitKSVideo(String appId,String posid)
    {
        // The KSMain wrappers expect initRewardVideo before requestRewardVideo and
        // showRewardVideo, following the Init, Load, Show naming.
        KSMain.initRewardVideo(appId,posid);
    }

    public void LoadKSVideo(String adNumber)
    {
        // Throws NumberFormatException if adNumber is not a decimal long.
        KSMain.requestRewardVideo(Long.parseLong(adNumber));
    }

    public void ShowKSVideo()
    {
        KSMain.showRewardVideo();
    }


    public void savePref(String key,String value)
    {
        // Preference writes are delegated to TTMain, not to the SharedPreferences used by
        // SetSafeSwitch here.
        TTMain.savePref(key, value);
    }

    public String GetShareParam(){
        // Returns the share JSON last stored by the wake-up adapter or elsewhere, or an empty
        // string when none exists.
        if(GameApplication.json!=null)
        {
            return GameApplication.json.toString();
        }
        else
        {
            return "";
        }
    }

    public void  InitCSJRewardVideoCode(String code1,String code2,String code3)
    {
        TTMain.InitCSJRewardVideoCode(code1,code2,code3);
    }

    public void  InitCSJFullVideo(int width, int height, int total,String codeId)
    {
        TTMain.initFullVideo(width, height, total,codeId);

    }

    public void  ShowCSJFullVideo()
    {
        TTMain.showFullVideo();
    }

    public void  preloadAD(int sdk,int idx)
    {

        // Only sdk 1 selects TTMain. Any other value, including 0 or 2, preloads through GDTMain.
        if(sdk==1)
        {
            TTMain.preloadAD(idx);
        }
        else
        {
            GDTMain.preloadAD(idx);
        }
    }

    public void  AddCSJRewardVideo(int total,String codeId,int idx)
    {
        TTMain.AddRewardVideo(total,codeId,idx);
    }

    public void  AddGDTRewardVideo(String codeId,int idx)
    {
        GDTMain.AddRewardVideo(codeId,idx);
    }

    /**
     * 初始化JAQ SDK
     */
    private synchronized boolean initAVMP() {
        try {
            // The component is kept once it has initialised. Later calls return true without
            // calling initialize() again.
            if (jaqVMPComp != null) {
                Log.d(TAG, "AVMP instance has been initialized");
                return true;
            }
            // If initialize returns false, the field stays null, so the next call tries again.
            // Exceptions are logged and also lead to false.
            IJAQAVMPSignComponent comp = SecurityGuardManager.getInstance(getApplicationContext())
                    .getInterface(IJAQAVMPSignComponent.class);
            if (!comp.initialize()) return false;
            jaqVMPComp = comp;
            return true;
        } catch (JAQException e) {
            Log.d(TAG, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            Log.d(TAG, "unkown exception has occured");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 执行签名过程
     *
     * @param data 需要签名的原始数据
     * @return 返回签名后的字符串内容
     */
    private synchronized String avmpSign(String data) {
        try {
            if (!initAVMP()) {
                return null;
            }
            byte[] result = jaqVMPComp.avmpSign(VMP_SIGN_WITH_GENERAL_WUA2, data.getBytes("UTF-8"));
            return new String(result, "UTF-8");
        } catch (JAQException e) {
            Log.d(TAG, "avmp sign failed with errorCode=" + e.getErrorCode());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException exception error !!!");
        }
        return null;
    }

    /**
     * Signs the body on the caller's thread and returns without any network call if signing fails.
     * Otherwise it posts the body from a new thread with the signature in the wToken header.
     * Nothing is reported to Unity; the outcome shows only in the logs.
     */
    public void SendCheckRequest(final String surl, final String body){
        final String wToken = avmpSign(body);
        if (wToken != null) {
            Log.d(TAG, "签名成功 :" + wToken);
        } else {
            Log.d(TAG, "签名失败");
            return ;
        }
        Log.d(TAG, "send: " + body);
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    URL url = new URL(surl);
                    connection = (HttpURLConnection) url.openConnection();
                    //设置请求方法
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    //该参数代表签名值，不可缺少
                    connection.setRequestProperty("wToken", wToken);
                    OutputStream outputStream = connection.getOutputStream();
                    //最终所有的请求数据均需要转换为字节数组
                    outputStream.write(body.getBytes("UTF-8"));
                    outputStream.flush();
                    outputStream.close();
                    //获取http返回的状态码
                    int code = connection.getResponseCode();
                    Log.d(TAG, "code: " + code);
                    String response = "";
                    // The body is read only for HTTP 200, line by line, with a newline appended
                    // after each line. Other status codes are only logged.
                    if (code == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            response += line + "\n";
                        }
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the connection is released whatever
                    // exception occurred.
                    if (connection != null) connection.disconnect();
                }

            }
        }).start();
    }


    public void MADInitFeed(int type,String appId,int interval)
    {
        // The MAD* methods from here on forward to MadManager, which received this activity in
        // onCreate. Query methods return the manager's values directly.
        MadManager.MADInitFeed(type,appId,interval);
    }

    public void MADLoadFeed()
    {
        MadManager.MADLoadFeed();
    }

    public void MADShowFeed(int webview)
    {
        MadManager.MADShowFeed(webview);
    }

    public void MADRemoveFeed()
    {
        MadManager.MADRemoveFeed();
    }

    public boolean MADIsFeedReady()
    {
        return MadManager.MADIsFeedReady();
    }

    public boolean MADIsFeedLoading()
    {
        return MadManager.MADIsFeedLoading();
    }

    public float MADFeedGetWidth()
    {
        return MadManager.MADFeedGetWidth();
    }

    public float MADFeedGetHeight()
    {
        return MadManager.MADFeedGetHeight();
    }
    public void MADVideoCheckSwitch(boolean isGdt,boolean isCsj)
    {
        MadManager.MADVideoCheckSwitch(isGdt,isCsj);
    }

    public  void MADInitVideo(int type,String appId,int interval)
    {
        MadManager.MADInitVideo(type,appId,interval);
    }

    public  void MADLoadVideo(String userID,String extra)
    {
        MadManager.MADLoadVideo(userID,extra);
    }

    public  void MADShowVideo(String userId)
    {
        MadManager.MADShowVideo(userId);
    }

    public boolean MADIsVideoReady()
    {
        return MadManager.MADIsVideoReady();
    }

    public boolean MADIsVideoLoading()
    {
        return MadManager.MADIsVideoLoading();
    }

    public void MADInitFullVideo(int type,String appId,int interval)
    {
        MadManager.MADInitFullVideo(type,appId,interval);
    }

    public  void MADLoadFullVideo(String userID,String extra)
    {
        MadManager.MADLoadFullVideo(userID,extra);
    }

    public  void MADShowFullVideo(String userId)
    {
        MadManager.MADShowFullVideo(userId);
    }

    public boolean MADIsFullVideoReady()
    {
        return MadManager.MADIsFullVideoReady();
    }

    public boolean MADIsFullVideoLoading()
    {
        return MadManager.MADIsFullVideoLoading();
    }

    public void MADInitInterAd(int type,String appId,int interval)
    {
        MadManager.MADInitInterAd(type,appId,interval);
    }

    public void MADLoadInter()
    {
        MadManager.MADLoadInter();
    }

    public void MADShowInter()
    {
        MadManager.MADShowInter();
    }

    public boolean MADIsInterReady()
    {
        return MadManager.MADIsInterReady();
    }

    public boolean MADIsInterLoading()
    {
        return MadManager.MADIsInterLoading();
    }

    public void MADInitBanner(int type,String appId,int interval)
    {
        MadManager.MADInitBanner(type,appId,interval);
    }

    public void MADLoadBanner()
    {
        MadManager.MADLoadBanner();
    }

    public void MADShowBanner(int webview)
    {
        MadManager.MADShowBanner(webview);
    }

    public void MADRemoveBanner()
    {
        MadManager.MADRemoveBanner();
    }

    public void MADHideBanner()
    {
        MadManager.MADHideBanner();
    }

    public void MADReshowBanner()
    {
        MadManager.MADReshowBanner();
    }

    public boolean MADBannerIsReady()
    {
        return MadManager.MADBannerIsReady();
    }

    public boolean MADBannerLoading()
    {
        return MadManager.MADBannerLoading();
    }

    public void  SetMd5Key(String key)
    {
        // The key is stored in MadManager, and GetMd5Str below returns the string computed there.
        MadManager.SetMd5Key(key);
    }

    public  String GetMd5Str()
    {
        return MadManager.GetMd5Str();
    }

    public  void SetPostUrl(String url, int type)
    {
        // A type of -1 only sets MadManager.isSendCsj to true and ignores the URL. Any other type,
        // for example 2, replaces both the URL and sendType.
        if(type==-1)
        {
            MadManager.isSendCsj=true;
        }
        else
        {
            MadManager.url=url;
            MadManager.sendType=type;
        }
    }


    public void SetSafeSwitch(boolean isGetSession)
    {
        // commit writes synchronously. The flag is read only in onCreate, so the new value governs
        // the next launch.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(_mainContext).edit();
        edit.putBoolean("ali_isgetsession", isGetSession);
        edit.commit();
    }

    public String GetSafeSession()
    {
        // Before a successful init, this starts init, and its callback fetches the session.
        // Afterwards, it starts GetAliSession directly. Each call made before init succeeds starts
        // another init.
        if(!isAliInit)
        {
            SecurityDevice.getInstance().init(this, "YOUR_SECURITY_DEVICE_APP_KEY", new SecurityInitListener() {

                @Override
                public void onInitFinish(int code) {
                    if (10000 != code) {
                        Log.e("AliyunDevice", "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u7ee7\u7eed\u8c03\u7528getSession\u83b7\u53d6\u7684\u7ed3\u679c\u662f\u65e0\u6548\ufffd??.");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", code);
                            callUnityFunc("OnAliCallBack", json.toString());
                        } catch (Exception e) {

                        }

                    } else {
                        isAliInit = true;
                        Log.i("AliyunDevice", "\u521d\u59cb\u5316\u6210\ufffd??.");
                        GetAliSession();
                    }
                }
            });

        }
        else {
            GetAliSession();
        }
        // Both paths fetch asynchronously, so this returns the session stored by an earlier fetch,
        // or an empty string if none exists yet. A new session reaches Unity later through
        // OnAliCallBack.
        if(aliMsg == null)
        {
            return "";
        }
        return aliMsg;

    }


    public void GetTaiJiDunIPAndPort(String svrAddr, int sPort,int sOutime,String authKey) {
    }



    /**
     * Fetches the security session on a new thread. Code 10000 stores the session and sends it
     * with errorCode 0. Any other code is sent as errorCode, and a null session is only logged,
     * with no callback.
     */
    public void GetAliSession()
    {
        new Thread() {
            public void run() {
                final SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                if (securitySession != null) {
                    if (10000 == securitySession.code) {
                        Log.d("AliyunDevice", "session: " + securitySession.session);
                        // Stored so that GetSafeSession can return it and setUnityGameObjectName
                        // can re-send it.
                        aliMsg = securitySession.session;
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", 0);
                            json.put("session", aliMsg);
                            callUnityFunc("OnAliCallBack",json.toString());
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else
                    {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("errorCode", securitySession.code);
                            callUnityFunc("OnAliCallBack",json.toString());
                        }
                        catch (Exception e)
                        {

                        }
                        Log.e("AliyunDevice", "getSession error, code: " + securitySession.code);
                    }
                } else {
                    Log.e("AliyunDevice", "getSession is null.");
                }
            }
        }.start();

    }

    /**
     * Null until a fetch succeeds. Later successful fetches overwrite it, and nothing here resets
     * it.
     */
    public static String aliMsg = null;

    public void OnRegister()
    {
    }

}
