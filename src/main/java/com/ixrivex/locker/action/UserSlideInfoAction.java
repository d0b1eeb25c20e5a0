/*
 * Fills the slide menu's account header. onExecute loads the current user account and the weather,
 * and it succeeds only when an account is found. updateUI then writes the display name, balance,
 * promotion, recommend, liked and coupon counts, login state, avatar and an optional pushed web
 * page into the given view, and copies several values into static Constant fields for use
 * elsewhere. Separately, getPicture downloads an image on a worker thread and hands the bytes to a
 * Handler, which decodes them into the target ImageView.
 */
package com.ixrivex.locker.action;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.UserAccountApi;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.WebBrowser;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.TypefaceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UserSlideInfoAction extends BaseAction {

    /**
     * Supplies the resources for formatted strings and is passed to the network check before the
     * liked and coupon counts are shown.
     */
    Context context;

    View view;

    /**
     * Set by onExecute and null when the account API returned nothing.
     */
    UserAccount userAccount;

    Weather weather;

    public UserSlideInfoAction(Context context,View view) {
        this.context=context;
        this.view = view;
    }

    @Override
    boolean onExecute() {

        UserAccountApi api = UserAccountApi.getInstance();
        userAccount = api.selectUserAccount();
        weather = WeatherApi.getInstance().getWeather();
        // Success depends only on the account, so a missing weather result does not change the
        // return value.
        if(userAccount!=null){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        Resources res=context.getResources();
        // With no view nothing is looked up or written, so updateUI does nothing beyond the base
        // call.
        if (view != null) {
            // The holder is rebuilt on every updateUI call, and each view is looked up again from
            // the header layout.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.layout_menu_top=(LinearLayout)view.findViewById(R.id.layout_menu_top);
            viewHolder.icon=(com.ixrivex.locker.ui.widget.CircleImageView)view.findViewById(R.id.layout_menu_icon);
            viewHolder.phone=(TextView)view.findViewById(R.id.layout_menu_phone);
            viewHolder.promotion=(TextView)view.findViewById(R.id.layout_menu_promotion_recommend);
            viewHolder.user_luck=(TextView)view.findViewById(R.id.layout_menu_luck_num);
            viewHolder.money=(TextView)view.findViewById(R.id.layout_menu_money);
            viewHolder.recommend=(TextView)view.findViewById(R.id.layout_menu_recommend_recommend);
            viewHolder.collection=(TextView)view.findViewById(R.id.layout_menu_collection_recommend);
            viewHolder.accountinfo=(TextView)view.findViewById(R.id.layout_menu_accountinfo_recommend);
            viewHolder.moneywrapped=(TextView)view.findViewById(R.id.layout_menu_moneywrapped);
            viewHolder.browser=(WebBrowser)view.findViewById(R.id.layout_menu_pushadver_webview);

            viewHolder.money.setTypeface(TypefaceUtil.getTypeFace(TypefaceUtil.TYPE_ROBOTO_LIGHT));

            // Any exception inside this block, such as a null field, is swallowed and skips every
            // later line of the block, leaving those text views as they were.
            try{
                // A non-empty nickname wins and an empty nickname falls back to the mobile. When
                // the nickname is null, the mobile is shown only if it is non-empty, otherwise the
                // line is cleared.
                if(userAccount.getNickname() != null){
                    if(!"".equals(userAccount.getNickname()) && !userAccount.getNickname().isEmpty()){
                        viewHolder.phone.setText(userAccount.getNickname());
                    }else{
                        viewHolder.phone.setText(userAccount.getMobile());
                    }
                }else{
                    if(!"".equals(userAccount.getMobile()) && !userAccount.getMobile().isEmpty()){
                        viewHolder.phone.setText(userAccount.getMobile());
                    }else{
                        viewHolder.phone.setText("");
                    }
                }

                // The balance string is cached in Constant.ACCOUNT_BALANCE and shown with two
                // decimals, so "12.5" displays as 12.50; a non-numeric value throws and ends the
                // block.
                if(!"".equals(userAccount.getBalance())){
                    Constant.ACCOUNT_BALANCE=userAccount.getBalance();
                    viewHolder.money.setText(String.format("%.2f", Float.valueOf(Constant.ACCOUNT_BALANCE)));
                }else{
                    viewHolder.money.setText("");
                }

                if(userAccount.getPromotion_info() != null && !userAccount.getPromotion_info().isEmpty()){
                    viewHolder.promotion.setText(userAccount.getPromotion_info());
                }else{
                    viewHolder.recommend.setText("");
                }

                // A non-empty recommend count is cached in Constant.ACCOUNT_RECOMMEND before it is
                // shown.
                if(!"".equals(userAccount.getRecommend_num()) && !userAccount.getRecommend_num().isEmpty()){
                    Constant.ACCOUNT_RECOMMEND=userAccount.getRecommend_num();
                    viewHolder.recommend.setText(String.valueOf(Constant.ACCOUNT_RECOMMEND));
                }else{
                    viewHolder.recommend.setText("");
                }

                /** 判断网络连接是否正常 */
                if(DeviceUtil.isNetOk(context)){
                    // Only the empty string clears the field; any other value is cached in
                    // Constant.ACCOUNT_COLLECTION and shown.
                    if("".equals(userAccount.getLiked_num()) && userAccount.getLiked_num().isEmpty()){
                        viewHolder.collection.setText("");
                    }else{
                        Constant.ACCOUNT_COLLECTION=userAccount.getLiked_num();
                        viewHolder.collection.setText(String.valueOf(Constant.ACCOUNT_COLLECTION));
                    }
                }else{
                    viewHolder.collection.setText("无");
                }

                /** 判断网络连接是否正常 */
                if(DeviceUtil.isNetOk(context)){
                    if("".equals(userAccount.getCoupon_num()) && userAccount.getCoupon_num().isEmpty()){
                        viewHolder.moneywrapped.setText("");
                    }else{
                        Constant.MONEYWRAPPED=userAccount.getCoupon_num();
                        // An expiry count of "0" shows the plain coupon count. Any other value
                        // turns the text color8 and shows that expiry count followed by a fixed
                        // suffix, so "3" gives 3 and the suffix.
                        if(userAccount.getCoupon_expiry_num().equals("0")){
                            viewHolder.moneywrapped.setText(String.valueOf(Constant.MONEYWRAPPED));
                        }else{
                            viewHolder.moneywrapped.setTextColor(SlideMenuActivity.getInstance().getResources().getColor(R.color.color8));
                            viewHolder.moneywrapped.setText(userAccount.getCoupon_expiry_num()+"张即将到期");
                        }
                    }
                }else{
                    viewHolder.moneywrapped.setText("无");
                }
            }catch (Exception e){

            }

            // The login state decides whether the login prompt or the phone line is visible, and
            // when logged in the mobile is cached in Constant.MOBILE.
            if (UserService.getInstance().isLogined()) {
                try{
                    view.findViewById(R.id.user_click_login).setVisibility(View.GONE);
                    view.findViewById(R.id.layout_menu_phone).setVisibility(View.VISIBLE);
                    Constant.MOBILE = userAccount.getMobile();

                    if(userAccount.getNickname() != null){
                        if(!"".equals(userAccount.getNickname()) && !userAccount.getNickname().isEmpty()){
                            Constant.NICKNAME=userAccount.getNickname();
                            viewHolder.accountinfo.setText(userAccount.getNickname());
                        }else{
                            viewHolder.accountinfo.setText(userAccount.getMobile());
                        }

                        // The lottery rank is formatted into the user_luck string only on the
                        // non-null nickname path and only when non-zero; a rank of 0 shows a
                        // single space.
                        if(userAccount.getLottery_rank()!=0){
                            viewHolder.user_luck.setText(String.format(res.getString(R.string.user_luck), userAccount.getLottery_rank()));
                        }else{
                            viewHolder.user_luck.setText(" ");
                        }
                    }else{
                        viewHolder.accountinfo.setText(userAccount.getMobile());
                    }
                }catch (Exception E){

                }
                // The avatar loader is started and the header background copies whatever drawable
                // the icon holds right after start() returns.
                if(userAccount.getAvatar_url() != null && !"".equals(userAccount.getAvatar_url()) && !userAccount.getAvatar_url().isEmpty()){
                    try {
                        new ImageViewLoaderAction(viewHolder.icon,new URL(userAccount.getAvatar_url())).start();
                        if (viewHolder.icon.getDrawable() != null) {
                            viewHolder.layout_menu_top.setBackgroundDrawable(viewHolder.icon.getDrawable());
                        }
                    }catch (Exception E){

                    }
                }
            } else {
                // Logged out, the phone line is hidden, the login prompt is shown and the account
                // line gets the not-logged-in text.
                view.findViewById(R.id.layout_menu_phone).setVisibility(View.GONE);
                view.findViewById(R.id.user_click_login).setVisibility(View.VISIBLE);
                viewHolder.accountinfo.setText(context.getResources().getText(R.string.account_no_login));
            }

            // An event status of "1" shows and enables the web view on the server URL plus
            // cms/pushadver. Any other non-null value hides and disables it, and null leaves it
            // unchanged.
            if(userAccount.getEvent_status()!=null){
                if(userAccount.getEvent_status().equals("1")){
                    viewHolder.browser.setFocusable(true);
                    viewHolder.browser.setClickable(true);
                    viewHolder.browser.setVisibility(View.VISIBLE);
                    viewHolder.browser.loadUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl() + "cms/pushadver");
                }else{
                    viewHolder.browser.setVisibility(View.GONE);
                    viewHolder.browser.setFocusable(false);
                    viewHolder.browser.setClickable(false);
                }
            }
        }
    }

    /**
     * Holds the views looked up for one updateUI call; it is not kept between calls.
     */
    class ViewHolder {
        public TextView moneywrapped;
        CircleImageView icon;
        TextView setting;
        TextView user_luck;
        TextView phone;
        TextView promotion;
        TextView money;
        TextView recommend;
        TextView collection;
        TextView accountinfo;
        TextView layout_menu_moneywrapped;
        WebBrowser browser;
        LinearLayout layout_menu_top;
    }

    /**
     * getPicture sets uri and imageView and the worker thread and handler read them, so a second
     * call before the first finishes redirects the first download's result.
     */
    private String uri;

    private ImageView imageView;

    /**
     * Written by the worker thread just before it sends message 1, and decoded by the handler when
     * that message arrives.
     */
    private byte[] picByte;

    public void getPicture(String path,ImageView imageView) {
        this.uri=path;
        this.imageView=imageView;
        new Thread(runnable).start();
    }

    /**
     * Created with no looper argument while the action is constructed, so messages run on that
     * thread's looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only signal that a download finished.
            if(msg.what==1){
                if(picByte !=null){
                    // Decodes the whole byte array, and the result is set on the image view even
                    // if decoding yields null.
                    Bitmap bitmap=BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(uri);
                HttpURLConnection conn =(HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Reads time out after 10000 ms, and any response other than 200 ends the thread
                // without a message, leaving the image unchanged.
                conn.setReadTimeout(10000);
                if(conn.getResponseCode()==200){
                    InputStream fis=conn.getInputStream();
                    ByteArrayOutputStream bos=new ByteArrayOutputStream();
                    // The body is copied in 1024-byte chunks until read returns -1, then collected
                    // into one array.
                    byte[] bytes=new byte[1024];
                    int length=-1;
                    while((length=fis.read(bytes))!=-1){
                        bos.write(bytes,0, length);
                    }
                    picByte =bos.toByteArray();
                    bos.close();
                    fis.close();
                    // The message is sent only after picByte is assigned, so the handler always
                    // sees the finished bytes.
                    Message message=new Message();
                    message.what=1;
                    handle.sendMessage(message);
                }
            } catch (IOException e) {
                // On an I/O failure the trace is printed and no message is sent.
                e.printStackTrace();
            }
        }
    };
}
