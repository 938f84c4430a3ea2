/*
 * Loads express feed ads through the ad SDK, renders each one, and keeps each rendered view in a
 * queue until the game asks to show one. All state is static, and init must run first because it
 * sets the activity and container that load, showAd, removeAd and the listeners use. Control runs
 * from init to load, then to bindData for each returned ad; onRenderSuccess then queues the view.
 * showAd takes one queued view and adds it to the container, and removeAd takes every shown view
 * away again. Each SDK event is reported to Unity through calljs as a JSON message tagged type
 * "2".
 */
package com.pelrovel.killfarm.ttunion;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelrovel.killfarm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public class Feed{

	private static MainActivity _activity=null;
	private static ImageView _img;
	private static Button _creativeBtn;
	private static Button _trsBtn;
	private static TextView _title;
	private static TextView _description;
	static ViewGroup _container;

	/**
	 * Holds rendered ad views waiting to be shown. Only onRenderSuccess adds to it and each showAd
	 * call takes one out, so a queued view is shown once at most.
	 */
	static Queue<View> _feedAdDatas = new LinkedList<View>(); //view的缓冲池

	static int _reqAdCount = 1;
	static String _codeId = "938826037";
	/**
	 * Target vertical position for the next shown ad. init sets it to the container height and
	 * showAd overwrites it with py.
	 */
	static private float posY;

	/**
	 * _feedView is the most recently shown view and _viewList holds every view added since the
	 * last removeAd; removeAd clears both.
	 */
	static private View _feedView=null;
	static private List<View> _viewList = new ArrayList<View>();
	static private boolean  _imgSuccessed=false;

	private static float disX = 0;

	/**
	 * Must be called before any other method here, once MainActivity.app and
	 * MainActivity.container exist. It reads the container height, so if it is called before
	 * layout, posY starts at 0.
	 */
	public static void init(String codeId,int reqAdCount){

		_activity=MainActivity.app;
		_container = MainActivity.container;
		_codeId = codeId; 
		_reqAdCount = reqAdCount;
		posY = _container.getHeight();
		load();
	}
	
	/**
	 * Posts the request to the UI thread. The accepted size is 640 wide with height 0, and the SDK
	 * is asked for _reqAdCount ads.
	 */
	public static void load(){
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdSlot adSlot = new AdSlot.Builder()
						.setCodeId(_codeId)
						.setSupportDeepLink(true)
						.setExpressViewAcceptedSize(640, 0)
						.setAdCount(_reqAdCount)
						.build();
				
				TTMain.getDefaultAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
						@Override
						public void onError(int code, String message) {
							calljs("onLoadError","code",code+"","message",message);
							showToast(message);
						}
						
						@Override
						public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
							// An empty result is reported as a load error with a single text
							// parameter rather than the code and message pair that onError sends.
							if (ads == null || ads.isEmpty()) {
								calljs("onLoadError","on FeedAdLoaded: ad is null!");
								showToast("on FeedAdLoaded: ad is null!"); 
								return;
							}
							// onLoaded only means the ads arrived. A view reaches the queue only
							// when its render succeeds, so a showAd right after onLoaded may find
							// nothing to show.
							for (TTNativeExpressAd ad:ads) {
								bindData(ad);
							}
							calljs("onLoaded");
						}
				});	
				
	            
			}
		});		
        
	}
	 
	 
	/**
	 * Shows one queued view at target position py. If no rendered view is waiting, nothing is
	 * shown and no callback is sent.
	 */
	public static void showAd(float px,float py)
	{
		Log.i("Feed","showAd: 1++++++++++++++++++++++++++++++++++"+px+", "+py);
		

		posY = py;
		_activity.runOnUiThread(new Runnable() {
	    	@Override
            public void run(){
	    		
	    		View feedAdView = _feedAdDatas.poll(); //从缓冲池中取出一条
	    		if(feedAdView==null){
	    			return;
	    		}
	    		
	    		_viewList.add(feedAdView);
	    		_feedView=feedAdView;
	    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    		// bindData left the scaled ad height oy in the translation, so the result is py -
	    		// oy. With py 1920 and oy 607.5, the view is shifted 1312.5 px down, which is one
	    		// ad height above py.
	    		feedAdView.setTranslationY(posY-feedAdView.getTranslationY());
	    		_container.addView(feedAdView, layoutParams);	

	    		
	    	}
		});	 
	}
	
	/**
	 * Removes every feed view shown since the last call, not only the latest one, and empties the
	 * tracking list.
	 */
	public static void removeAd(){
		_activity.runOnUiThread(new Runnable() {
	    	@Override
            public void run(){
	    		 if (_feedView != null) {
	    			 _container.removeView(_feedView);
	    			 _feedView = null;
	             }	    		 
	    		
	    		for(int i=0;i<_viewList.size();i++){
	    			 _container.removeView(_viewList.get(i));
	    		}
	    		_viewList.clear();
	    	}
		});	 
	}
	
	
	
	/**
	 * These setters change the template views directly and do not switch to the UI thread, so
	 * callers must already be on it. Sizes are in pixels, and an unset view field throws
	 * NullPointerException.
	 */
	public static void setTitle(int size, int color) {
		_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		_title.setTextColor(color);
	}

	public static void setTitleSize(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		_title.setLayoutParams(params);
	}

	public static void setDescription(int size, int color) {
		_description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		_description.setTextColor(color);
	}

	public static void setDescriptionSize(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		_description.setLayoutParams(params);
	}

	public static void setCreativeBtnText(int size, int color) {
		_creativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		_creativeBtn.setTextColor(color);
	}

	/**
	 * Requires the button background to be a GradientDrawable; any other drawable makes the cast
	 * throw ClassCastException.
	 */
	public static void setCreativeBtnBackground(int color) {		
        ((GradientDrawable) _creativeBtn.getBackground()).setColor(color);    
	}

	/**
	 * Besides the button, _trsBtn is sized 640 wide and nine times h tall with a -400 top margin.
	 * For example, h = 80 gives a 720-px-tall view pulled 400 px up.
	 */
	public static void setCreativeBtnSize(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		_creativeBtn.setLayoutParams(params);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(640, h*9);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		params2.topMargin=-400;
		_trsBtn.setLayoutParams(params2);
	}
	
	public static void setImageViewSize(int w, int h) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		_img.setLayoutParams(params);
	}
	
	
	/**
	 * Returns true as soon as the render work is posted. True therefore means only that ad was
	 * non-null, not that rendering succeeded.
	 */
	static boolean bindData(TTNativeExpressAd ad){

		if(ad==null){
			return false;
		}
		
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				ad.render();
				ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				    @Override
				    public void onAdClicked(View view, int type) {
				    	if (ad != null) {
				    		calljs("onFeedAdClicked");
				        }
				    }

				    @Override
				    public void onAdShow(View view, int type) {
				    	if (ad != null) {
				    		calljs("onFeedAdShow");
				        }
				    }

				    @Override
				    public void onRenderFail(View view, String msg, int code){
				    	calljs("onRenderFail","code",code+"","message",msg);
				    }

				    @Override
				    public void onRenderSuccess(View view, float width, float height) {
				    	Log.i("Feed", "1_container size = (" + _container.getWidth() + ", " + _container.getHeight() + ")");				    	
				    	// Scales the rendered height to the container width while keeping the ad's
				    	// aspect ratio: a 640x360 render in a 1080-wide container gives oy =
				    	// 607.5.
				    	float oy = height/width*_container.getWidth();
				    	calljs("onFeedRenderSuccess",oy+"");

						// The translation stores oy for showAd, which subtracts it from the target
						// position. The view becomes showable only at this point.
						view.setTranslationY(oy);
						_feedAdDatas.offer(view);
				    }
				});
				
			}
		});		
		return true;
		
	}
	
	static void showToast(String content){
		Log.i("csj","content = "+content);
	}
	/**
	 * Joins the parameters with commas into paramStr and sends {type "2", func, errCode "0",
	 * paramStr} to OnAdCallBack on the Unity object MainActivity.goName. For example,
	 * ("onLoadError","code","5","message","x") gives "code,5,message,x", and no parameters give an
	 * empty string. If building the JSON throws, nothing is sent.
	 */
	static void calljs(String func, String... param){
		int paramLen = param.length;
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "2");
			obj.put("func", func);
			obj.put("errCode", "0");
			String paramStr = "";
			if (paramLen != 0) {
				for (int i = 0; i < paramLen; i++) {
					paramStr += (param[i]+",");
				}
				paramStr = paramStr.substring(0, paramStr.length() - 1);
			}
			obj.put("paramStr", paramStr);
			Log.i("calljs ","paramStr : paramStr = " + paramStr);
			UnityPlayer.UnitySendMessage(MainActivity.goName,"OnAdCallBack", obj.toString());
		}catch (Exception ex) {
			
		}
	}

	public static void setImg(Bitmap bitmap){
		_img.setImageBitmap(bitmap);
	}
	
	/**
	 * With customStyle, the ad's filter words feed a DislikeDialog, and no dialog is attached when
	 * there are no words; otherwise the SDK's default dislike popup is used. In both cases,
	 * choosing a reason calls removeAd, which removes every shown feed view, not only this ad's.
	 */
	private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		if (customStyle) {
			//使用自定义样式
			List<FilterWord> words = ad.getFilterWords();
			if (words == null || words.isEmpty()) {
				return;
			}

			final DislikeDialog dislikeDialog = new DislikeDialog(_activity, words);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//用户选择不喜欢原因后，移除广告展示
					removeAd();
				
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		//使用默认模板中默认dislike弹出样式
		ad.setDislikeCallback(_activity, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value) {
				//点击某个选项后回调，点击后立刻移除
				removeAd();
			}

			@Override
			public void onCancel() {
			}
		});
	}


}
