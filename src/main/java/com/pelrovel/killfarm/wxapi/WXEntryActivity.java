/*
 * Receives the intents WeChat sends back and lets the shared WXUtility.api decode them into onReq
 * or onResp. A response clears the game's waiting state and reaches the game as a JSON string with
 * errCode, type and, for a login, the auth code. Each path ends by finishing this activity.
 */
package com.pelrovel.killfarm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelrovel.killfarm.MainActivity;
import com.pelrovel.killfarm.WXUtility;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * The activity WeChat answers to (login, share): hands WeChat's intent to the API and passes the
 * answer to the game as OnWXCallBack.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // 不是微信发来的（或 API 未初始化）时直接关闭
        if (WXUtility.api == null || !WXUtility.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MainActivity.cancelWaiting();
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", resp.errCode);
            json.put("type", resp.getType());
            if (resp instanceof SendAuth.Resp) {
                json.put("code", ((SendAuth.Resp) resp).code);
            }
        } catch (Exception e) {
            // A failed put is only logged, and the fields already set are still sent.
            Log.e("WXEntryActivity", "onResp", e);
        }
        // The JSON goes out only while the main activity exists; otherwise the answer is dropped,
        // though this activity still closes.
        if (MainActivity.app != null) {
            MainActivity.app.callUnityFunc("OnWXCallBack", json.toString());
        }
        finish();
    }
}
