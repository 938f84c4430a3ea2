/*
 * Keeps one WeChat API object in a static field that WXEntryActivity also reads. wxInit builds it
 * and registers it under APP_ID. PayInit registers the pay app id on the same object, building it
 * only when no earlier call has. The login request needs the object to exist, and its answer
 * arrives later in WXEntryActivity.
 */
package com.pelrovel.killfarm;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Keeps the app's WeChat API: registration at launch and for pay, and the login request. WeChat's
 * answers come back through {@link com.pelrovel.killfarm.wxapi.WXEntryActivity}.
 */
public class WXUtility {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static IWXAPI api;

    // 注册到微信；不校验签名，设备上报告的微信即可使用
    public static void wxInit(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
    }

    // 再次注册，启动后才安装的微信也能收到
    public static void wxReInit(Activity activity) {
        wxInit(activity);
    }

    // 用 InitPaySdk 传入的 appId 注册支付
    public static void PayInit(Activity activity) {
        // A null or empty pay app id skips registration, leaving api as it was, possibly null.
        String appId = MainActivity.app.wxAppId;
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, appId, false);
        }
        api.registerApp(appId);
    }

    // 微信登陆：未安装微信或请求发不出去时关闭等待框
    public static void wxLoginImpl() {
        if (api == null || !api.isWXAppInstalled()) {
            MainActivity.cancelWaiting();
            Toast.makeText(MainActivity.app, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        // On a successful send the waiting state is cleared later, by WXEntryActivity.onResp; here
        // it is cleared only when the request could not be sent.
        if (!api.sendReq(req)) {
            MainActivity.cancelWaiting();
        }
    }
}
