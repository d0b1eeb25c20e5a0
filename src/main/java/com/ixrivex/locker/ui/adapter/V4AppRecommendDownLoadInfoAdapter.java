/*
 * Shows a list of recommended apps, each row with a title, a description, a size in MB, an icon, a
 * reward amount drawn from digit images, and download controls rendered by UIUtils. Rows come from
 * v4DownloadInfoEntities. Each constructor call stores its instance in the static field adapter,
 * which the static handler uses to route package-status and download-state messages. For download
 * state, newDownloadState reads the saved BaseDownloadBean list and posts each bean to the private
 * handler, which copies it into the entity with the matching app id and refreshes the list.
 * Package changes go through onPackageStatusChanged, and taps on the download area reach
 * UIUtils.clickDownBtn through onClick.
 */
package com.ixrivex.locker.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorronex.downloadsdk.download.BaseDownloadBean;
import com.lorronex.downloadsdk.utils.UIUtils;
import com.lorronex.downloadsdk.utils.Utils;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.V4GameInstalledAction;
import com.ixrivex.locker.api.domain.V4DownloadInfoEntity;
import com.ixrivex.locker.service.common.V4AppRecommendService;
import com.ixrivex.locker.ui.drawable.RoundProgressBar;
import com.ixrivex.locker.util.ImageDownloader;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class V4AppRecommendDownLoadInfoAdapter extends RecyclerView.Adapter<V4AppRecommendDownLoadInfoAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Used for color resources in binding and passed to UIUtils and Utils.deleteFile.
     */
    Context context;
    /**
     * Starts empty, so getItemCount returns 0 until data is set. The setter stores the given list
     * reference itself, not a copy.
     */
    private ArrayList<V4DownloadInfoEntity> v4DownloadInfoEntities = new ArrayList<>();
    /**
     * Private handler that receives MSG_WHAT_CHANGE_STATE messages posted by newDownloadState.
     */
    private V4AppRecommendHandler mHandler;
    ImageDownloader imageDownloader;

    /**
     * Message codes for the static handler. Only 3 and 5 have cases there; any other what value
     * reaches default and is dropped.
     */
    public static final int HANDLER_PACKAGESTATUCHANGE = 3;
    public static final int HANDLER_FILTER = 4;
    public static final int HANDLER_DOWNLOADSTATE = 5;

    /**
     * Overwritten by every constructor call, so the static handler always talks to the most
     * recently created adapter.
     */
    public static V4AppRecommendDownLoadInfoAdapter adapter;

    /**
     * The what code that the private handler acts on; a message with any other code is ignored.
     */
    public static final int MSG_WHAT_CHANGE_STATE = 0;
    public static final int ONE_ITEM = 2;
    public static int VIEWTYPE = 1;


    public ArrayList<V4DownloadInfoEntity> getV4DownloadInfoEntities() {
        return v4DownloadInfoEntities;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the RecyclerView after
     * replacing the list.
     */
    public void setV4DownloadInfoEntities(ArrayList<V4DownloadInfoEntity> v4DownloadInfoEntities) {
        this.v4DownloadInfoEntities = v4DownloadInfoEntities;
    }

    /**
     * Builds the handler with this adapter and publishes the instance through the static field
     * before any message can be routed to it.
     */
    public V4AppRecommendDownLoadInfoAdapter(Context context) {
        this.context = context;
        imageDownloader = new ImageDownloader();
        mHandler = new V4AppRecommendHandler(this);
        adapter = this;
    }


    /**
     * Returns 0 both for a null list and for an empty one.
     */
    @Override
    public int getItemCount() {
        if(getV4DownloadInfoEntities() != null && getV4DownloadInfoEntities().size() > 0){
            return getV4DownloadInfoEntities().size();
        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int i) {

        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            // The position is used directly as an index into the current list, so the list must
            // not shrink between notify and bind.
            V4DownloadInfoEntity item = v4DownloadInfoEntities.get(i);
            setAppDataList(item, viewHolder, i);
        }
    }


    
    /**
     * The index equals the digit shown, so redImages[7] is the red seven, and each of the two
     * digits of the amount is looked up here.
     */
    public int [] redImages = {R.drawable.red_zero,R.drawable.red_one,R.drawable.red_two,R.drawable.red_three,R.drawable.red_four,R.drawable.red_five,
    							R.drawable.red_six,R.drawable.red_seven,R.drawable.red_eight,R.drawable.red_nine};
    /**
     * Same digit order as redImages; used instead of it when the user status is "2".
     */
    public int [] grayImages = {R.drawable.gray_zero,R.drawable.gray_one,R.drawable.gray_two,R.drawable.gray_three,R.drawable.gray_four,R.drawable.gray_five,
    							R.drawable.gray_six,R.drawable.gray_seven,R.drawable.gray_eight,R.drawable.gray_nine};


    /**
     * Binds the data of one recommended app to its view holder.
     */
    private  void setAppDataList(V4DownloadInfoEntity appItem, ViewHolder viewHolder, int i) {
        if (appItem != null && viewHolder != null) {
        	// The amount is split into a whole digit and the first decimal digit. For example,
        	// "3.5" gives amount 3.5, amount_int 3, and (int)35 % 10 = 5; "3.57" gives 35 % 10 =
        	// 5, so only one decimal place is drawn; an empty amount gives 0.
        	String amountStr  = appItem.getAmount();
        	float amount = TextUtils.isEmpty(amountStr) ? 0F : Float.parseFloat(amountStr);
        	int amount_int = (int) amount;
        	int amount_float = ((int) (amount*10))%10;
        	// A whole part with no digit image (below 0 or above 9) hides the amount's digits.
        	boolean drawn = amount_int >= 0 && amount_int < redImages.length;
        	viewHolder.imageView_reward_amount_int.setVisibility(drawn ? View.VISIBLE : View.GONE);
        	// Resetting both indices to 0 keeps the array lookups below within 0..9. For example,
        	// "12.5" gives amount_int 12, so the whole digit is hidden and both indices become 0.
        	if (!drawn) {
        		amount_int = 0;
        		amount_float = 0;
        	}

            // The entity is stored as the tag so onClick can recover it; the adapter itself is the
            // listener for every row.
            viewHolder.v4_apprecommend_down_btn_RL.setTag(appItem);
            viewHolder.v4_apprecommend_down_btn_RL.setOnClickListener(this);
            if(TextUtils.isEmpty(appItem.getSize())) {
                viewHolder.setMsize("");
            }else{
                viewHolder.setMsize(appItem.getSize());
            }
            if(TextUtils.isEmpty(appItem.getTitle())) {
                viewHolder.setMTitle("");
            }else {
                viewHolder.setMTitle(appItem.getTitle());
            }
            if(TextUtils.isEmpty(appItem.getDes())) {
                viewHolder.setMdes("");
            }else{
                viewHolder.setMdes(appItem.getDes());
            }

            // With no picture URL the launcher icon is shown; otherwise ImageDownloader loads the
            // URL into the icon view.
            if(TextUtils.isEmpty(appItem.getPicurl())) {
                viewHolder.mIcon.setImageResource(R.drawable.ic_launcher);
            }else {
                imageDownloader.download(appItem.getPicurl(), viewHolder.mIcon);
            }

        	// A zero first decimal hides the point and the fraction, so "4.0" and "4" both show a
        	// single digit 4.
        	if(amount_float == 0){
        		viewHolder.imageView_reward_amount_point.setVisibility(View.GONE);
        		viewHolder.imageView_reward_amount_float.setVisibility(View.GONE);
        	}else{
        		viewHolder.imageView_reward_amount_point.setVisibility(View.VISIBLE);
        		viewHolder.imageView_reward_amount_float.setVisibility(View.VISIBLE);
        	}

        	// Red digits are the default; the status branch below may replace them with gray ones.
        	viewHolder.imageView_reward_amount_int.setImageResource(redImages[amount_int]);
        	viewHolder.imageView_reward_amount_point.setImageResource(R.drawable.red_point);
        	viewHolder.imageView_reward_amount_float.setImageResource(redImages[amount_float]);

        	// With no user status the row is styled as claimable, the same as status "1", and
        	// keeps the red digit images set above.
        	if(TextUtils.isEmpty(appItem.getUserstatus())){
                viewHolder.relativeLayout_already_receive.setVisibility(View.GONE);
                viewHolder.textView_rewardtext.setTextColor(context.getResources().getColor(R.color.color8));
                viewHolder.textView_rewardyuantext.setTextColor(context.getResources().getColor(R.color.color8));
                viewHolder.item_image_progress.setVisibility(View.VISIBLE);
                viewHolder.relativeLayout_state_text.setVisibility(View.VISIBLE);

        	}else{
        		// A status other than "1" or "2" changes none of these views, so a recycled holder
        		// keeps the styling from its previous binding.
        		if(appItem.getUserstatus().equals("1")){
	                viewHolder.relativeLayout_already_receive.setVisibility(View.GONE);
	                viewHolder.textView_rewardtext.setTextColor(context.getResources().getColor(R.color.color8));
	                viewHolder.textView_rewardyuantext.setTextColor(context.getResources().getColor(R.color.color8));
	                viewHolder.item_image_progress.setVisibility(View.VISIBLE);
	                viewHolder.relativeLayout_state_text.setVisibility(View.VISIBLE);

	                viewHolder.imageView_reward_amount_int.setImageResource(redImages[amount_int]);
	                viewHolder.imageView_reward_amount_point.setImageResource(R.drawable.red_point);
	                viewHolder.imageView_reward_amount_float.setImageResource(redImages[amount_float]);
	            }else if(appItem.getUserstatus().equals("2")){
	            	viewHolder.relativeLayout_already_receive.setVisibility(View.VISIBLE);
	            	viewHolder.textView_rewardtext.setTextColor(context.getResources().getColor(R.color.color3));
	            	viewHolder.textView_rewardyuantext.setTextColor(context.getResources().getColor(R.color.color3));
	            	viewHolder.item_image_progress.setVisibility(View.GONE);
	            	viewHolder.relativeLayout_state_text.setVisibility(View.GONE);
	            	
	            	viewHolder.imageView_reward_amount_int.setImageResource(grayImages[amount_int]);
	            	viewHolder.imageView_reward_amount_point.setImageResource(R.drawable.gray_point);
	            	viewHolder.imageView_reward_amount_float.setImageResource(grayImages[amount_float]);
	            }	
        	}

        	// With no amount, the whole digit and the point are forced back to red, even after the
        	// gray images chosen for status "2".
        	if(TextUtils.isEmpty(appItem.getAmount())){
        		viewHolder.imageView_reward_amount_int.setImageResource(R.drawable.red_zero);
        		viewHolder.imageView_reward_amount_point.setImageResource(R.drawable.red_point);
        		viewHolder.imageView_reward_amount_int.setImageResource(R.drawable.red_zero);
        	}
        	
        	
        	
            // Hands the entity together with the button, progress bar, state icons, labels and
            // separator lines to UIUtils, which renders the download control for the entity's
            // current state.
            UIUtils.setDownBtnView(context,
                    viewHolder.mDownload,
                    appItem,
                    viewHolder.bar,viewHolder.start,viewHolder.pauss,
                    viewHolder.install,viewHolder.open,viewHolder.textView_down,
                    viewHolder.textView_install,
                    viewHolder.textView_s1,
                    viewHolder.textView_b1,
                    viewHolder.textView_bb1,
                    viewHolder.textView_s2,
					viewHolder.textView_b2,
                    viewHolder.textView_bb2,
                    viewHolder.line1,
                    viewHolder.line2,
                    viewHolder.line3);
        }
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

    	// Inflates with a null parent, so the row's root layout parameters from the XML are not
    	// applied against the RecyclerView.
    	View view = View.inflate(viewGroup.getContext(), R.layout.v4_apprecommend_item, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * An inner class, not a static one, so setImage can use the adapter's imageDownloader. All
     * child views are looked up once in the constructor and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        public View item;
        public RoundProgressBar bar;
        public TextView sizeProgressTV;
        public TextView mTitle;
        public TextView mDownload;
        public TextView mdes;
        public TextView msize;
        public ImageView mIcon;
        public ImageView imageView_reward_amount_int;//奖励等级整数部分
        public ImageView imageView_reward_amount_point;//奖励等级小数点
        public ImageView imageView_reward_amount_float;//奖励等级小数部分

        public ImageView start;
        public ImageView pauss;
        public ImageView open;
        public ImageView install;
        public TextView textView_down;
        public TextView textView_install;
        public TextView textView_s1;
        public TextView textView_b1;
        public TextView textView_bb1;
        public TextView textView_s2;
        public TextView textView_b2;
		public TextView textView_bb2;
        public TextView line1;
        public TextView line2;
        public TextView line3;
        public RelativeLayout relativeLayout_already_receive;//已领取奖励
        public TextView textView_rewardtext;//奖励文字
        public TextView textView_rewardyuantext;//奖励袁
        public RelativeLayout item_image_progress;//进度条
        public RelativeLayout relativeLayout_state_text;//按钮文字
        public RelativeLayout v4_apprecommend_down_btn_RL;


        public ViewHolder(View rootView) {
            super(rootView);

            bar = (RoundProgressBar) rootView.findViewById(R.id.item_list_installation_PB);
            sizeProgressTV = (TextView) rootView.findViewById(R.id.item_list_size_sum);
            mTitle = (TextView) itemView.findViewById(R.id.item_list_name_TV);
            mDownload = (TextView) itemView.findViewById(R.id.v4_apprecommend_down_btn);

            mdes = (TextView) itemView.findViewById(R.id.v4_apprecommend_des);
            msize = (TextView) itemView.findViewById(R.id.item_list_size);
            mIcon = (ImageView) itemView.findViewById(R.id.v4_apprecommend_imageview);
            imageView_reward_amount_int = (ImageView) itemView.findViewById(R.id.imageView_reward_amount_int);
            imageView_reward_amount_point = (ImageView) itemView.findViewById(R.id.imageView_reward_amount_point);
            imageView_reward_amount_float = (ImageView) itemView.findViewById(R.id.imageView_reward_amount_float);

            start = (ImageView) itemView.findViewById(R.id.image_state_down);
            pauss = (ImageView) itemView.findViewById(R.id.image_state_pauss);
            open = (ImageView) itemView.findViewById(R.id.image_state_open);
            install = (ImageView) itemView.findViewById(R.id.image_state_ins);
            textView_down = (TextView) itemView.findViewById(R.id.textView_down);
            textView_install = (TextView) itemView.findViewById(R.id.textView_install);
            textView_s1 = (TextView) itemView.findViewById(R.id.textView_s1);
            textView_b1 = (TextView) itemView.findViewById(R.id.textView_b1);
            textView_bb1 = (TextView) itemView.findViewById(R.id.textView_bb1);
            textView_s2 = (TextView) itemView.findViewById(R.id.textView_s2);
            textView_b2 = (TextView) itemView.findViewById(R.id.textView_b2);
			textView_bb2 = (TextView) itemView.findViewById(R.id.textView_bb2);
            line1 = (TextView) itemView.findViewById(R.id.line1);
            line2 = (TextView) itemView.findViewById(R.id.line2);
            line3 = (TextView) itemView.findViewById(R.id.line3);
            relativeLayout_already_receive = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_already_receive);
            textView_rewardtext = (TextView) itemView.findViewById(R.id.textView_rewardtext);
            textView_rewardyuantext = (TextView) itemView.findViewById(R.id.textView_rewardyuantext);
            item_image_progress = (RelativeLayout) itemView.findViewById(R.id.item_image_progress);
            relativeLayout_state_text = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_state_text);
            v4_apprecommend_down_btn_RL = (RelativeLayout) itemView.findViewById(R.id.v4_apprecommend_down_btn_RL);


            item = rootView.findViewById(R.id.v4_apprecommend_item);
        }

        public void setMTitle(String username) {
            if (mTitle != null) {
                mTitle.setText(username);
            }
        }

        /**
         * The size string is read as megabytes and rounded to a whole number: "12.6" becomes
         * "13MB" and "12.4" becomes "12MB".
         */
        public void setMsize(String size) {
            if (msize != null) {
                if (TextUtils.isEmpty(size)) {
                    msize.setText("");
                } else {
                    msize.setText(Math.round(Float.valueOf(size))+"MB");
                }
            }
        }
        public void setMdes(String des) {
            if (mdes != null) {
                mdes.setText(des);
            }
        }
        /**
         * Loads the URL through the adapter's shared ImageDownloader, just as binding does for a
         * non-empty picture URL.
         */
        public void setImage(String url) {
            if (mIcon != null) {
            	imageDownloader.download(url, mIcon);
            }
        }
    }
    
    /**
     * Walks the list of the static instance and matches packageName against each entity's str1.
     * Each match refreshes the list, registers the package with V4AppRecommendService for
     * monitoring, deletes the entity's downloaded file, and starts V4GameInstalledAction. Several
     * matching entities repeat all four steps.
     */
    public void onPackageStatusChanged(String status, String packageName) {
		if (adapter.getV4DownloadInfoEntities() != null && !adapter.getV4DownloadInfoEntities().isEmpty()) {
			for(V4DownloadInfoEntity info : adapter.v4DownloadInfoEntities){
				LogUtil.e(""+info.getApppackage());
                LogUtil.e(""+info.getStr1());
				if(info != null && TextUtils.equals(packageName, info.getStr1())){
					notifyDataSetChanged();

                    V4AppRecommendService.addMonitorPackageName(packageName);

                    Utils.deleteFile(context, info.getPath(), info.getFilename());
                    new V4GameInstalledAction(packageName).start();



				}
			}
		}
	}
    

    

	/**
	 * Created when the class loads, with the no-argument Handler constructor, so it uses the
	 * looper of the thread that loads the class. It reads the "action" and "pkgName" extras from
	 * the message bundle. If no adapter has been constructed, messages are dropped.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case HANDLER_PACKAGESTATUCHANGE:
				Bundle bundle = msg.getData();
				String status = bundle.getString("action");
				String packageName = bundle.getString("pkgName");
				
				if(adapter != null){
					adapter.onPackageStatusChanged(status,packageName);
				}

				break;
			case HANDLER_DOWNLOADSTATE:
                LogUtil.e("HANDLER_DOWNLOADSTATE");
				if(adapter != null){
					adapter.newDownloadState();
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	
	

	/**
	 * Receives download-state beans. It matches each bean's app id against every entity's aid,
	 * copies the download data into each matching entity, and refreshes the whole list for each
	 * match.
	 */
	private class V4AppRecommendHandler extends Handler{
		
		V4AppRecommendDownLoadInfoAdapter adapter;
		
		
		public V4AppRecommendHandler(V4AppRecommendDownLoadInfoAdapter downloadAdapter){
			adapter = downloadAdapter;
		}
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			switch (msg.what) {

				case MSG_WHAT_CHANGE_STATE: {
					// The instanceof check keeps a message whose obj is not a BaseDownloadBean
					// from reaching the cast below.
					if (adapter.v4DownloadInfoEntities != null && msg.obj != null && msg.obj instanceof BaseDownloadBean) {

						BaseDownloadBean downLoadBean = (BaseDownloadBean) msg.obj;
						List<V4DownloadInfoEntity> info = adapter.v4DownloadInfoEntities;
						if (!info.isEmpty()) {
							for (V4DownloadInfoEntity bean : info) {
								if (TextUtils.equals(downLoadBean.getAppid(), bean.getAid())) {
									downLoadBean.copyDownloadDataTo(bean);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}
	}

	
	/**
	 * Posting each bean instead of applying it directly means the entity updates and
	 * notifyDataSetChanged run on the handler's looper thread, in the order of the saved list.
	 */
	public void newDownloadState() {
		List<BaseDownloadBean> bean = V4SharedPreferencesUtil.getBaseDownloadBeanList();
		if (bean != null && !bean.isEmpty()) {
			for (BaseDownloadBean downloadBean : bean) {
				if (!filter(downloadBean)) {
					LogUtil.d("bean----------------------"+downloadBean.getDownloadState());
					Message.obtain(mHandler, MSG_WHAT_CHANGE_STATE, downloadBean).sendToTarget();
                }
			}
		}
	}

	/**
	 * Always returns false, so newDownloadState posts every saved bean.
	 */
	public boolean filter(BaseDownloadBean downloadBean) {

		return false;
	}
	
	
	/**
	 * The tag set during binding supplies the entity. Only a view with the download-container id
	 * goes on to clickDownBtn.
	 */
	@Override
	public void onClick(View view) {
		Object object = view.getTag();
        if (object != null) {

            V4DownloadInfoEntity bean = null;

            if (object instanceof V4DownloadInfoEntity) {

            	bean = (V4DownloadInfoEntity)object;
            }
            LogUtil.e(bean.toString());

            switch (view.getId()) {
                case R.id.v4_apprecommend_down_btn_RL:
                    // Any exception from clickDownBtn is caught and dropped, so a failed download
                    // start never propagates out of the click callback.
                    try {
                        UIUtils.clickDownBtn(context, bean);
                    } catch (Exception e) {
                        // download click failures are ignored
                    }
                    break;
            }
        }
		
	}
	
	
	public void registerDownloadReceiver() {
    }

    public void unregisterDownloadReceiver() {

    }
    
    
    
    
    
    
}
