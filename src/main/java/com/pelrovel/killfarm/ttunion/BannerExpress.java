package com.pelrovel.killfarm.ttunion;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * CSJ express banner: keeps the last rendered banner and shows it in MainActivity.container.
 * Events reach the game as OnAdCallBack JSON with type "1".
 */
public class BannerExpress {
    private static String TAG = "BannerExpress";
    private static Activity _activity;
    private static ViewGroup _container;
    private static TTNativeExpressAd _ttNativeExpressAd;
    // The rendered banner and its rendered size; null until the first render succeeds.
    private static View _bannerView;
    private static float _renderWidth, _renderHeight;
    private static String _codeId = "";
    private static int _width = 640, _height = 100;
    private static float _posY, _showWidth;
    /**
     * This is true while the game wants the banner shown, so a banner that renders later still
     * appears.
     */
    private static boolean _willShow = false;

    /**
     * The interval is only logged: the slot holds code id and size.
     */
    public static void init(String codeId, int height, int width, int interval) {
        _activity = MainActivity.app;
        _container = MainActivity.container;
        _codeId = codeId;
        _height = height;
        _width = width;
        Log.d(TAG, "codeId = " + codeId + ", size = " + width + "x" + height + ", interval = " + interval);
        load();
    }

    /**
     * The arguments are not used: the next banner is loaded with the slot init stored, and takes
     * the place of the last one once it has rendered.
     */
    public static void reqNextAd(float a, float b) {
        load();
    }

    /**
     * Each call asks for one banner at _width x _height. An error reaches the game as onLoadError
     * with "code,message".
     */
    private static void load() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(_width, _height)
                .build();
        TTMain.getDefaultAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                calljs("onLoadError", String.valueOf(code), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty answer sends the game neither onLoaded nor an error.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                calljs("onLoaded");
                // The last ad is destroyed; its view stays shown until the new one has rendered.
                if (_ttNativeExpressAd != null) {
                    _ttNativeExpressAd.destroy();
                }
                _ttNativeExpressAd = ads.get(0);
                bindAdListener(_ttNativeExpressAd);
                _ttNativeExpressAd.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                calljs("onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                calljs("onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                calljs("onRenderFail", String.valueOf(code), msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                calljs("onRenderSuccess");
                // The old view is taken out first, so the container never holds two banners.
                if (_bannerView != null) {
                    _container.removeView(_bannerView);
                }
                _bannerView = view;
                _renderWidth = width;
                _renderHeight = height;
                // A banner shown (or asked for) before is replaced in place.
                if (_willShow) {
                    addBanner();
                }
            }
        });
    }

    /**
     * posY is the banner's bottom edge, as for the GDT banner and the feed; width is its width on
     * screen (the rendered width when not above 0), its height keeps the rendered aspect. A call
     * before the banner has rendered shows it once it has.
     */
    public static void showAdView(final float posY, final float width) {
        // Before init, show and remove do nothing.
        if (_activity == null) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _willShow = true;
                _posY = posY;
                _showWidth = width;
                addBanner();
            }
        });
    }

    private static void addBanner() {
        if (_bannerView == null) {
            return;
        }
        // A width of 0 or less means the rendered width.
        int w = Math.round(_showWidth > 0 ? _showWidth : _renderWidth);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, Math.round(bannerHeight()));
        if (_bannerView.getParent() == null) {
            _container.addView(_bannerView, lp);
        } else {
            _bannerView.setLayoutParams(lp);
        }
        // posY is the bottom edge. At posY 1920 with height 180, the top sits at 1740.
        _bannerView.setTranslationY(_posY - bannerHeight());
    }

    private static float bannerHeight() {
        // If the rendered size is 600x100 and it is shown 1080 wide, the height is 100 / 600 *
        // 1080 = 180.
        if (_renderWidth <= 0 || _showWidth <= 0) {
            return _renderHeight;
        }
        return _renderHeight / _renderWidth * _showWidth;
    }

    public static void removeAdView() {
        if (_activity == null) {
            return;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _willShow = false;
                if (_bannerView != null) {
                    _container.removeView(_bannerView);
                }
            }
        });
    }

    /**
     * Moves the banner's bottom edge to y (also for its next show); false when no banner has
     * rendered.
     */
    public static boolean moveY(final float y) {
        // A rendered banner means init has run, so _activity is set. A hidden banner is moved too,
        // and the new y holds for its next show.
        if (_bannerView == null) {
            return false;
        }
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _posY = y;
                _bannerView.setTranslationY(_posY - bannerHeight());
            }
        });
        return true;
    }

    // Sends an ad event to Unity as JSON; params are joined with commas
    private static void calljs(String func, String... param) {
        // Params "a" and "b" give paramStr "a,b", and no params give "". errCode is always "0";
        // error codes travel in paramStr.
        int paramLen = param.length;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "1");
            obj.put("func", func);
            obj.put("errCode", "0");
            String paramStr = "";
            if (paramLen != 0) {
                for (int i = 0; i < paramLen; i++) {
                    paramStr += (param[i] + ",");
                }
                // This drops the comma after the last param.
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            obj.put("paramStr", paramStr);
            Log.d("calljs ", "bindData : bindData = " + paramStr);
            UnityPlayer.UnitySendMessage(MainActivity.goName, "OnAdCallBack", obj.toString());
        } catch (Exception ex) {

        }
    }
}
