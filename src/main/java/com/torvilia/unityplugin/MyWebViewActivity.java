package com.torvilia.unityplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrovel.killfarm.R;
import com.unity3d.player.UnityPlayer;

/**
 * Shows the page that SystemUtilsOperation.openWebView asks for, with the back bar when tbVisible.
 * The bar's back button, or Back with no page history left, tells the game (onFinish to goName)
 * and closes the screen.
 */
public class MyWebViewActivity extends Activity {
    private WebView webView;
    private String goName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_buildin_webview);
        Intent in = getIntent();
        goName = in.getStringExtra("goName");
        // The bar shows unless the caller passes tbVisible false.
        boolean tbVisible = in.getBooleanExtra("tbVisible", true);
        findViewById(R.id.toolBar).setVisibility(tbVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.webViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true); // off by default from API 30; file: URLs need it
        webView.setWebViewClient(new WebViewClient()); // links open in this view, not a browser
        webView.loadUrl(in.getStringExtra("url"));
        Log.d("MyWebViewActivity", "load " + in.getStringExtra("url") + (tbVisible ? ", bar shown" : ", bar hidden"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only with none left does it close the screen and tell
        // the game.
        if (webView.canGoBack()) webView.goBack();
        else onFinish();
    }

    /**
     * The one way out: sends onFinish with an empty message to goName, then closes. Both the bar's
     * back button and Back end here.
     */
    private void onFinish() {
        UnityPlayer.UnitySendMessage(goName, "onFinish", "");
        Log.d("MyWebViewActivity", "closed");
        finish();
    }
}
