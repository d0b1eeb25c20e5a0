/*
 * Shows paged recommendation entries in a WrapViewPager and loads more of them as the user pages
 * to the end. The constructor inflates the layout, registers itself as the static instance,
 * creates a RecommendPagerAdapter that also listens for page changes, and starts a
 * VReaderRecommendAction for the current pageNum with that adapter. When the last page is
 * selected, the adapter sends HANDLER_RECOMMEND_END to the static handler. The handler starts
 * another action for the next pageNum against the instance's adapter. The static instance and
 * pageNum are shared by every layout and by the adapter's callbacks.
 */
package com.ixrivex.locker.ui.vreader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.VReaderRecommendAction;
import com.ixrivex.locker.api.domain.VReaderRecommendEntity;
import com.ixrivex.locker.ui.WrapViewPager;
import com.ixrivex.locker.ui.effect.ZoomOutPageTransformer;
import com.ixrivex.locker.util.LogUtil;

import java.util.Map;

public class VReaderRecommendLayout extends FrameLayout{
    private WrapViewPager recommendViewPager;
    private RecommendPagerAdapter recommendPagerAdapter;
    /**
     * The most recently constructed layout; each constructor call replaces it, and the handler
     * acts only on this one.
     */
    private static VReaderRecommendLayout instance;
    /**
     * Static, so it outlives a single layout: after one end-of-list load it is 1, and a layout
     * built afterwards requests page 1 rather than 0.
     */
    public static int pageNum = 0;

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that initialises
     * this class; messages arriving while instance is null are dropped.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(instance!=null){
                switch (msg.what) {
                    case HANDLER_RECOMMEND_END:
                        // last page reached: load the next page of recommendations
                        new VReaderRecommendAction(instance.recommendPagerAdapter,++pageNum).start();
                        instance.recommendPagerAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    public VReaderRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vreader_recommend, this);
        
        instance = this;
        
        recommendPagerAdapter = new RecommendPagerAdapter(context);
        
        recommendViewPager = (WrapViewPager) findViewById(R.id.vreader_recommend_viewpager);
        
        // The adapter doubles as the page listener so that onPageSelected can compare the selected
        // position with its own total.
        recommendViewPager.setOnPageChangeListener(recommendPagerAdapter);
        
        recommendViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        
        recommendViewPager.setAdapter(recommendPagerAdapter);
        
        // The first load uses pageNum as it stands, without incrementing it; only the handler
        // increments it.
        new VReaderRecommendAction(recommendPagerAdapter, pageNum).start();
    }
    
    
    /**
     * Detaches the adapter from the pager while holding the adapter's lock, which is the same lock
     * that instantiateItem and setRecommendMap take, so the detach cannot interleave with them;
     * any exception is printed and swallowed.
     */
    public void notifyDataSetChanged() {
        if(recommendPagerAdapter!=null && recommendPagerAdapter!= null){
            
            synchronized (recommendPagerAdapter) {
                try {
                    recommendViewPager.setAdapter(null);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    public static class RecommendPagerAdapter extends  PagerAdapter implements ViewPager.OnPageChangeListener{
        private Context context;
        /**
         * Entries keyed by pager position; because the count is the map size, only keys 0 to
         * size-1 are ever asked for.
         */
        private Map<Integer, VReaderRecommendEntity> recommendMap;
        
        private int cursor = 0;
        
        /**
         * Mirrors the size of the last map given to setRecommendMap and stays 0 until one is set.
         */
        private int total = 0;
        
        public RecommendPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if(object!=null && object instanceof View){
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            // The page count is total, so it is zero before any map is set.
            return getTotal() == 0?0:getTotal();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the page view itself.
            return view == object;
        }

        @Override
        public synchronized Object instantiateItem(ViewGroup container, int position) {
            // If no entity is stored at this position, nothing is added and null is returned.
            VReaderRecommendItemView recommendView = null;
            if(recommendMap.containsKey(position)){
                VReaderRecommendEntity recommendItem = this.recommendMap.get(position);
                recommendView = new VReaderRecommendItemView(context, recommendItem);
                recommendView.setRecommentItem(recommendItem);
                container.addView(recommendView);
                // Because ViewPager also instantiates neighbouring pages, the cursor can end up on
                // a neighbour rather than on the visible page.
                setCursor(position);
            }
            return recommendView;
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
            cursor = arg0;
            setCursor(arg0);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        @Override
        public void onPageSelected(int position) {
            // Example: with 10 entries, selecting position 9 sends the message; this happens again
            // each time position 9 is reselected.
            if(getTotal()== position+1){
                VReaderRecommendLayout.handler.sendEmptyMessage(HANDLER_RECOMMEND_END);
                LogUtil.e("444444444444444444");
            }
        }
        public int getCursor() {
            return cursor;
        }
        private void setCursor(int cursor) {
            this.cursor = cursor;
        }
        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public Map<Integer, VReaderRecommendEntity> getRecommendMap() {
            return recommendMap;
        }

        public synchronized void setRecommendMap(Map<Integer, VReaderRecommendEntity> recommendMap) {
            this.recommendMap = recommendMap;
            // The total is updated together with the map under the same lock, so getCount matches
            // the map that instantiateItem reads.
            setTotal(recommendMap.size());
        }
        
    }
    
    /**
     * Message code the adapter uses to tell the handler that the last page was reached.
     */
    private static final int HANDLER_RECOMMEND_END = 0;

}
