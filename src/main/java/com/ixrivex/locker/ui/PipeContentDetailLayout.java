/*
 * Shows a recommended item's web page inside a lock-screen panel, with buttons to like or unlike
 * it, report it, share it, close the panel or move on to the next recommendation. `loadItem` takes
 * an item from `UserRecommendService`, loads its recommend URL into the WebBrowser and sets the
 * like buttons from its liked status. `onClick` handles both the panel's own buttons and the
 * buttons of the share dialog it creates, and reads the token of the current item. Whether the
 * panel takes touches depends on its clickable flag, and its mask opacity is scaled by
 * `setMaskAlpha`.
 */
package com.ixrivex.locker.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ReportAction;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.action.ZambiaAction;
import com.ixrivex.locker.adapter.ReportAdapter;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.service.UserRecommendService;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.Logger;

public class PipeContentDetailLayout extends RelativeLayout implements
		View.OnClickListener {
	private static final String TAG = "PipeContentDetailLayout";
	/**
	 * Last URL passed to the WebBrowser by `loadUrl`, kept so the same address is not loaded twice
	 * in a row.
	 */
	private String url;
	private View zam,next_recommend,zam_N, share, title_left_RL,title_right_RL,report;
	private EditText editText_report_content;
	/**
	 * Found by the same view id as `mWebView`, so both fields refer to one WebBrowser: `loadUrl`
	 * loads through this one, and the progress listener is set on the other.
	 */
	private WebBrowser webview;
	private ImageView loadingImage;
	private RotateAnimation loadingAnimation;
	private RelativeLayout recomment_webview_loading;
	private ReportAction reportAction;
	private ReportAdapter reportAdapter;
	/**
	 * Current item; `initView` sets it to an empty entity and `loadItem` replaces it. Click
	 * handling reads its token and puts it into share intents.
	 */
	LockerMessageEntity lockerMessage;
	private RelativeLayout maskLayout;
	private Context context;
	private ImageView zambia_IV_N_collect;
	private AnimationDrawable animationDrawable;
	private Button report_submit_default, report_submit;
	/**
	 * Report dialog, built anew on each `showDialog` call and also handed to the report adapter.
	 */
	Dialog dialog;
	/**
	 * Share dialog, built anew on each `showDialog_share` call; each share button dismisses it
	 * before leaving.
	 */
	private Dialog dialog_share;
	private GridView reportView;
	WebBrowser mWebView;


	/**
	 * Clickable is set to false here, so `dispatchTouchEvent` drops every touch until some caller
	 * makes the panel clickable.
	 */
	public PipeContentDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// 响应不了事件
		setClickable(false);

		// 加载布局
		LayoutInflater.from(context).inflate(R.layout.pipe_content_detail_layout, this);

		maskLayout = (RelativeLayout) findViewById(R.id.pipe_content_detail_mask_layout);
		initView();
	}

	/**
	 * Finds the views, sets this layout as click listener for the toolbar buttons, and starts a
	 * `ReportAction` bound to the report adapter. It then picks the online or offline view state,
	 * and starts the loading spinner and the page-progress listener.
	 */
	public void initView() {


		webview = (WebBrowser) findViewById(R.id.pipe_content_detail_webview);

		//推荐页
		next_recommend = findViewById(R.id.next_recommend_TV);
		next_recommend.setOnClickListener(this);
		title_left_RL =  findViewById(R.id.title_left_RL);
		title_left_RL.setOnClickListener(this);
		title_right_RL = findViewById(R.id.title_right_IV);
		title_right_RL.setOnClickListener(this);
		report = findViewById(R.id.image_report);
		report.setOnClickListener(this);
		zam = findViewById(R.id.zambia_IV);
		zam.setOnClickListener(this);

		zam_N = findViewById(R.id.zambia_IV_N);
		zam_N.setOnClickListener(this);
		zambia_IV_N_collect = (ImageView) findViewById(R.id.zambia_IV_N_collect);
		share = findViewById(R.id.share_IV);
		share.setOnClickListener(this);
		recomment_webview_loading = (RelativeLayout) findViewById(R.id.recomment_webview_loading);
		loadingImage = (ImageView)findViewById(R.id.recomment_webview_loading_image);

		mWebView = (WebBrowser) findViewById(R.id.pipe_content_detail_webview);
		lockerMessage = new LockerMessageEntity();
		reportAdapter = new ReportAdapter(context);
		reportAction = new ReportAction(context, reportAdapter,"report");
		reportAction.start();




		//网络没有连接，显示网络不通图标
		if(DeviceUtil.isNetOk(context)){
			findViewById(R.id.next_recommend_TV).setVisibility(View.VISIBLE);
			findViewById(R.id.recommend_network_tips).setVisibility(View.GONE);
			findViewById(R.id.recommend_web_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.next_recommend_TV).setVisibility(View.GONE);
			findViewById(R.id.recommend_network_tips).setVisibility(View.VISIBLE);
			findViewById(R.id.recommend_web_layout).setVisibility(View.GONE);
		}

		View network = findViewById(R.id.recommend_network_button);
		// Retry button: on success it shows the loading cover and loads the next recommended item.
		// On failure it shows a top toast and keeps the web area and the next button hidden.
		network.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(DeviceUtil.isNetOk(context)){
					recomment_webview_loading.setVisibility(View.VISIBLE);
					recomment_webview_loading.setEnabled(true);
					findViewById(R.id.recommend_web_layout).setVisibility(View.VISIBLE);
					loadItem(UserRecommendService.getInstance().getNextLockerMessage());
					findViewById(R.id.recommend_network_tips).setVisibility(View.GONE);
					findViewById(R.id.next_recommend_TV).setVisibility(View.VISIBLE);

				}else{
					SlideMenuActivity.getInstance().showTopToast(String.valueOf(context.getText(R.string.pull_to_refresh_network_error)));
					findViewById(R.id.recommend_web_layout).setVisibility(View.GONE);
					findViewById(R.id.next_recommend_TV).setVisibility(View.GONE);
				}
			}
		});
		
		//添加刷新动画
		loadingAnimation = new RotateAnimation(0F, 3600F,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		loadingAnimation.setDuration(20000);
		loadingAnimation.setRepeatMode(Animation.INFINITE);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
		loadingImage.startAnimation(loadingAnimation);
		

		mWebView.setWebChromeClient(new WebChromeClient() {
			// Shows the loading cover up to half progress and hides it after, so at 30 the cover
			// is visible and at 70 it is gone.
			public void onProgressChanged(WebView view, int _progress) {
				if(_progress<=50){
					recomment_webview_loading.setVisibility(VISIBLE);
				}else{
					recomment_webview_loading.setVisibility(GONE);
				}
				super.onProgressChanged(view, _progress);
			}
		});

	}

	// 设置当前可滑动的pipe
	public void loadItem(LockerMessageEntity lockerMessage) {
		// A null item is ignored, so the previous item and page stay on screen.
		if (lockerMessage != null) {
			this.lockerMessage = lockerMessage;

			String url = lockerMessage.getRecommend_url();
			loadUrl(url);

			// 设置收藏显示
			String likedstate = lockerMessage.getLikedstatus();
			// Status "1" shows the like button and hides the liked state; "2" shows the liked
			// button. Any other value leaves the buttons as they were.
			if (likedstate.equals("1")) {
				zam.setVisibility(View.VISIBLE);
				zam_N.setVisibility(View.GONE);
				zambia_IV_N_collect.setVisibility(View.GONE);
				zam.setFocusable(true);
				zam_N.setFocusable(false);
			} else if (likedstate.equals("2")) {
				zam.setVisibility(View.GONE);
				zam_N.setVisibility(View.VISIBLE);
				zam.setFocusable(false);
				zam_N.setFocusable(true);
			}
		}
	}

	public void loadUrl(String url) {
		// Skips null and any URL equal to the last requested one or to the page already shown. For
		// example, calling twice with the same address loads it only once.
		if (url != null && !url.equals(this.url)&&!(url.equals(webview.getUrl()))) {
			this.url = url;
			webview.loadUrl(url);
		}
	}

	// 点击事件处理
	@Override
	public void onClick(View arg0) {
		Resources res = context.getResources();
		int likestatus;

		//打点用信息
		this.lockerMessage.setShareSource(1);
		switch (arg0.getId()) {
			case R.id.share_IV:
				// 打点事件推送
				EventStatService.pushEvent("share_recommend_pipeClockRecommend",null);
				showDialog_share();

				break;
			case R.id.title_left_RL:
				Toast.makeText(context,"title_left_RL!",Toast.LENGTH_SHORT).show();
				break;

			// Close: ends the detail page statistic, starts the recommend page one, and asks the
			// static handler of `PipeClockRecommendLayout` to run its close animation.
			case R.id.title_right_IV:
				// 打点事件推送
				EventStatService.pushEvent("close_recommend_pipeClockRecommend", null);
				EventStatService.onPageEnd("PIPECONTENTDETAILLAYOUT");
				EventStatService.onPageStart("PIPECLOCKRECOMMEND");
				PipeClockRecommendLayout.handler.sendEmptyMessage(PipeClockRecommendLayout.HANDLER_ANIM_CLOSE);
				break;

			case R.id.zambia_IV:
				// 打点事件推送
				EventStatService.pushEvent("collection_recommend_pipeClockRecommend",null);
				Log.e("token", "token" + lockerMessage);
				String token = lockerMessage.getToken();
				// A null or empty token sends nothing and shows a retry toast. Either way the
				// focus still moves from the like button to the liked button below.
				if (token != null) {
					if (!token.isEmpty()) {
						// Status 2 is sent when liking and 1 when unliking, the reverse of the
						// "1"/"2" values `loadItem` reads.
						likestatus = 2;
						new ZambiaAction(context, token, likestatus).start();
						//更新用户信息
						new com.ixrivex.locker.action.UserSlideInfoAction(
								SlideMenuActivity.getInstance(),
								SlideMenuActivity.getInstance().getWindow().getDecorView()).start();

						zam_N.setVisibility(View.VISIBLE);
						zambia_IV_N_collect.setVisibility(View.VISIBLE);

						// The collect image's background must be an AnimationDrawable for this
						// cast; one-shot makes the started animation stop after a single pass.
						animationDrawable = (AnimationDrawable) zambia_IV_N_collect.getBackground();
						if (!animationDrawable.isRunning()) {
							animationDrawable.start();
						}
						animationDrawable.setOneShot(true);

						zam.setVisibility(View.GONE);
					} else {
						SlideMenuActivity.getInstance().showTopToast(
								res.getString(R.string.play_try_Agin));
					}
				} else {
					SlideMenuActivity.getInstance().showTopToast(
							res.getString(R.string.play_try_Agin));
				}

				zam.setFocusable(false);
				zam_N.setFocusable(true);
				break;
			case R.id.zambia_IV_N:
				// 打点事件推送
				EventStatService.pushEvent("cancel_collection_recommend_pipeClockRecommend",null);
				
				// Unlike follows the same token checks as like, sends status 1, hides the liked
				// state and shows the like button again.
				String token2 = lockerMessage.getToken();
				if (token2 != null) {
					if (!token2.isEmpty()) {
						likestatus = 1;
						new ZambiaAction(context, token2, likestatus).start();

						//更新用户信息
						new com.ixrivex.locker.action.UserSlideInfoAction(
								SlideMenuActivity.getInstance(),
								SlideMenuActivity.getInstance().getWindow().getDecorView()).start();
						
						zam_N.setVisibility(View.GONE);
						zambia_IV_N_collect.setVisibility(View.GONE);
						zam.setVisibility(View.VISIBLE);
					} else {
						SlideMenuActivity.getInstance().showTopToast(
								res.getString(R.string.play_try_Agin));
					}
				} else {
					SlideMenuActivity.getInstance().showTopToast(
							res.getString(R.string.play_try_Agin));
				}
				zam.setFocusable(true);
				zam_N.setFocusable(false);
				break;
			case R.id.image_report:
				// 打点事件推送
				EventStatService.pushEvent("report_recommend_pipeClockRecommend",null);
				showDialog();
				break;
			case R.id.next_recommend_TV:
				// 打点事件推送
				EventStatService.pushEvent("next_recommend_pipeClockRecommend",null);
				// Same network split as the retry button, but without showing the loading cover.
				if(DeviceUtil.isNetOk(context)){
					findViewById(R.id.recommend_web_layout).setVisibility(View.VISIBLE);
					loadItem(UserRecommendService.getInstance().getNextLockerMessage());
					findViewById(R.id.next_recommend_TV).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.recommend_network_tips).setVisibility(View.VISIBLE);
					findViewById(R.id.recommend_web_layout).setVisibility(View.GONE);
					findViewById(R.id.next_recommend_TV).setVisibility(View.GONE);
				}
				break;
			case R.id.share_wx_RL:
				// Each share target dismisses the dialog, calls `screenUnlock`, and starts
				// `BridgeActivity` with a "statue" extra naming the target plus the current item.
				// NEW_TASK lets the start work from a non-Activity context.
				dialog_share.dismiss();
				PipeService.getInstance().screenUnlock();
				Intent intent = new Intent(getContext(),BridgeActivity.class);//判断是分享到微信，微信朋友圈，QQ
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("statue",BridgeActivity.WX_SHARE);
				intent.putExtra("lockerMessage",lockerMessage);
				getContext().startActivity(intent);
				break;
			case R.id.share_wx_friends_RL:
				dialog_share.dismiss();
				PipeService.getInstance().screenUnlock();
				Intent intent_f = new Intent(getContext(),BridgeActivity.class);//判断是分享到微信，微信朋友圈，QQ
				intent_f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent_f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_f.putExtra("statue",BridgeActivity.WX_F_SHARE);
				intent_f.putExtra("lockerMessage",lockerMessage);
				getContext().startActivity(intent_f);
				break;
			case R.id.share_qq_RL:
				dialog_share.dismiss();
				PipeService.getInstance().screenUnlock();
				Intent intent_qq = new Intent(getContext(),BridgeActivity.class);//判断是分享到微信，微信朋友圈，QQ
				intent_qq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent_qq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_qq.putExtra("statue",BridgeActivity.QQ_SHARE);
				intent_qq.putExtra("lockerMessage",lockerMessage);
				getContext().startActivity(intent_qq);
				break;
		}
	}

	public void startIntent(Intent intent) {

	}

	/**
	 * Builds a full-width dialog at the bottom of the screen with a system-alert window type. It
	 * passes the grid, both submit buttons, the text field and the dialog to the report adapter
	 * before showing it. Any exception is logged with its message instead of being thrown.
	 */
	private void showDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			View dialog_view = inflate(getContext(), R.layout.report_dialog,
					null);
			builder.setView(dialog_view);
			dialog = builder.create();

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dialogWindow.setBackgroundDrawable(getResources().getDrawable(
					R.color.pipe_black_color));
			dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

			report_submit_default = (Button) dialog_view
					.findViewById(R.id.report_submit_default);
			report_submit = (Button) dialog_view
					.findViewById(R.id.report_submit);
			editText_report_content = (EditText) dialog_view
					.findViewById(R.id.editText_report_content);
			reportView = (GridView) dialog_view
					.findViewById(R.id.gridView_report);
			reportAdapter.setGridView_report(reportView,
					report_submit_default, report_submit,
					editText_report_content,dialog, null);

			reportView.setAdapter(reportAdapter);
			if(dialog!=null){ dialog.show();}

		} catch (Exception e) {
			if(e!=null){
			Logger.e(TAG, e.getMessage());}
		}
	}

	/**
	 * Builds the share dialog the same way as the report dialog and routes its three target
	 * buttons back to `onClick`. Failures are logged, not thrown.
	 */
	private void showDialog_share() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			View dialog_view = inflate(getContext(), R.layout.share_dialog,
					null);
			builder.setView(dialog_view);
			dialog_share = builder.create();
			Window dialogWindow = dialog_share.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);			
			
			
		dialog_view.getLayoutParams();
		dialog_view.getLayoutParams();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);	//设置为系统对话框
        
        dialog_view.findViewById(R.id.share_wx_RL).setOnClickListener(this);
        dialog_view.findViewById(R.id.share_wx_friends_RL).setOnClickListener(this);
        dialog_view.findViewById(R.id.share_qq_RL).setOnClickListener(this);
        
        	if(dialog_share!=null){ dialog_share.show();}
        	
        } catch (Exception e) {
        	if(e!=null){
        	Logger.e(TAG, e.getMessage());}
        }
    }


	/**
	 * When not clickable, returns false without dispatching, so neither this panel nor its
	 * children receive the touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isClickable()) {
			return super.dispatchTouchEvent(ev);
		} else {
			return false;
		}
	}

	/**
	 * When not clickable, every touch is taken from the children.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isClickable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps an input of 0 to 1 onto an opacity of 0 to 0.8; for example, 0.5 gives 0.4.
	 */
	public void setMaskAlpha(float alpha) {
		// alpha取值0～1
		maskLayout.setAlpha(0.8f * alpha);
	}

	/**
	 * Returns the scaled opacity, so feeding it back to `setMaskAlpha` shrinks it again: 0.4
	 * becomes 0.32.
	 */
	public float getMaskAlpha() {
		return maskLayout.getAlpha();
	}

}
