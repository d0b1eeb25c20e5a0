/*
 * Rotates promotion titles and slogans in a ViewPager. The list comes from PromotionUtil's cache
 * in init, or from a PromotionAction when the cache is empty. While the view is attached, a
 * scheduled executor advances currPage every 5 seconds and sends HANDLERNEXT, and a Timer sends
 * HANDLERREFULSH hourly. Both go to a static Handler that forwards them to the static intance.
 * Detaching stops both background sources.
 */
package com.ixrivex.locker.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.action.PromotionAction;
import com.ixrivex.locker.api.domain.PromotionEntity;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.IntentUtil;
import com.ixrivex.locker.util.LogUtil;
import com.ixrivex.locker.util.PromotionUtil;
import com.ixrivex.locker.util.SettingsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class V4PromotionLayout extends FrameLayout implements View.OnClickListener {

    Context context;

    ViewPager viewPager;
    public final static int HANDLERNEXT = 0;

    public final static int HANDLERREFULSH = 1;

    /**
     * Set in every constructor call, so the static handler always drives the most recently
     * constructed layout.
     */
    public static V4PromotionLayout intance;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     * Messages sent from the executor and timer threads are handled there.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLERNEXT:
                    // Guards against messages that arrive before any layout exists.
                    if (intance != null && intance.viewPager != null) {
                        intance.nextViewPagerItem();
                    }
                    break;
                case HANDLERREFULSH:
                    if (intance != null) {
                        intance.refulsh();
                    }
                    break;
            }

        }
    };

    ArrayList<View> textSource = new ArrayList<View>();

    /**
     * The page the next rotation moves to. It is written by ViewPagerTask on the executor thread
     * and by the page listener on the UI thread.
     */
    private int currPage = 0;

    private int oldPage = 0;

    /**
     * May be replaced wholesale by init or setArrayList. A null list counts as empty in getCount
     * and ViewPagerTask.
     */
    ArrayList<PromotionEntity> arrayList = new ArrayList<PromotionEntity>();

    MyPagerAdapter adapter;

    private View rootView;

    Timer promotionTimer = null;

    /**
     * This field and promotionTimer are non-null only between attach and detach.
     */
    ScheduledExecutorService scheduledExecutorService = null;

    public V4PromotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v4promotion_layout, this);
        this.context = getContext();
        viewPager = (ViewPager) this.findViewById(R.id.v4_promotionlayout_listview);
        rootView = this.findViewById(R.id.v4_promotionlayout);
        // Assigned before init, so the handler can reach this instance as soon as init starts
        // loading.
        intance = this;
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        // Runs after the adapter is attached, so notifyDataSetChanged in init reaches the pager.
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips a second start on a repeated attach without a detach. Detaching nulls the field,
        // so the next attach starts fresh.
        if (scheduledExecutorService != null)
            return;

        // 在后台线程中循环更新广告栏
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 每5秒循环 更换广告页
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);

        // load promotionData once a hour
        promotionTimer = new Timer();
        // First run one hour after attach, then hourly.
        promotionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When DeviceUtil.getTime() is at most 3600, a refresh is always requested. Above
                // that, a refresh is requested only when PromotionUtil.getPromotionUpdate()
                // returns true.
                if (DeviceUtil.getTime() <= 3600L) {
                    if (handler != null)
                        handler.sendEmptyMessage(HANDLERREFULSH);
                } else {
                    if (PromotionUtil.getPromotionUpdate() && handler != null) {
                        handler.sendEmptyMessage(HANDLERREFULSH);
                    }
                }
            }
        }, 3600 * 1000, 3600 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduledExecutorService != null) {
            // shutdownNow drops pending rotations and interrupts a running one.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        if (promotionTimer != null) {
            promotionTimer.cancel();
            promotionTimer = null;
        }
    }

    public ArrayList<PromotionEntity> getArrayList() {
        return arrayList;
    }

    /**
     * Detaches cached page views from their parents before swapping the list. The views are then
     * dropped from the adapter's map, so new pages are built from the new list.
     */
    public void setArrayList(ArrayList<PromotionEntity> arrayList) {
        if (adapter != null)
            adapter.clearChilds();
        this.arrayList = arrayList;
    }


    public void init() {
        // If the cache is non-empty, the adapter rebuilds from it. Otherwise a PromotionAction is
        // started with this layout and the adapter. A null cache leaves arrayList null.
        arrayList = PromotionUtil.getPromotionList();
        if (arrayList != null && !arrayList.isEmpty()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            new PromotionAction(this, adapter).start();
        }
    }

    public void refulsh() {
        // Unlike init, this always starts a PromotionAction, even when cached data exists.
        new PromotionAction(this, adapter).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    protected void nextViewPagerItem() {
        // Moves to the page ViewPagerTask already computed. When called through the handler,
        // intance is this same layout.
        viewPager.setCurrentItem(intance.currPage);
        viewPager.invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Static flag shared by all instances. It starts true and is only read and written through the
     * two accessors below.
     */
    private static boolean visibleLock = true;

    public static boolean isVisibleLock() {
        return visibleLock;
    }

    public static void setVisibleLock(boolean visibleLock) {
        V4PromotionLayout.visibleLock = visibleLock;
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // an exception here would stop the scheduled rotation for good
            if (arrayList == null || arrayList.isEmpty())
                return;
            // The index wraps at the end of the list: with 3 items, currPage 2 becomes (2 + 1) % 3
            // = 0.
            currPage = (currPage + 1) % arrayList.size();
            LogUtil.e("currPage:" + currPage + " arrayList size:" + arrayList.size());
            // The page change itself is posted to the handler, because this runs on the executor
            // thread and must not touch views.
            handler.sendEmptyMessage(HANDLERNEXT);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // A manual swipe resets currPage, so the next automatic step continues from the page
            // the user chose.
            oldPage = position;
            currPage = position;
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Caches one inflated page per position. Views stay here until clearChilds, so a revisited
         * position reuses its view.
         */
        private Map<Integer, View> map = new HashMap<Integer, View>();

        @Override
        public synchronized int getCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        public synchronized void clearChilds() {

            // Each cached page that is a ViewGroup and still has a parent is removed from that
            // parent. Then the cache is emptied, so the next instantiateItem inflates from the
            // current list.
            Collection<View> collection = map.values();
            if (collection != null) {
                View v;
                for (Iterator<View> i = collection.iterator(); i.hasNext(); ) {
                    v = i.next();
                    if (v.getParent() != null && v instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) v.getParent();
                        vg.removeView(v);

                    }
                }
            }
            map.clear();

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as removed, so ViewPager
            // asks for each page again. Fresh views appear only for positions no longer in the
            // map.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                if (object instanceof View) {
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            LogUtil.e("position:" + position + " arrayList size:" + arrayList.size());
            // A cached view is returned without being added to the container again. A position at
            // or beyond the list size returns null.
            if (map.containsKey(position))
                obj = map.get(position);
            else if (position < arrayList.size()) {
                View view = LayoutInflater.from(
                        V4PromotionLayout.this.getContext()).inflate(
                        R.layout.promotion_item, null);
                obj = view;
                map.put(position, view);
                final TextView title = (TextView) view
                        .findViewById(R.id.promotion_item_title);
                final TextView content = (TextView) view
                        .findViewById(R.id.promotion_item_content);
                // Captured when the page is built, so a click uses this entity even if the list is
                // swapped later.
                final PromotionEntity promotion = arrayList
                        .get(position);
                title.setText(arrayList.get(position).getAct_name());
                content.setText(arrayList.get(position)
                        .getAct_slogan());
                // Sets the to-promotion flag and stores the entity in PromotionUtil before
                // launching SlideMenuActivity with the entity as the "promotion" extra.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (promotion != null) {
                            Intent it = new Intent(App.getInstance()
                                    .getApplicationContext(),
                                    SlideMenuActivity.class);
                            it.putExtra("promotion", promotion);

                            SettingsUtil.setToPromotion(true);
                            LogUtil.e(promotion.toString());
                            PromotionUtil.setPromotion(promotion);
                            IntentUtil.startLockActivity(App
                                    .getInstance()
                                    .getApplicationContext(), it);
                        }
                    }
                });
                // Only newly inflated views are added. Inserting at index 0 changes child order,
                // not the page position ViewPager gives the view.
                container.addView(view, 0);
            }
            return obj;
        }

    }
}
