/*
 * Bridges a Unity game to Android services through static methods the game calls, all sharing the
 * activity, application context and asset manager that init captures from
 * UnityPlayer.currentActivity, plus the clipboard, network-state and sound helpers it builds. Many
 * entry points return early or a neutral value (false, 0, empty string) while the context is still
 * null, so init has to run first. Downloads, uploads, photo picking and device-ID lookup finish
 * asynchronously and report back by sending JSON strings to a named Unity game object through
 * UnitySendMessage, using method names such as onProgress, onSuccess and onFailure. The remaining
 * methods launch activities for video, web pages, other apps and APK installs, track the battery
 * through a receiver, save images to the gallery and read the Wi-Fi MAC address by OS version.
 */
package com.torvilia.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtilsOperation {
    /**
     * Receives the ID string from the MiitHelper lookup started in init and stores it in the
     * shared volatile oaid field, which GetAllID returns; GetOAID later writes the same field, so
     * whichever finishes last wins.
     */
    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.d("++++++ids: ", ids);
            oaid = ids;
        }
    };

    /**
     * When UnityPlayer.currentActivity is null, the activity, context and asset manager keep their
     * previous values, and the clipboard and network helpers are only built if a context exists.
     * The sound player is built either way, possibly with a null activity. Calling init again
     * rebuilds the helpers from the current activity.
     */
    public static void init() {
        Log.d("asyncdownload", "SystemUtilsOperation init:");
        _activityUnity = UnityPlayer.currentActivity;
        if (_activityUnity != null) {
            _contextUnity = _activityUnity.getApplicationContext();
            _assetManager = _activityUnity.getAssets();
            //初始化获取oaid
            MiitHelper helper = new MiitHelper(appIdsUpdater);
            helper.getDeviceIds(_activityUnity);
        }
        if (_contextUnity != null) {
            _clipBoardMgr = (ClipboardManager) _contextUnity.getSystemService(Context.CLIPBOARD_SERVICE);
            // PhoneNetworkState gets the activity rather than the application context used for the
            // clipboard.
            _phoneNetworkState = new PhoneNetworkState(_activityUnity);
        }
        // The sound methods below dereference this field without a null check, so they rely on
        // init having run.
        _soundEffectPlayer = new SoundEffect(100, _activityUnity);
    }
    //Copy string into Android's clipboard.
    /**
     * @param text: The text to be copied into Android's clipboard.
     */
    public static void copyString2Clipboard(String text)
    {
        // "simple text" is only the clip's description label; the clip content is the given text.
        ClipData clip = ClipData.newPlainText("simple text", text);
        // Before init there is no manager and the copy is silently dropped.
        if (_clipBoardMgr != null) _clipBoardMgr.setPrimaryClip(clip);
    }
    //Copy string from Android's clipboard.
    public static String getStringFromClipboard()
    {
        if (_clipBoardMgr == null) return "";
        if (!_clipBoardMgr.hasPrimaryClip()) return "";

        String strReturn = "";
        ClipData clip = _clipBoardMgr.getPrimaryClip();
        // Concatenates every item in the clip, in order, after coerceToText turns non-text items
        // such as URIs into text; for example two items "ab" and "cd" yield "abcd".
        for(int i=0, count = clip.getItemCount(); i<count; ++i) {
            CharSequence s = clip.getItemAt(i).coerceToText(_contextUnity);
            strReturn += s;
        }
        return strReturn;
    }
    public static String getLog(){
        return _strLog;
    }


    //check whether the push notification service is running
    public boolean isPushServiceRunning() {
        if (_contextUnity == null){
            return false;
        }

    	ActivityManager am = (ActivityManager) _contextUnity.getSystemService(Context.ACTIVITY_SERVICE);
       	// Integer.MAX_VALUE asks for every running service, with no cap on the list size.
       	List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(Integer.MAX_VALUE);
       	
       	for(Iterator<ActivityManager.RunningServiceInfo> it = rsiList.iterator(); it.hasNext();)
       	{
       		ActivityManager.RunningServiceInfo rsi = it.next();
       		
       		String sName = rsi.service.getClassName();
       		if ("com.torvilia.unityplugin.PushNotificationService".equals(sName))
       		{
       			return true;
       		}
       	}
       	return false;
   	}
    public void startPushNotificationService(String strJS)
    {
        // When the service already runs, nothing is sent, so the new JSON text does not reach the
        // running instance.
        if (isPushServiceRunning()) return;

    	if(_contextUnity != null)
    	{
    		Intent serIntent = new Intent();
    		serIntent.setAction(PNS_ACTION);
    		// Restricting the action-based intent to this app's own package makes it resolve only
    		// to this app's service; startService rejects implicit service intents from Android
    		// 5.0 on.
    		serIntent.setPackage(_contextUnity.getPackageName());
    		// The service receives the game's JSON under the "jsText" extra.
    		serIntent.putExtra("jsText", strJS);
    		
    		_contextUnity.startService(serIntent);
    	}
    }
    public void stopPushNotificationService()
    {
    	if(_contextUnity != null)
    	{
    		// Builds the same action-plus-package intent as the start call, so stopService matches
    		// the same service; before init nothing happens.
    		Intent serIntent = new Intent();
    		serIntent.setAction(PNS_ACTION);
    		serIntent.setPackage(_contextUnity.getPackageName());
    		
    		_contextUnity.stopService(serIntent);
    	}

    }
    //Read bytes from input stream.
    private static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try (inputStream)
        {
        	// The buffer size is the stream's estimated available count with a floor of 1024; for
        	// example, available() of 300 gives 1024 and 5000 gives 5000. The loop still reads
        	// until -1, so a low estimate only costs more iterations.
        	byte[] sBuffer = new byte[Math.max(inputStream.available(), 1024)];
            int iLen = 0;

            while((iLen = inputStream.read(sBuffer)) != -1) {
                baos.write(sBuffer, 0, iLen);
            }

            baos.close();
            inputStream.close();
        }
        catch(IOException e0){
            e0.printStackTrace();
            baos.reset();
        }

        return baos.toByteArray();
    }
    //Read bytes from assets
    public static byte[] GetAssetBundle(String fileName) {
        InputStream sInputStr = null;

        try {
            sInputStr = _assetManager.open(fileName);
        }
        catch (IOException ei){
            Log.v("unity", ei.getMessage());
            return new byte[0];
        }
        return readBytes(sInputStr);
    }
    public static int getResId(final String variableName, final String resourceType) {
        if (_contextUnity != null)
        {
            // Looks up a resource ID by name and type, e.g. "icon" and "drawable", in this app's
            // package; getIdentifier returns 0 when nothing matches, the same value returned
            // before init.
            return _contextUnity.getResources().getIdentifier(variableName, resourceType, _contextUnity.getPackageName());
        }
        else return 0;
    }
    public static void startPlayVideo(String video, int clipCount, int videoWidth, int videoHeight, int screenWidth, int screenHeight, int mode, String goName)  {
        if (_contextUnity == null) return;

        // Each parameter travels to MyVideoActivity as an extra under the key shown.
        Intent in = new Intent(_contextUnity, MyVideoActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("video", video);
        in.putExtra("videoClipCount", clipCount);
        in.putExtra("videoWidth", videoWidth);
        in.putExtra("videoHeight", videoHeight);
        in.putExtra("screenWidth", screenWidth);
        in.putExtra("screenHeight", screenHeight);
        in.putExtra("mode",mode);
        in.putExtra("goName", goName);
        _contextUnity.startActivity(in);
    }
    public static void openWebView(String url, boolean tbVisible, String goName) {
        if (_contextUnity == null) return;

        // Like startPlayVideo: the URL, toolbar flag and object name travel as extras, and
        // NEW_TASK is needed for the application-context start.
        Intent in = new Intent(_contextUnity, MyWebViewActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("url", url);
        in.putExtra("tbVisible",tbVisible);
        in.putExtra("goName", goName);
        _contextUnity.startActivity(in);
    }
    /**
     * Builds an ACTION_MAIN intent with the given category, asks the package manager for every
     * matching activity and takes the first one whose package equals packageName. For example,
     * with Intent.CATEGORY_LAUNCHER it finds the target app's launcher activity. Returns null
     * before init or when no activity matches.
     */
    private static Intent getAppOpenIntentByPackageName(String packageName, String category){
        if (_contextUnity == null) return null;
        // Get the packageManager
        PackageManager packageManager = _contextUnity.getPackageManager();
        // Create Intent
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(category);
        // NEW_TASK allows the start from the application context; RESET_TASK_IF_NEEDED lets the
        // target app's existing task be reset when it is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Get all Activity based on properties
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
        // Traverse to find the desired application
        String className = null;
        for(int i=0;i<resolveInfoList.size();i++){
            ResolveInfo appInfo = resolveInfoList.get(i);
            // Gets the packageName of the matching application
            String packageNameTemp = appInfo.activityInfo.packageName;
            // equals makes the match exact and case-sensitive.
            if(packageNameTemp.equals(packageName)){
                // Get the entry Activity class name
                className = appInfo.activityInfo.name;
                break;
            }
        }
        if(TextUtils.isEmpty(className)){
            return null;
        }
        // Set the component name, the packageName is the name of the other application package, className is the name of the entry Activity of this application
        ComponentName cn = new ComponentName(packageName, className);
        // Setting the component makes the intent explicit, so only the found activity can receive
        // it.
        intent.setComponent(cn);
        return intent;
    }

    /**
     * Returns true once the launch is requested, and false before init or when no activity of that
     * package matches the category. The other app receives extraInfo under the key "extraInfo".
     */
    public static boolean openPackage(String packageName,String category, String extraInfo){
        if (_contextUnity == null) return false;
        Intent intent = getAppOpenIntentByPackageName(packageName, category);
        if (intent != null){
            Bundle bundle = new Bundle();
            bundle.putString("extraInfo",extraInfo);
            intent.putExtras(bundle);
            _contextUnity.startActivity(intent);
            return true;
        }else{
            return false;
        }
    }

    public static void initAsyncHttpClient(String baseUrl){
        // Hands the shared context to the HTTP client as it stands, so this call belongs after
        // init.
        AsynchronousHttpClient.init(_contextUnity);
        AsynchronousHttpClient.BASE_URL = baseUrl;
    }
    /**
     * Returns false before init. On Android 8 and later it asks for the install permission and
     * then tries the install at once without waiting for the user's answer; an
     * IllegalStateException from either step is logged and turns into false. Earlier versions
     * start the install intent directly.
     */
    public static boolean startInstallAPK(String filePath){
        if (_activityUnity == null) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                requestInstallPermission();
                return installApk(filePath);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            return false;
        }else {
            return installApk(filePath);
        }
    }

    /**
     * Opens the APK with ACTION_VIEW and the APK MIME type so the system installer handles it. A
     * missing file shows a toast and returns false; otherwise the method returns true as soon as
     * the activity is started.
     */
    private static boolean installApk(String filePath){
        // 通过Intent安装APK文件
        Uri uri = null;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            File apkFile = new File(filePath);
            if(!apkFile.exists()) {
                Toast.makeText(_contextUnity,"【错误】文件路径不存在: "+filePath, Toast.LENGTH_SHORT).show();
                return false;
            }
            uri = Uri.fromFile(apkFile);
        }else {
            File apkFile = new File(filePath);
            if(!apkFile.exists()) {
                Toast.makeText(_contextUnity,"【错误】文件路径不存在: "+filePath, Toast.LENGTH_SHORT).show();
                return false;
            }
            String packageName = _contextUnity.getPackageName();
            // The authority is the package name plus ".myfileprovider", e.g. "com.example.game"
            // gives "com.example.game.myfileprovider"; it has to equal the authority of a provider
            // the app declares, or getUriForFile fails.
            String authority = new StringBuilder(packageName).append(".myfileprovider").toString();
            uri = MyFileProvider.getUriForFile(_contextUnity,authority, apkFile);
            // The grant flags let the installer open the content URI, which it otherwise has no
            // access to.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        _activityUnity.startActivity(intent);
        return true;
    }
    /**
     * When Android reports that a rationale should be shown, this goes through the normal
     * permission request; otherwise it shows the dialog that leads to the unknown-sources
     * settings. Both paths are asynchronous, so the caller continues before the user answers.
     */
    private static void requestInstallPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES }, 1334);
            } else {
                gotoAppDetailAct();
            }
        }
    }
    /**
     * The positive button closes the dialog, opens the install-unknown-apps settings screen for
     * this package and also issues a permission request; the negative button only closes the
     * dialog.
     */
    private static void gotoAppDetailAct() {

        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setMessage("为了正常升级版本，请点击设置按钮，允许安装未知来源应用，本功能只限用于版本升级");
        builder.setTitle("提示");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                // Uri.fromParts builds a "package:" URI with this app's name, which scopes the
                // settings screen to this app.
                intent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
                UnityPlayer.currentActivity.startActivityForResult(intent, 133);
                UnityPlayer.currentActivity.requestPermissions(new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES }, 133);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * @param url: url of file to download
     * @param bReDownload : is always download the file from server
     * @param subDirectory: sub directory to store the downloaded file
     * @param bFileNameFromURL: true: split the file name from url， false: use file name passed in
     * @param fileName: file name if bFileNameFromURL is false
     * @param vibratorMS  :   vibration time after download if success. <=0 will no vibration
     * @param sUnityGameObjectName : unity game object name for sending message
     */
    public static void asyncDownloadFile(String url, boolean bReDownload, String subDirectory, boolean bFileNameFromURL, final String fileName, final int vibratorMS, final String sUnityGameObjectName) {
        Log.d("asyncdownload", "asyncDownloadFile begin url:" + url);
        AsynchronousHttpClient.ProgressHandler sHandler = new AsynchronousHttpClient.ProgressHandler() {
            @Override
            public void onRetry() {
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onRetry", "");
                }
            }

            @Override
            public void onStart() {
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onStart", "");
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                // For example, 512 of 2048 bytes sends {"currentSize":512,"totalSize":2048}.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("currentSize", currentSize);
                    obj.put("totalSize", totalSize);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onProgress", obj.toString());
                }
            }
            @Override
            public void onSuccess(int statusCode, File file,String message) {
                Log.d("asyncdownload", "********* onSuccess");
                // Vibrates only for a positive duration, using the context stored by init.
                if (vibratorMS > 0) {
                    Vibrator vibrator = (Vibrator) _contextUnity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(vibratorMS);
                }
                // An absolute path is sent so the game can open the file without knowing the
                // download directory.
                String sFilePath = file.getAbsolutePath();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("filePath", sFilePath);
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onSuccess", obj.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, String message) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFailure", obj.toString());
                }
            }
            @Override
            public void onFinish()
            {
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFinish", "");
                }
            }
        };

        AsynchronousHttpClient.downloadFile(url,bReDownload, subDirectory, bFileNameFromURL, fileName, sHandler);
    }
    /**
     * Returns before init, and fileName must not be null. A name containing ".amr" is used as
     * given, while any other name makes the client take the name from the URL; for example,
     * "voice.amr" gives false and "a.png" gives true.
     */
    public static void asyncDownloadFile(String url, boolean bReDownload, String subDirectory, String fileName, final int vibratorMS, final String sUnityGameObjectName) {
    	Log.d("asyncdownload", "1 asyncDownloadFile begin url:" + url);
        if (_contextUnity == null) return;
        boolean bFileNameFromURL = !fileName.contains(".amr");
        asyncDownloadFile(url, bReDownload, subDirectory, bFileNameFromURL, fileName, vibratorMS, sUnityGameObjectName);
    }

    /**
     * Uploads postBytes together with the formStream value. Events are forwarded like those of the
     * download, except that onStart sends nothing and onSuccess always reports an empty filePath.
     */
    static public void asyncUploadFile(String url, boolean bReUpload, String formStream, byte[] postBytes, final String sUnityGameObjectName)
    {
        if (_contextUnity == null) return;

        AsynchronousHttpClient.ProgressHandler sHandler = new AsynchronousHttpClient.ProgressHandler() {
            @Override
            public void onRetry() {
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onRetry", "");
                }
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onProgress(long currentSize, long totalSize) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("currentSize", currentSize);
                    obj.put("totalSize", totalSize);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onProgress", obj.toString());
                }
            }
            @Override
            public void onSuccess(int statusCode, File file,String message) {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("filePath", "");
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onSuccess", obj.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, String message) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFailure", obj.toString());
                }
            }
            @Override
            public void onFinish()
            {
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFinish", "");
                }
            }
        };
        AsynchronousHttpClient.upload(url, formStream, bReUpload, postBytes, sHandler);
    }
    /**
     * Only onSuccess and onFailure reach Unity; retry, start, progress and finish are ignored.
     * Before init, or when the file does not exist, the method returns without any callback.
     */
    public static void asyncUploadFile(String url, boolean bReUpload, final String formStream, String filePath, final String sUnityGameObjectName)
    {
        if (_contextUnity == null) return;

        AsynchronousHttpClient.ProgressHandler sHandler = new AsynchronousHttpClient.ProgressHandler() {
            @Override
            public void onRetry() {}
            @Override
            public void onStart() {}
            @Override
            public void onProgress(long currentSize, long totalSize) {}
            @Override
            public void onSuccess(int statusCode, File file,String message) {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("filePath", "");
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onSuccess", obj.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, String message) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("statusCode", statusCode);
                    obj.put("msg", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFailure", obj.toString());
                }
            }
            @Override
            public void onFinish()
            {
            }
        };

        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) return;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsynchronousHttpClient.upload(url, formStream, bReUpload, fis, sHandler);
        if (fis != null){
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    //Pick photo from album
    public static void pickPhotoFromAlbum(String fileName, boolean bKeepRatio, int maxWidth, int maxHeight, String sUnityGameObjectName)
    {
        PhotoPicker.EPhotoCompressFormat eFmt = PhotoPicker.EPhotoCompressFormat.ePNG;

        String sFileNameLWR = fileName.toLowerCase(Locale.getDefault());
        if (sFileNameLWR.contains("jpg") || sFileNameLWR.contains("jpeg")) eFmt = PhotoPicker.EPhotoCompressFormat.eJPEG;

        pickImpl(PhotoPicker.EPhotoResource.eAlbums, eFmt, bKeepRatio, maxWidth, maxHeight, sUnityGameObjectName);
    }
    //Pick photo from camera
    public static void pickPhotoFromCamera(String fileName, boolean bKeepRatio, int maxWidth, int maxHeight, String sUnityGameObjectName)
    {
        PhotoPicker.EPhotoCompressFormat eFmt = PhotoPicker.EPhotoCompressFormat.ePNG;
        String sFileNameLWR = fileName.toLowerCase(Locale.getDefault());
        if (sFileNameLWR.contains("jpg") || sFileNameLWR.contains("jpeg")) eFmt = PhotoPicker.EPhotoCompressFormat.eJPEG;

        pickImpl(PhotoPicker.EPhotoResource.eCamera, eFmt, bKeepRatio, maxWidth, maxHeight, sUnityGameObjectName);
    }
    //Pick photo implemented
    private static void pickImpl(PhotoPicker.EPhotoResource ePhotoResource, PhotoPicker.EPhotoCompressFormat eFmt,
                                 boolean bKeepRatio,int maxWidth, int maxHeight,  final String sUnityGameObjectName)
    {
        PhotoPicker.pick(_activityUnity, ePhotoResource, eFmt, bKeepRatio, maxWidth, maxHeight, new PhotoPicker.PickResultHandler() {
            @Override
            public void onSuccess(File file) {
                JSONObject obj = new JSONObject();
                if (file != null) {
                    try {
                        obj.put("result", "success");
                        obj.put("filePath", file.getAbsoluteFile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        obj.put("result", "failure");
                        obj.put("filePath", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(_activityUnity, "临时文件生成错误", Toast.LENGTH_SHORT).show();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onSuccess", obj.toString());
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("error", error);
                    obj.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(sUnityGameObjectName)) {
                    UnityPlayer.UnitySendMessage(sUnityGameObjectName, "onFailure", obj.toString());
                }
            }
        });
    }
    /**
     * Set by init and read by almost every method; being public and static, any class can read or
     * replace them.
     */
    static public Activity _activityUnity = null;
    static public Context _contextUnity = null;
    static public AssetManager _assetManager = null;
    //Clip board operation
    private static ClipboardManager _clipBoardMgr = null;
    //Battery level
    static public BatteryChangedReceiver _batteryChangedReceiver = null;
    static public void registerBatteryChangeReceiver() {
        if (_contextUnity == null) return;
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering and updates afterwards.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        _batteryChangedReceiver = new BatteryChangedReceiver();
        _contextUnity.registerReceiver(_batteryChangedReceiver, filter);
    }
    static public void unregisterBatteryChangeReceiver() {
        if (_contextUnity == null) return;
        if (_batteryChangedReceiver != null) _contextUnity.unregisterReceiver(_batteryChangedReceiver);
        // Clearing the field makes getBatteryRemainingPower return 0 from now on.
        _batteryChangedReceiver = null;
    }
    static public float getBatteryRemainingPower() {
        // Returns 0 when no receiver is registered, so 0 can also mean the level is unknown.
        if (_batteryChangedReceiver == null) return 0;
        return _batteryChangedReceiver.getRemainingPower();
    }
    //Phone network state
    public static PhoneNetworkState _phoneNetworkState = null;
    /**
     * Passes the caller's maxLevel to PhoneNetworkState; returns 0 when init never built the
     * helper.
     */
    public static int getWifiLevel(int maxLevel){
        if (_phoneNetworkState == null) return 0;
        return _phoneNetworkState.getWIFILevel(maxLevel);
    }
    /**
     * The same as getWifiLevel, but for the LTE signal strength.
     */
    public static int get4GLevel(int maxLevel){
        if (_phoneNetworkState == null) return 0;
        return _phoneNetworkState.getLTEsignalStrength(maxLevel);
    }
    //Sound effect player
    public static SoundEffect _soundEffectPlayer = null;
    /**
     * None of the three sound methods checks for null, so each requires init.
     */
    public static void PlaySound(int id, float volume){
        _soundEffectPlayer.playSound(id, volume);
    }
    public static int loadSound(String filePath){
        return _soundEffectPlayer.loadSound(filePath);
    }
    public static void unloadSound(int id){
        _soundEffectPlayer.unloadSound(id);
    }
    //Installed app check
    private static boolean isAppInstalled(String packageName){
        PackageInfo packageInfo;
        try {
            packageInfo = _contextUnity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }
    public static void GoToOtherApp(String packageName, String url){
        // An empty or null package name does nothing.
        if (TextUtils.isEmpty(packageName))  return;

        if(isAppInstalled(packageName)){
            // getLaunchIntentForPackage returns an intent that already carries NEW_TASK, which the
            // application-context start needs.
            Intent intent = _contextUnity.getPackageManager().getLaunchIntentForPackage(packageName);
            _contextUnity.startActivity(intent);
        }
        else{
            // When the app is not found, the URL is opened with ACTION_VIEW by whatever app
            // handles it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _contextUnity.startActivity(intent);

        }

    }

    public static int GetAndroidSDKInt()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Volatile because the ID callbacks, which may run on a worker thread, write it while Unity
     * calls read it.
     */
    static volatile String oaid = "";
    /**
     * Starts the ID SDK; the listener stores a JSON object holding just one ID, chosen in the
     * order aaid, then oaid, then vaid. For example, an empty aaid and an oaid of "x1" give
     * {"oaid":"x1"}, and all empty give "{}". Each known return code gets its own log line. Since
     * the result can arrive later, the final log may still show the previous value.
     */
    public static void GetOAID(){
        int code = MdidSdkHelper.InitSdk(_activityUnity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier supplier) {
                // A null supplier leaves the cached value unchanged.
                if (supplier == null) {
                    return;
                }
                String oaidStr = supplier.getOAID();

                String vaidStr = supplier.getVAID();

                String aaidStr = supplier.getAAID();

                Log.d("++++++ids: " ,"aaid" + aaidStr);
                Log.d("++++++ids: " ,"oaid" + oaidStr);
                Log.d("++++++ids: " ,"vaid" + vaidStr);
                JSONObject obj = new JSONObject();
                try {
                    if(!aaidStr.isEmpty() && aaidStr.length() > 0) {
                        obj.put("aaid",aaidStr);
                    }else if (!oaidStr.isEmpty() && oaidStr.length() > 0 ) {
                        obj.put("oaid",oaidStr);
                    }else if(!vaidStr.isEmpty() && vaidStr.length() > 0 ){
                        obj.put("vaid",vaidStr);
                    }
                } catch (Exception e) {

                }
                // Written even when no ID was present, replacing any earlier value with "{}".
                oaid = obj.toString();
            }
        });
        if (code == 1008612) {
            Log.d("ids:", "获取OAID：不支持的设备");
        } else if (code == 1008613) {
            Log.d("ids:", "获取OAID：加载配置文件出错");
        } else if (code == 1008611) {
            Log.d("ids:", "获取OAID：不支持的设备厂商");
        } else if (code == 1008614) {
            Log.d("ids:", "获取OAID：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (code == 1008615) {
            Log.d("ids:", "获取OAID：反射调用出错");
        } else {
            Log.d("ids:", "获取OAID：获取成功" + oaid);
        }
    }

    public  static String GetAllID(){
         // Returns the last cached value, either the raw ID from init's lookup or the JSON from
         // GetOAID, or "" before either has arrived.
         if (!oaid.isEmpty() && oaid.length() > 0){
             return  oaid;
         }
        return "";
    }
    public static String GetAndroidID(){
        // Reads through the context stored by init, so init has to run first.
        return Settings.System.getString(_contextUnity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * Requires init. Maps the active network to 0 for none, 1 for Wi-Fi and 2 for mobile; any
     * other type, such as Ethernet, also returns 0.
     */
    public int GetNetType(){
        ConnectivityManager connectivityManager = (ConnectivityManager) _contextUnity.getSystemService(Context.CONNECTIVITY_SERVICE);

        int nType = 0;      //0:None 1:WIFI 2:2G/3G/4G

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if(netInfo == null)
        {
            Log.d("networkInfo","networkInfo = null");
            return 0;
        }
        else
        {
            int type = netInfo.getType();
            Log.d("networkInfo","nType = " + type);
            if(type == ConnectivityManager.TYPE_WIFI){
                nType = 1;
            }
            else if(type == ConnectivityManager.TYPE_MOBILE){
                nType = 2;
            }
        }

        return nType;
    }
    public static String _strLog = "";
    /**
     * Both the start and stop service calls build their intents with this action, so they must see
     * the same value.
     */
    public static String PNS_ACTION = "com.torvilia.unityplugin.pns"; 
    //安卓手机保存图片到相册
    public static void savePicToGallery(String strSrcPath){

        Bitmap photo = BitmapFactory.decodeFile(strSrcPath);
        if (photo == null) return;
        String fileName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
        String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ContextCompat.checkSelfPermission(_activityUnity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(_activityUnity,PERMISSIONS_STORAGE,1);
            //Before Android 10 the write needs the grant: the game gets the answer (request code 1) and saves again
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        }

        String imagepath;
        // The brand is compared exactly and case-sensitively; this one brand gets DCIM/Camera, and
        // every other brand gets DCIM itself.
        if (Build.BRAND.equals("Xiaomi")){
            imagepath= Environment.getExternalStorageDirectory().getPath() +"/DCIM/Camera/" + fileName;
        }else{
            imagepath= Environment.getExternalStorageDirectory().getPath()+"/DCIM/" + fileName;
        }
        File file = new File(imagepath);
        // A file with the same name is deleted first so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is added to MediaStore only when compress succeeds; insertImage makes its
            // own entry from the written file, titled with fileName.
            if (photo.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(_contextUnity.getContentResolver(), file.getAbsolutePath(), fileName, null);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent even when writing failed.
        _contextUnity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + imagepath)));
    }

    /**
     * The path taken below Android 6. Returns the fixed default address before init or when there
     * is no Wi-Fi manager, and null when the connection info cannot be read. Otherwise it returns
     * the reported address, uppercased with the English locale so the letters do not change under
     * locales such as Turkish.
     */
    private static String getMacDefault() {
        if (_activityUnity == null) {
            return "02:00:00:00:00:00";
        }
        else {
            WifiManager wifi = (WifiManager) _activityUnity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE);

            if (wifi == null) {
                return "02:00:00:00:00:00";
            }
            WifiInfo info = null;
            try {
                info = wifi.getConnectionInfo();
            } catch (Exception ignored) {
            }
            if (info == null) {
                return null;
            }

            String mac = info.getMacAddress();
            if (mac != null && !mac.isEmpty()) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }

            return mac;
        }
    }

    // 在 >= 6.0   <7.0 版本手机以wlan0的硬件地址作为 Mac 地址
    private static String getMacAddress() {
        String macAddress = "02:00:00:00:00:00";

        try (BufferedReader sMacReader = new BufferedReader(new FileReader(new File("/sys/class/net/" + "wlan0" + "/address")))) {
            macAddress = sMacReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    // 在 >= 7.0  版本手机以 NetworkInterface 方式取地址
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!(nif.getName().equalsIgnoreCase("wlan0"))) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Formatter prints a Byte as an 8-bit unsigned value, so -1 becomes "FF" and
                    // 10 becomes "0A"; the trailing colon is removed below, e.g. "0A:FF".
                    mac.append(String.format("%02X:",b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Chooses the reader by SDK level: below 23 uses WifiManager, exactly 23 uses the sysfs file,
     * and 24 and above use NetworkInterface. Each branch overwrites the starting default, so a
     * reader's null or "" result is returned as it is.
     */
    public static String getMAC(){
        String wifiMac = "02:00:00:00:00:00";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
            wifiMac = getMacDefault();
            Log.d("getmac 0 --------------", "getMAC: "+wifiMac);
        } else {//6.0及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//6.0-7.0的版本mac地址是wlan0的地址
                wifiMac = getMacAddress();
                Log.d("getmac 1 --------------", "getMAC: "+wifiMac);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0+版本mac地址
                wifiMac = getMacFromHardware();
                Log.d("getmac 2 --------------", "getMAC: "+wifiMac);
            }
        }
        Log.d("getmac 3 --------------", "getMAC: "+wifiMac);
        return wifiMac;
    }
}
