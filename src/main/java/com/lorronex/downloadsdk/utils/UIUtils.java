/*
 * Static helpers that turn a download's state into Android view changes and act on taps of its
 * download button. clickDownBtn reads the bean's DownloadState and sends it to Utils or
 * DownloadUtils to pause, resume, install, open or start a download. The two setDownBtnView
 * overloads render the same states: one only as a button label, colour and enabled flag, the other
 * also as ring progress, swapped icons and styled texts. setAppListItemView fills an
 * ApplistViewHolder row from a V4DownloadInfoEntity, and showBottomPopup with setBackgroundAlpha
 * dims the window while a bottom popup is open. No static fields hold state, so every call works
 * only from the arguments it receives.
 */
package com.lorronex.downloadsdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.download.DownloadState;
import com.lorronex.downloadsdk.download.DownloadUtils;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.V4DownloadInfoEntity;
import com.ixrivex.locker.ui.drawable.RoundProgressBar;
import com.ixrivex.locker.util.ImageDownloader;
import com.ixrivex.locker.util.LogUtil;

/**
 * Holder of static helpers only; the class-wide NewApi suppression covers each platform call below
 * without per-method checks.
 */
@SuppressLint("NewApi")
public final class UIUtils {
	/**
	 * The private constructor keeps the class from being instantiated, since every member is
	 * static.
	 */
	private UIUtils()
	{
		
	}
	/**
	 * Returns true only for a non-null Activity that is not finishing; any other Context, such as
	 * an Application or Service context, gives false even though it is alive.
	 */
	public static boolean isActivityValid(Context context) {
		if (context != null) {
			if ((context instanceof Activity)) {
				Activity activity = (Activity) context;
				if (activity.isFinishing()) {

					return false;
				}

				return true;
			}
		}

		return false;
	}
	
    /**
     * Returns null and shows nothing when activity, layout or parent is null. A pop passed in is
     * reused, and the returned instance should be kept and passed back on the next call; without
     * one, a full-width, wrap-height, focusable popup is created.
     */
    public static PopupWindow showBottomPopup(Activity activity, View layout,
            View parent, PopupWindow pop) {
        if ( activity == null || layout == null || parent == null) {
            return null;
        }
        
        if (pop == null) {
            pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
        }
        
        // Content is set again even on a reused popup, so a passed-in pop always shows the layout
        // given in this call.
        pop.setContentView(layout);
        // On older Android versions a PopupWindow only dismisses on an outside touch when it has a
        // background, so an empty BitmapDrawable is set together with setOutsideTouchable.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dimming happens after the popup is shown and lowers the whole activity window to 60%
        // opacity.
        setBackgroundAlpha(activity.getWindow(), 0.6f);
        
        // Each dismissal, whether from an outside touch, back key or code, restores full opacity;
        // setting the listener replaces any listener a reused pop already had.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	setBackgroundAlpha(activity.getWindow(), 1.0f);
            }
        });
        return pop;
    }
    
    /**
     * Alpha runs from 0.0 (fully transparent) to 1.0 (opaque) and applies to the whole window. The
     * attributes are read, changed and written back because the change only takes effect through
     * setAttributes. window must not be null.
     */
    public static void setBackgroundAlpha(Window window, float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }
    
    /**
     * Handles a tap on the download button by state; null context or bean does nothing. The
     * state-to-action mapping matches the labels that setDownBtnView shows, so a change to one
     * needs the same change in the other.
     */
    public static void clickDownBtn(Context context, BaseDownloadBean downloadBean) {
        if (context == null || downloadBean == null) {
            return;
        }

        LogUtil.e("---------->download" + downloadBean.getUUID());
        if (null != downloadBean.getUUID()) {
            LogUtil.e("11111111111111111111");
        }
		downloadBean.getAppid();
        // WAITING and PREPARE have no case and fall to the empty default, so taps while queued do
        // nothing; setDownBtnView also disables the button in those states.
        switch (downloadBean.getDownloadState()) {
			case STATE_INIT:
                LogUtil.e("---------->init");
                LogUtil.e(downloadBean.getPath() + "  "
						+ downloadBean.getFilename());

				// An app installed at this version or newer shows "open", so the tap opens it.
				if (Utils.isUpdate(context, downloadBean.getStr1(), downloadBean.getInt1()) == 0) {
					Utils.startApp(context, downloadBean.getStr1());
					break;
				}
				// When the app still needs installing, a file already on disk is installed instead
				// of being fetched again.
				boolean isFileClue = Utils.isFileExist(downloadBean.getPath(),
						downloadBean.getFilename());
				if (isFileClue) {
					// Installation takes Constant.PATH as the directory and the bean's file name,
					// while the existence check above uses the bean's own path.
					Utils.installFile(context, Constant.PATH,
							downloadBean.getFilename());
				} else {
					// With no file on disk the download starts; the three trailing arguments are
					// passed as false, null, null, the same as in every other downloadFile call
					// here.
					Utils.downloadFile(context, downloadBean,
							false, null, null);
				}

				break;

            // A tap while downloading pauses the task identified by the bean's UUID.
            case STATE_DOWNING:
                LogUtil.e("---------->pause");
                DownloadUtils.pauseNomalTask(context, downloadBean.getUUID());
                break;

            // Paused and failed downloads are both resumed through the same downloadFile call that
            // starts a new download.
            case STATE_PAUSE:
                LogUtil.e("---------->pause");
                Utils.downloadFile(context, downloadBean, false, null, null);
                break;

            case STATE_FAILED:
                Utils.downloadFile(context, downloadBean, false, null, null);
                break;

            case STATE_FINISH:
                // File existence is checked before the version check, even when the app is then
                // only opened.
                boolean isFileExist = Utils.isFileExist(downloadBean.getPath(),
                        downloadBean.getFilename());
                int update = Utils.isUpdate(context, downloadBean.getStr1(),
                        downloadBean.getInt1());
                // isUpdate result 0 opens the app; every other value installs the file if it is
                // still present, or downloads it again if it was removed after finishing.
                switch (update) {
                    case 0:
                        Utils.startApp(context, downloadBean.getStr1());
                    break;

                default:
                    if (isFileExist) {
                        LogUtil.e("---------->install"
                                + downloadBean.getPath()
                                + downloadBean.getFilename());
                        Utils.installFile(context, Constant.PATH, downloadBean.getFilename());
                    } else {
                        Utils.downloadFile(context, downloadBean, false, null, null);
                    }
                    break;
                }
            break;

            default:
            break;
        }
    }

    /**
     * Sets only label, colour and enabled flag of a plain button from the bean's state; null
     * context, button or bean leaves the button untouched.
     */
    @SuppressLint("NewApi")
    public static void setDownBtnView(Context context, TextView downBtn,
            BaseDownloadBean downloadBean) {
        if (context == null || downBtn == null || downloadBean == null) {
            return;
        }
        int update;
        int text;
        int textColor;
        switch (downloadBean.getDownloadState()) {
            // WAITING and PREPARE share one look and disable the button, so clickDownBtn is not
            // reached while a task is queued.
            case STATE_WAITING:
            case STATE_PREPARE:
                downBtn.setText(R.string.waitting);
                downBtn.setTextColor(Color.GRAY);
                downBtn.setEnabled(false);
                break;
            case STATE_DOWNING:
                downBtn.setText(R.string.pause);
                downBtn.setTextColor(Color.GRAY);
                downBtn.setEnabled(true);
                break;
            case STATE_PAUSE:
                downBtn.setText(R.string.Continue);
                downBtn.setTextColor(Color.WHITE);
                downBtn.setEnabled(true);
                break;
            case STATE_FAILED:
                downBtn.setText(R.string.retry);
                downBtn.setTextColor(Color.WHITE);
                downBtn.setEnabled(true);
                break;
            // For a finished download the label comes from isUpdate: 0 shows open, 1 shows update,
            // anything else install.
            case STATE_FINISH:
                update = Utils.isUpdate(context, downloadBean.getStr1(),
                        downloadBean.getInt1());
                switch (update) {
                    case 0:
                        text = R.string.open;
                        // These are colour resource ids, not ARGB values, so they are resolved
                        // through getResources().getColor below; the other branches pass Color
                        // constants straight to setTextColor.
                        textColor = R.color.white;
                    break;
                    case 1:
                        text = R.string.update;
                        textColor = R.color.white;
                    break;
                    default:
                        text = R.string.install;
                        textColor = R.color.title_bgcolor;
                    break;
                }
                downBtn.setText(text);
                downBtn.setTextColor(downBtn.getResources().getColor(textColor));
                downBtn.setEnabled(true);
            break;
            // The default branch, reached for STATE_INIT and any other state not listed, picks the
            // label the same way but leaves the text colour as it was, so a reused button keeps
            // the colour from its previous state.
            default:
                update = Utils.isUpdate(context, downloadBean.getStr1(),
                        downloadBean.getInt1());
                switch (update) {
                    case 0:
                        text = R.string.open;
                    break;
                    case 1:
                        text = R.string.update;
                    break;
                    default:
                        text = R.string.install;
                    break;
                }
                downBtn.setText(text);
                downBtn.setEnabled(true);
            break;
        }
    }

    /**
     * Full rendering for a card with a ring progress bar: only context, downBtn and downloadBean
     * are null-checked, so every other view argument must be non-null. Per state it sets ring
     * progress, shows one of the start, pauss, install and open icons, styles tv and tv_net,
     * chooses among spee, wifi and update texts, and colours view1 to view3.
     */
    public static void setDownBtnView(Context context, TextView downBtn,
                                      BaseDownloadBean downloadBean,RoundProgressBar rpb, ImageView start,ImageView pauss,
                                      ImageView install,ImageView open,TextView tv,TextView tv_net,
                                      TextView spee1,TextView wifi1,
                                      TextView update1,TextView spee2,TextView wifi2,
                                      TextView update2,TextView view1,TextView view2,
                                      TextView view3) {
        if (context == null || downBtn == null || downloadBean == null) {
            return;
        }
        int update;
        int progress = 0;
        int text;
        
        switch (downloadBean.getDownloadState()) {
            // Waiting and preparing only reset the ring and the button; icons, texts and bars keep
            // whatever the previous state left on them.
            case STATE_WAITING:
            case STATE_PREPARE:
                progress = 0;
                rpb.setProgress(progress);
                downBtn.setText(R.string.waitting);
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.color9));
                
                downBtn.setEnabled(false);
                
                break;
            case STATE_DOWNING:
            	long contentLength1 = downloadBean.getContentLength();
                long currentLength1 = downloadBean.getCurrentLength();
                // Percent is bytes done times 100 over total, using long arithmetic before the int
                // cast; 3,000,000 of 12,000,000 bytes gives 25, and an unknown total of 0 gives 0
                // instead of dividing by zero.
                progress = (int) (contentLength1 != 0 ? currentLength1 * 100 / contentLength1 : 0);
                // A download under 1% would show an empty ring, so it is shown as 5; for example
                // 40,000 of 10,000,000 bytes computes to 0 and is shown as 5.
                if(progress==0){
                	progress =5;
                	rpb.setProgress(progress);
                }else{
                	rpb.setProgress(progress);
                }
                
                downBtn.setText(R.string.pause);
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.color9));
                downBtn.setEnabled(true);

                start.setVisibility(View.GONE);
                pauss.setVisibility(View.VISIBLE);
                install.setVisibility(View.GONE);
                open.setVisibility(View.GONE);
                // setFlags replaces all paint flags, so this also clears any strike-through that a
                // finished or installed state set on these texts earlier.
                tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
                tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                tv.setTextColor(context.getResources()
                		.getColor(R.color.color3));
                tv_net.setTextColor(context.getResources()
                		.getColor(R.color.color3));
                spee1.setVisibility(View.VISIBLE);
                wifi1.setVisibility(View.GONE);
                update1.setVisibility(View.GONE);
                spee2.setVisibility(View.VISIBLE);
                wifi2.setVisibility(View.GONE);
                update2.setVisibility(View.GONE);
                view1.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view2.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view3.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                
                break;
            case STATE_PAUSE:
            	// Pause uses the same percent formula but without the minimum of 5, so a pause
            	// under 1% shows an empty ring.
            	long contentLength2 = downloadBean.getContentLength();
                long currentLength2 = downloadBean.getCurrentLength();
                progress = (int) (contentLength2 != 0 ? currentLength2 * 100 / contentLength2 : 0);
                rpb.setProgress(progress);
                
                downBtn.setText(R.string.Continue);
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.error_text_color));
                downBtn.setEnabled(true);
                

                start.setVisibility(View.VISIBLE);
                pauss.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                open.setVisibility(View.GONE);
                // Unlike the downloading and failed branches, pause resets paint flags but leaves
                // the text colours of tv and tv_net as they were.
                tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
                tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                spee1.setVisibility(View.VISIBLE);
                wifi1.setVisibility(View.GONE);
                update1.setVisibility(View.GONE);
                spee2.setVisibility(View.VISIBLE);
                wifi2.setVisibility(View.GONE);
                update2.setVisibility(View.GONE);
                view1.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view2.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view3.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                break;
            case STATE_FAILED:
            	// A failed download shows an empty ring whatever number of bytes was received.
            	progress = 0;
                rpb.setProgress(progress);
                downBtn.setText(R.string.retry);
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.error_text_color));
                downBtn.setEnabled(true);
                
                

                start.setVisibility(View.VISIBLE);
                pauss.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                open.setVisibility(View.GONE);
                tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
                tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                tv.setTextColor(context.getResources()
                		.getColor(R.color.color3));
                tv_net.setTextColor(context.getResources()
                		.getColor(R.color.color3));
                spee1.setVisibility(View.VISIBLE);
                wifi1.setVisibility(View.GONE);
                update1.setVisibility(View.GONE);
                spee2.setVisibility(View.VISIBLE);
                wifi2.setVisibility(View.GONE);
                update2.setVisibility(View.GONE);
                view1.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view2.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view3.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                break;
            case STATE_FINISH:
            	// A finished download first gets the install layout; the inner switch then
            	// overwrites it for 0 (open) and repeats it for the default, while case 1 keeps it
            	// and changes only the label.
            	update = Utils.isUpdate(context, downloadBean.getStr1(),
                        downloadBean.getInt1());
                
                

                start.setVisibility(View.GONE);
                pauss.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                // ANTI_ALIAS_FLAG is kept alongside STRIKE_THRU_TEXT_FLAG because setFlags
                // replaces every flag; without it the struck text would draw without smoothing.
                tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); 
                tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                tv.setTextColor(context.getResources()
                		.getColor(R.color.color1));
                tv_net.setTextColor(context.getResources()
                		.getColor(R.color.color3));
                spee1.setVisibility(View.GONE);
                wifi1.setVisibility(View.GONE);
                update1.setVisibility(View.VISIBLE);
                spee2.setVisibility(View.VISIBLE);
                wifi2.setVisibility(View.GONE);
                update2.setVisibility(View.GONE);
                view1.setBackgroundColor(context.getResources()
                		.getColor(R.color.color9));
                view2.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                view3.setBackgroundColor(context.getResources()
                		.getColor(R.color.color3));
                
                
                // isUpdate result 0 switches to the open icon, strikes through both texts, shows
                // both wifi texts and paints all three views with color9.
                switch (update) {
                    case 0:
                    	progress =0;
                        text = R.string.open;

                        start.setVisibility(View.GONE);
                        pauss.setVisibility(View.GONE);
                        install.setVisibility(View.GONE);
                        open.setVisibility(View.VISIBLE);
                        tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); 
                        tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv.setTextColor(context.getResources()
                        		.getColor(R.color.color1));
                        tv_net.setTextColor(context.getResources()
                        		.getColor(R.color.color1));
                        spee1.setVisibility(View.GONE);
                        wifi1.setVisibility(View.VISIBLE);
                        update1.setVisibility(View.GONE);
                        spee2.setVisibility(View.GONE);
                        wifi2.setVisibility(View.VISIBLE);
                        update2.setVisibility(View.GONE);
                        view1.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                        view2.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                        view3.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                    break;
                    // Update needs no view changes beyond the install layout already applied
                    // above; only the label differs.
                    case 1:
                    	progress =0;
                        text = R.string.update;
                    break;
                    default:
                    	progress =0;
                        text = R.string.install;

                    	 start.setVisibility(View.GONE);
                         pauss.setVisibility(View.GONE);
                         install.setVisibility(View.VISIBLE);
                         open.setVisibility(View.GONE);
                         tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); 
                         tv.setTextColor(context.getResources()
                         		.getColor(R.color.color1));
                         
                         spee1.setVisibility(View.GONE);
                         wifi1.setVisibility(View.GONE);
                         update1.setVisibility(View.VISIBLE);

                         tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                         tv_net.setTextColor(context.getResources()
                         		.getColor(R.color.color3));
                         spee2.setVisibility(View.VISIBLE);
                         wifi2.setVisibility(View.GONE);
                         update2.setVisibility(View.GONE);
                         view1.setBackgroundColor(context.getResources()
                         		.getColor(R.color.color9));
                         view2.setBackgroundColor(context.getResources()
                         		.getColor(R.color.color3));
                         view3.setBackgroundColor(context.getResources()
                         		.getColor(R.color.color3));
                    break;
                }
               
    
                
                // Every inner case sets progress to 0, so a finished or openable item always shows
                // an empty ring.
                rpb.setProgress(progress);
                downBtn.setText(text);
                // The button colour is color9 for every finished outcome, so the label alone tells
                // open, update and install apart.
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.color9));
                downBtn.setEnabled(true);
                

                
            break;
            default:
            	// The default branch covers STATE_INIT and any other unlisted state; it mirrors
            	// the finished branch except that the fallback offers download with the start icon
            	// and plain, unstruck texts.
            	update = Utils.isUpdate(context, downloadBean.getStr1(),
                        downloadBean.getInt1());
                switch (update) {
                    case 0:
                    	progress =0;
                        text = R.string.open;
                        
                        start.setVisibility(View.GONE);
                        pauss.setVisibility(View.GONE);
                        install.setVisibility(View.GONE);
                        open.setVisibility(View.VISIBLE);
                        tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); 
                        tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv.setTextColor(context.getResources()
                        		.getColor(R.color.color1));
                        tv_net.setTextColor(context.getResources()
                        		.getColor(R.color.color1));
                        spee1.setVisibility(View.GONE);
                        wifi1.setVisibility(View.VISIBLE);
                        update1.setVisibility(View.GONE);
                        spee2.setVisibility(View.GONE);
                        wifi2.setVisibility(View.VISIBLE);
                        update2.setVisibility(View.GONE);
                        view1.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                        view2.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                        view3.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color9));
                    break;
                    case 1:
                    	progress =0;
                        text = R.string.update;
                    break;
                    // Fallback for an app that is neither current (0) nor updatable (1): the card
                    // returns to the same layout the downloading state uses, but with the start
                    // icon visible.
                    default:
                    	progress =0;
                        text = R.string.download;

                        
                        start.setVisibility(View.VISIBLE);
                        pauss.setVisibility(View.GONE);
                        install.setVisibility(View.GONE);
                        open.setVisibility(View.GONE);
                        tv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); 
                        tv_net.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                        tv.setTextColor(context.getResources()
                        		.getColor(R.color.color3));
                        tv_net.setTextColor(context.getResources()
                        		.getColor(R.color.color3));
                        spee1.setVisibility(View.VISIBLE);
                        wifi1.setVisibility(View.GONE);
                        update1.setVisibility(View.GONE);
                        spee2.setVisibility(View.VISIBLE);
                        wifi2.setVisibility(View.GONE);
                        update2.setVisibility(View.GONE);
                        view1.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color3));
                        view2.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color3));
                        view3.setBackgroundColor(context.getResources()
                        		.getColor(R.color.color3));
                    break;
                }
                
                // As in the finished branch, the ring is always cleared here because every inner
                // case sets progress to 0.
                rpb.setProgress(progress);
                downBtn.setText(text);
                downBtn.setTextColor(App
                        .getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(R.color.color9));
                downBtn.setEnabled(true);
                
            break;
        }
    
    }

    /**
     * Fills one app-list row from an entity: the state decides which of progress bar, speed, size
     * progress, rating, size and count are visible, then icon, name, size, count, description and
     * rating are filled. Null context, holder or entity leaves the row unchanged.
     */
    public static void setAppListItemView(Context context,
			ApplistViewHolder viewHolder, V4DownloadInfoEntity downBean) {

		if (context == null || viewHolder == null || downBean == null) {
			return;
		}
		long currentLength = downBean.getCurrentLength();
		long contentLength = downBean.getContentLength();
		// Same percent formula as above: 512 of 2,048 bytes gives 25, and a total of 0 gives 0.
		int progress = (int) (contentLength != 0 ? (currentLength * 100 / contentLength)
				: 0);

		int visibleAttr = View.GONE;
		switch (downBean.getDownloadState()) {
			case STATE_WAITING:
			case STATE_PREPARE:
				// While waiting or preparing the bar runs its indeterminate animation, so the
				// progress value set on it is not shown until a later state turns indeterminate
				// off.
				viewHolder.bar.setIndeterminate(true);
				viewHolder.bar.setVisibility(View.VISIBLE);
				viewHolder.bar.setProgress(progress);
				viewHolder.bar.setSecondaryProgress(0);
				visibleAttr = View.VISIBLE;
				viewHolder.speedTV.setVisibility(visibleAttr);

				// Speed is shown per second, using the same size formatter as the done/total text.
				String speedSize = Utils.formatSize(downBean.getSpeed()) + "/s";
				viewHolder.sizeProgressTV.setText(Utils.formatSize(currentLength)
						+ "/" + Utils.formatSize(contentLength));
				viewHolder.sizeProgressTV.setVisibility(visibleAttr);
				viewHolder.speedTV.setText(speedSize);

				viewHolder.starRB.setVisibility(View.GONE);
				viewHolder.sizeTV.setVisibility(View.GONE);
				viewHolder.downCount.setVisibility(View.GONE);
			break;

                case STATE_DOWNING:
                    viewHolder.bar.setIndeterminate(false);
                    visibleAttr = View.VISIBLE;
                    viewHolder.bar.setVisibility(visibleAttr);
                    viewHolder.bar.setProgress(progress);
                    viewHolder.bar.setSecondaryProgress(0);
                    visibleAttr = View.VISIBLE;

                    String speedSize1 = Utils.formatSize(downBean.getSpeed()) + "/s";
                    viewHolder.speedTV.setVisibility(visibleAttr);
                    viewHolder.sizeProgressTV.setText(Utils.formatSize(currentLength)
                            + "/" + Utils.formatSize(contentLength));
                    viewHolder.sizeProgressTV.setVisibility(visibleAttr);
                    viewHolder.speedTV.setText(speedSize1);

                    viewHolder.starRB.setVisibility(View.GONE);
                    viewHolder.sizeTV.setVisibility(View.GONE);
                    viewHolder.downCount.setVisibility(View.GONE);
                break;

                // Pause moves the percent to the secondary progress and zeroes the primary, so the
                // bar keeps its fill in the secondary style; speed is hidden and only done/total
                // stays.
                case STATE_PAUSE:
                    viewHolder.bar.setIndeterminate(false);
                    visibleAttr = View.VISIBLE;
                    viewHolder.bar.setVisibility(visibleAttr);
                    viewHolder.bar.setProgress(0);
                    viewHolder.bar.setSecondaryProgress(progress);
                    visibleAttr = View.GONE;
                    viewHolder.speedTV.setVisibility(visibleAttr);
                    viewHolder.sizeProgressTV.setText(Utils.formatSize(currentLength)
                            + "/" + Utils.formatSize(contentLength));
                    viewHolder.sizeProgressTV.setVisibility(View.VISIBLE);
                    viewHolder.starRB.setVisibility(View.GONE);
                    viewHolder.sizeTV.setVisibility(View.GONE);
                    viewHolder.downCount.setVisibility(View.GONE);
                break;

                // Failed also shows the percent as secondary progress, but unlike pause it keeps
                // the speed text visible.
                case STATE_FAILED:
                    viewHolder.bar.setIndeterminate(false);
                    visibleAttr = View.VISIBLE;
                    viewHolder.bar.setVisibility(visibleAttr);
                    viewHolder.bar.setProgress(0);
                    viewHolder.bar.setSecondaryProgress(progress);
                    visibleAttr = View.VISIBLE;
                    viewHolder.speedTV.setVisibility(visibleAttr);

                    String speedSize2 = Utils.formatSize(downBean.getSpeed()) + "/s";
                    viewHolder.sizeProgressTV.setText(Utils.formatSize(currentLength)
                            + "/" + Utils.formatSize(contentLength));
                    viewHolder.sizeProgressTV.setVisibility(visibleAttr);
                    viewHolder.speedTV.setText(speedSize2);

                    viewHolder.starRB.setVisibility(View.GONE);
                    viewHolder.sizeTV.setVisibility(View.GONE);
                    viewHolder.downCount.setVisibility(View.GONE);
                break;

                // Finished and unlisted states hide the bar, speed and size progress and show
                // rating, size and count, which the download states hide; the secondary progress
                // is still set even though the bar is gone.
                case STATE_FINISH:
                    viewHolder.bar.setIndeterminate(false);
                    visibleAttr = View.GONE;
                    viewHolder.bar.setVisibility(visibleAttr);
                    viewHolder.bar.setProgress(0);
                    viewHolder.bar.setSecondaryProgress(progress);
                    visibleAttr = View.GONE;
                    viewHolder.speedTV.setVisibility(visibleAttr);

                    viewHolder.sizeProgressTV.setVisibility(visibleAttr);
                    viewHolder.starRB.setVisibility(View.VISIBLE);
                    viewHolder.sizeTV.setVisibility(View.VISIBLE);
                    viewHolder.downCount.setVisibility(View.VISIBLE);
                break;
                default:
                    viewHolder.bar.setIndeterminate(false);
                    visibleAttr = View.GONE;
                    viewHolder.bar.setVisibility(visibleAttr);
                    viewHolder.bar.setProgress(0);
                    viewHolder.bar.setSecondaryProgress(progress);
                    visibleAttr = View.GONE;
                    viewHolder.speedTV.setVisibility(visibleAttr);

                    viewHolder.sizeProgressTV.setVisibility(visibleAttr);
                    viewHolder.starRB.setVisibility(View.VISIBLE);
                    viewHolder.sizeTV.setVisibility(View.VISIBLE);
                    viewHolder.downCount.setVisibility(View.VISIBLE);
                break;
            }

        // A new ImageDownloader is created on every bind to load the row icon from the entity's
        // picture URL.
        new ImageDownloader().download(downBean.getPicurl(),
                viewHolder.iconIV);

        // Null or empty text is written as "" rather than skipped, so a recycled row never keeps
        // the previous item's name, size or description.
        if (TextUtils.isEmpty(downBean.getName())) {
            viewHolder.nameTV.setText("");
        } else {
            viewHolder.nameTV.setText(downBean.getName());
        }
        if (TextUtils.isEmpty(downBean.getSize())) {
            viewHolder.sizeTV.setText("");
        } else {
            viewHolder.sizeTV.setText(downBean.getSize());
        }

        // Only whether getDcount is null is checked: null clears the field, and any non-null count
        // shows the same fixed text.
        if (downBean.getDcount() == null) {
            viewHolder.downCount.setText("");
        } else {
            viewHolder.downCount.setText("111");
        }

        if (TextUtils.isEmpty(downBean.getDes())) {
            viewHolder.descriptionTV.setText("");
        } else {
            viewHolder.descriptionTV.setText(downBean.getDes());
        }
        // Rating comes from getCurrentLength; negative values are clamped to 0, and others are
        // passed to setRating as a float.
        if (downBean.getCurrentLength() < 0) {
            viewHolder.starRB.setRating(0);
        } else {
            viewHolder.starRB.setRating(downBean.getCurrentLength());
        }
    }

    /**
     * Row holder for the app list. The constructor finds only icon, name, size, download button,
     * progress bar and size progress; speedTV, starRB, downCount, descriptionTV, sizeBox and this
     * class's itemView must be set by the caller before setAppListItemView uses them.
     */
    public static class ApplistViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconIV;
        public TextView nameTV;
        public TextView downBtn;
        public View sizeBox;
        public TextView speedTV;
        public TextView sizeProgressTV;
        public ProgressBar bar;
        /**
         * This public field hides the itemView inherited from RecyclerView.ViewHolder;
         * super(convertView) sets only the inherited one.
         */
        public View itemView;

        public RatingBar starRB;
        public TextView sizeTV;
        public TextView downCount;
        public TextView descriptionTV;

        /**
         * convertView must be the inflated row layout containing these ids; findViewById returns
         * null for an id that is not in it.
         */
        public ApplistViewHolder(View convertView) {
            super(convertView);
            iconIV = (ImageView) convertView
                    .findViewById(R.id.v4_apprecommend_imageview);
            nameTV = (TextView) convertView.findViewById(R.id.item_list_name_TV);
            sizeTV = (TextView) convertView.findViewById(R.id.item_list_size);
            downBtn = (TextView) convertView
                    .findViewById(R.id.v4_apprecommend_down_btn);
            bar = (ProgressBar) convertView.findViewById(R.id.item_list_installation_PB);
            sizeProgressTV = (TextView) convertView
                    .findViewById(R.id.item_list_size_sum);

        }
    }
}
