/*
 * Fetches a lottery result from V4LotteryApi in onExecute and, in updateUI, fills the luck-draw
 * layout given to the constructor according to the result's type. A "lottery" result shows the
 * amount panel, a logo and a share button. A "nothing" result shows the no-prize panel and also
 * fires a background GET to the result's package_call URL. Both branches build the same share
 * payload and wire the share button to log a stat event, signal V4MainLayout and store the payload
 * as JSON. updateUI reads the entity that onExecute stored, so it has no effect until onExecute
 * has run and got a non-null result.
 */
package com.ixrivex.locker.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.V4LotteryEntity;
import com.ixrivex.locker.api.domain.V4LotterySharEntity;
import com.ixrivex.locker.api.sapi.V4LotteryApi;
import com.ixrivex.locker.service.EventStatService;
import com.ixrivex.locker.ui.v4.V4LuckDrawLayout;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.V4SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class V4LotteryAction extends BaseAction {
    /**
     * The target view: every lookup in updateUI is a findViewById on it, and updateUI does nothing
     * when it is null.
     */
    V4LuckDrawLayout v4LuckDrawLayout;



    /**
     * Set by onExecute and read by updateUI and by the background thread it may start; null when
     * the API returned nothing.
     */
    V4LotteryEntity entity;



    public V4LotteryAction(V4LuckDrawLayout v4LuckDrawLayout){
        this.v4LuckDrawLayout=v4LuckDrawLayout;
    }

    @Override
    boolean onExecute() {
        V4LotteryApi v4LotteryApi= V4LotteryApi.getInstance();
        entity=v4LotteryApi.getCoupon();
        // A null coupon yields false, and updateUI checks entity itself as well, so it stays a
        // no-op in that case.
        return entity != null;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if(v4LuckDrawLayout==null)return;
        if(entity==null)return;
        LogUtil.e(entity.toString());
        // The layout is made visible before the type is checked, so a result with a null, empty or
        // unknown type shows the layout with whatever content it already held.
        v4LuckDrawLayout.setVisibility(View.VISIBLE);
        ViewHolder holder=new ViewHolder();
        // Only the exact strings "lottery" and "nothing" are handled; any other type falls through
        // both branches.
        if(this.entity.getType()==null||this.entity.getType().isEmpty())return;
        if(this.entity.getType().equals("lottery")){
            LogUtil.e(entity.toString());
            holder.money_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_money_RL);
            holder.nomoney_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_nomoney_RL);
            holder.share_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_layout_share_RL);
            holder.logo=(CircleImageView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_logo);
            holder.money=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_money);
            holder.money_prompt=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_money_prompt);
            holder.share=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_share);
            holder.v4_nomoney_content=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_nomoney_content);
            // Lottery state: the no-prize text and panel are hidden and the amount, share and
            // check views shown, undoing whatever a "nothing" result may have set on the same
            // layout.
            holder.v4_nomoney_content.setVisibility(View.GONE);
            holder.to_account=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_check);
            holder.nomoney_RL.setVisibility(View.GONE);
            holder.money_RL.setVisibility(View.VISIBLE);
            holder.share_RL.setVisibility(View.VISIBLE);
            v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_check).setVisibility(View.VISIBLE);
            // Expects getShare() to be non-null, since its fields are read directly into the share
            // message.
            final V4LotterySharEntity en=entity.getShare();
            final LockerMessageEntity lockerMessage=new LockerMessageEntity();
            lockerMessage.setImageUrl(en.getImg_url());
            lockerMessage.setContent(en.getContent());
            lockerMessage.setRecommend_title(en.getTitle());
            lockerMessage.setRecommend_url(en.getUrl());
            holder.share.setText("分享");
            // On tap, it records the stat event, asks V4MainLayout's handler to start sharing,
            // then saves the message as JSON through V4SharedPreferencesUtil.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventStatService.pushEvent("V4_WALLET_CLICK_SHATRE",null);
                    V4MainLayout.handler.sendEmptyMessage(V4MainLayout.SHARE);
                    V4SharedPreferencesUtil.setShareText(new Gson().toJson(lockerMessage));


                }
            });
            // With a logo URL the image is loaded from it; a malformed URL is only printed,
            // leaving the logo visible with its previous image.
            if(entity.getLogo()!=null){
                try {
                    holder.logo.setVisibility(View.VISIBLE);
                    if(entity.getLogo()!=null)
                    holder.logo.setImageUrl(new URL(entity.getLogo()));
                    else
                        holder.logo.setImageBitmap(null);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }else{
                // Without a logo URL the bundled luck-draw icon is decoded and shown instead.
                holder.logo.setVisibility(View.VISIBLE);
                synchronized (holder.logo){
                    Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getApplicationContext().getResources(), R.drawable.v4_luckdraw_logo_icon);
                    holder.logo.setImageBitmap(bitmap);
                }

            }
            // Amount and name are copied only when present, so null values keep the text from the
            // layout or from a previous call.
            if(entity.getAmount()!=null){
                holder.money.setText(entity.getAmount());
            }
            if(entity.getName()!=null){
                holder.money_prompt.setText(entity.getName());
            }

        }else if(this.entity.getType().equals("nothing")){
            // getJsonFromUrl blocks on network I/O, which Android forbids on the main thread, so
            // it runs on a new thread; the body it returns is discarded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(entity.getPackage_call()!=null){
                        getJsonFromUrl(entity.getPackage_call());

                    }
                }
            }).start();
            holder.money_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_money_RL);
            holder.nomoney_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_nomoney_RL);
            holder.share_RL=(RelativeLayout)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_layout_share_RL);
            holder.logo=(CircleImageView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_logo);
            holder.content=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_content_prompt);

            holder.v4_nomoney_content=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_nomoney_content);
            // The no-prize state is the lottery branch reversed: the no-prize text and panel
            // appear, the amount panel, check view and logo are hidden, and the share panel stays
            // visible.
            holder.v4_nomoney_content.setVisibility(View.VISIBLE);
            holder.share=(TextView)v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_share);
            v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_share).setVisibility(View.VISIBLE);
            v4LuckDrawLayout.findViewById(R.id.v4_luckdraw_check).setVisibility(View.GONE);
            holder.share_RL.setVisibility(View.VISIBLE);
            holder.money_RL.setVisibility(View.GONE);
            holder.nomoney_RL.setVisibility(View.VISIBLE);

            holder.logo.setVisibility(View.GONE);

            // Same share payload and click handling as the lottery branch.
            final V4LotterySharEntity en=entity.getShare();
            final LockerMessageEntity lockerMessage=new LockerMessageEntity();
            lockerMessage.setImageUrl(en.getImg_url());
            lockerMessage.setContent(en.getContent());
            lockerMessage.setRecommend_title(en.getTitle());
            lockerMessage.setRecommend_url(en.getUrl());
            holder.share.setText("分享");
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventStatService.pushEvent("V4_WALLET_CLICK_SHATRE",null);
                    V4MainLayout.handler.sendEmptyMessage(V4MainLayout.SHARE);
                    V4SharedPreferencesUtil.setShareText(new Gson().toJson(lockerMessage));


                }
            });

            if(entity.getContent()!=null)
            entity.getContent().isEmpty();






        }



    }
    /**
     * Downloads the image at url on the calling thread and decodes it, so it must not run on the
     * main thread. Returns null when the stream cannot be decoded or an IOException occurs.
     */
    public Bitmap returnBitMap(String url) {  
        URL myFileUrl = null;  
        Bitmap bitmap = null;  
        try {  
            myFileUrl = new URL(url);  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        }  
        try {  
            HttpURLConnection conn = (HttpURLConnection) myFileUrl  
                    .openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            InputStream is = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return bitmap;          
    }
    /**
     * 通过GET方式请求获取json数据
     */
    public static String getJsonFromUrl(String urlStr) {
        // Returns the body of a 200 response with every line followed by "\n" (a body "a\r\nb"
        // comes back as "a\nb\n"). Returns null for any other status, a malformed URL or an I/O
        // error.
        StringBuilder str = new StringBuilder();
        String result = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // 实例化URL对象
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds, so a stalled server can hold the calling thread
            // for up to 50 seconds in each phase.
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(50000);
            if (connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                // The body is decoded as UTF-8 whatever charset the response headers declare.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String line = null;
                // 循环读取行
                while ((line = reader.readLine()) != null) {
                    // 拼接字符串
                    str.append(line).append("\n");
                }
                Log.e("-------------->", str.toString());
                result = str.toString();


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Reader and connection are released whether or not the read succeeded; each is still
            // null if the failure came before it was created.
            try {
                // 关闭流
                if (reader != null)
                    reader.close();
                if (connection != null)
                    connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }




    /**
     * Per-call bag of view references built fresh in each updateUI. Only the fields for the chosen
     * branch are filled: money, money_prompt and to_account for "lottery", content for "nothing".
     */
    class ViewHolder {
        RelativeLayout share_RL;
        RelativeLayout money_RL;
        RelativeLayout nomoney_RL;
        TextView money;
        TextView money_prompt;
        TextView share;
        TextView to_account; TextView v4_nomoney_content;
        TextView content;
        CircleImageView logo;
    }

}
