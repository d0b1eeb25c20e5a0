/*
 * Draws a lock-screen clock panel that shows time, date, weekday and weather, a five-page text
 * pager, and a detail view revealed by a pull gesture. A Timer thread runs the clock and weather
 * tasks, and each task posts its view updates through the static handler to that handler's looper
 * thread. While a pull is in progress, the PipeScreenContentLayout callbacks store the pull
 * distance and take a one-time snapshot of the enclosing screen. dispatchDraw then paints that
 * snapshot split in two and pushed apart over the children. The collapse end clears the snapshot,
 * so the next pull captures the screen again.
 */
package com.ixrivex.locker.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ImageViewLoaderAction;
import com.ixrivex.locker.api.domain.Weather;
import com.ixrivex.locker.api.sapi.WeatherApi;
import com.ixrivex.locker.util.TypefaceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 动画
 * 天气和网络
 * 时间
 * 内容
 */
@SuppressLint("NewApi")
public class PipeClcokLayout extends RelativeLayout implements PipeScreenContentLayout.OnExpandListener {
    private static final String TAG = "PipeClcokLayout";
    public static final int HANDLER_FLASH_UI = 1;
    private static final long PRIOD_CLOCK = 300L;
    private static final long PRIOD_WEATHER = 3600000L;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static PipeClcokLayout instance;
    private static final int[] WeekResList = {
            R.string.pipe_clock_week_sunday,
            R.string.pipe_clock_week_monday,
            R.string.pipe_clock_week_tuesday,
            R.string.pipe_clock_week_wednesday,
            R.string.pipe_clock_week_thursday,
            R.string.pipe_clock_week_friday,
            R.string.pipe_clock_week_saturday,
    };
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * initialises this class. Both timer tasks post their Runnables here, which moves every
     * TextView change off the Timer thread. A HANDLER_FLASH_UI message only redraws instance when
     * instance is non-null.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (instance != null) {
                switch (msg.what) {
                    case HANDLER_FLASH_UI:
                        instance.invalidate();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private static int cacheSize = 10;

    private PipeScreenContentLayout screenExpendLayout;

    private Resources res;
    private ObjectAnimator expandInAnimator;
    private ObjectAnimator expandOutAnimator;
    private Bitmap screenBitmap;
    private int pipe_content_pull_distance = 0;
    private volatile boolean expandDraw = true;
    private long inDuration = 550;
    private long outDuration = 800;
    private boolean expanded = false;
    private Paint paint = new Paint();

    private RelativeLayout screenTopLine;

    private PipeContentDetailLayout contentDetailLayout;
    private LinearLayout pipe_screen_clock_layout;
    private Typeface typeface;
    private ImageView unlock_info_weather_imageview;
    private LinearLayout weather_layout;
    private TextView unlock_info_weather, unlock_info_weather_location, unlock_info_week,
            unlock_info_date, unlock_info_time_hour, unlock_info_time_minute, unlock_info_time_split;
    private Timer timer;
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager shortContentViewPager;

    /**
     * Runs every 300 ms on the Timer thread but refreshes the views only when the whole-second
     * value changes. For example, ticks at 7.100 s, 7.400 s and 7.700 s all give second 7, so only
     * the first one posts. The tick at 8.000 s gives 8 and posts again.
     */
    private TimerTask clockTimerTask = new TimerTask() {
        private long timespan = 0;

        @Override
        public void run() {
            long currentTimespan = System.currentTimeMillis();
            //除以1000是为了转换成秒
            long currentSecondspan = currentTimespan / 1000;
            // timespan starts at 0, so the first run always posts and fills the views right after
            // attach.
            if (timespan != currentSecondspan) {
                timespan = currentSecondspan;
                final Date date = new Date(currentTimespan);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unlock_info_time_hour != null)
                            unlock_info_time_hour.setText(String.format("%02d", date.getHours()));
                        if (unlock_info_time_minute != null)
                            unlock_info_time_minute.setText(String.format("%02d", date.getMinutes()));
                        if (unlock_info_week != null) {
                            // Date.getDay returns 0 for Sunday through 6 for Saturday, which
                            // matches the order of WeekResList.
                            String week = PipeClcokLayout.this.res.getString(WeekResList[date.getDay()]);
                            unlock_info_week.setText(week);
                        }
                        if (unlock_info_date != null) {
                            unlock_info_date.setText(dateFormat.format(date));
                        }
                    }
                });
            }
        }
    };
    /**
     * Runs on the Timer thread, so the up to five back-to-back calls to getWeather block only that
     * thread. It posts to the UI only when one call returns a non-null Weather. If all five fail,
     * the views keep their previous text until the next hourly run.
     */
    private TimerTask weatherTimerTask = new TimerTask() {
        private int maxRetry = 5;

        @Override
        public void run() {
            Weather w = null;
            for (int i = 0; i < maxRetry; ++i) {
                w = WeatherApi.getInstance().getWeather();
                if (w != null)
                    break;
            }
            if (w != null) {
                final Weather weather = w;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unlock_info_weather_location != null)
                            unlock_info_weather_location.setText(weather.getLocation());
                        if (unlock_info_weather != null) {
                            unlock_info_weather.setText(weather.getWeather());
                        }

                        // The image load is started only for a non-empty icon string. A string
                        // that is not a valid URL is caught and printed, and the old image stays
                        // in place.
                        if (weather.getIcon() != null && !weather.getIcon().isEmpty()) {
                            try {
                                new ImageViewLoaderAction(unlock_info_weather_imageview,
                                        new URL(weather.getIcon())).start();
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    };
    private int spliteOffset = 0;
    private int expandDistance = 0;

    /**
     * Inflates pipe_clock_layout into this view and looks up every child by id. The three time
     * fields get the default typeface. The detail layout starts GONE, so only the clock shows
     * until the first onExpand.
     */
    public PipeClcokLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
        res = context.getResources();
        pipe_content_pull_distance = (int) res.getDimension(R.dimen.pipe_content_pull_distance);
        timer = new Timer();
        LayoutInflater.from(context).inflate(R.layout.pipe_clock_layout, this);
        screenExpendLayout = (PipeScreenContentLayout) findViewById(R.id.pipe_screen_expand);
        pipe_screen_clock_layout = (LinearLayout) findViewById(R.id.pipe_screen_clock_layout);
        contentDetailLayout = (PipeContentDetailLayout) findViewById(R.id.pipe_content_detail_layout);
        screenTopLine = (RelativeLayout) findViewById(R.id.pipe_screen_content_topline);
        typeface = TypefaceUtil.getDefaultTypeface();
        unlock_info_weather_imageview = (ImageView) findViewById(R.id.unlock_info_weather_imageview);
        unlock_info_weather = (TextView) findViewById(R.id.unlock_info_weather);
        unlock_info_weather_location = (TextView) findViewById(R.id.unlock_info_weather_location);
        unlock_info_time_hour = (TextView) findViewById(R.id.unlock_info_time_hour);
        unlock_info_time_minute = (TextView) findViewById(R.id.unlock_info_time_minute);
        unlock_info_time_split = (TextView) findViewById(R.id.unlock_info_time_split);
        unlock_info_date = (TextView) findViewById(R.id.unlock_info_date);
        unlock_info_week = (TextView) findViewById(R.id.unlock_info_week);
        weather_layout = (LinearLayout) findViewById(R.id.weather_layout);
        unlock_info_time_hour.setTypeface(typeface);
        unlock_info_time_minute.setTypeface(typeface);
        unlock_info_time_split.setTypeface(typeface);
        viewPagerAdapter = new ViewPagerAdapter();
        shortContentViewPager = (ViewPager) findViewById(R.id.pipe_short_content_viewpager);
        // cacheSize is 10, which is more than the adapter's 5 pages, so once created every page
        // stays alive as the user swipes.
        shortContentViewPager.setOffscreenPageLimit(cacheSize);
        shortContentViewPager.setAdapter(viewPagerAdapter);
        shortContentViewPager.setBackground(null);
        viewPagerAdapter.notifyDataSetChanged();
        screenExpendLayout.setOnExpandListener(this);
        contentDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Starts the clock task at 300 ms and the weather task at one hour, both with no initial
     * delay. Each is wrapped in a fresh TimerTask because a TimerTask instance can be scheduled
     * only once. The wrappers let the same inner tasks run again after a detach and re-attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow nulls the timer because a cancelled Timer cannot take new tasks,
        // and this creates a fresh one for the next attach.
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                clockTimerTask.run();
            }
        }, 0, 300);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                weatherTimerTask.run();
            }
        }, 0, 3600 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        timer = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This makes the location label and the weather row the same width by widening the
        // narrower one; equal widths change nothing. The layout-params width set here only
        // applies on a later layout pass.
        if (unlock_info_weather_location.getMeasuredWidth() < weather_layout.getMeasuredWidth())
            unlock_info_weather_location.setWidth(weather_layout.getMeasuredWidth());
        else if (unlock_info_weather_location.getMeasuredWidth() > weather_layout.getMeasuredWidth())
            weather_layout.getLayoutParams().width = unlock_info_weather_location.getMeasuredWidth();

    }

    public ViewPager getShortContentViewPager() {
        return shortContentViewPager;
    }

    /**
     * Children draw first, and then the snapshot is painted over them in two bands. The area
     * between the bands shows the children underneath. The top band moves up by expandDistance
     * scaled by spliteOffset/(h - spliteOffset), and the bottom band moves down by the full
     * expandDistance.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (screenBitmap != null && expandDraw) {
            int w = screenBitmap.getWidth();
            int h = screenBitmap.getHeight();
            // Split the captured screen at the top line and slide both halves apart
            int topExpandDistance = (int) ((float) expandDistance / (h - spliteOffset) * spliteOffset);
            Rect topSrcRect = new Rect(0, topExpandDistance, w, spliteOffset);
            Rect topRect = new Rect(0, 0, w, spliteOffset - topExpandDistance);
            Rect bottomSrcRect = new Rect(0, spliteOffset, w, h - expandDistance);
            Rect bottomRect = new Rect(0, spliteOffset + expandDistance, w, h);
            // Once the top band has been pushed entirely off the top, its destination has no
            // positive height, and drawing it is skipped.
            if (topRect.bottom > 0)
                canvas.drawBitmap(screenBitmap, topSrcRect, topRect, paint);
            canvas.drawBitmap(screenBitmap, bottomSrcRect, bottomRect, paint);
        }
    }

    /**
     * Called as the pull moves, with a distance whose sign is dropped. Only the first call after a
     * collapse takes the snapshot, computes the split line and loads the page. Later calls only
     * update expandDistance and redraw.
     */
    @Override
    public void onExpand(float distance) {
        contentDetailLayout.setVisibility(View.VISIBLE);
        expandDraw = true;
        expandDistance = Math.abs(Float.valueOf(distance).intValue());
        if (this.screenBitmap == null) {

            View rootView = getScreenView(PipeClcokLayout.this);
            // Measuring the root with UNSPECIFIED specs and building its drawing cache produces
            // the image of the whole screen. createBitmap copies it, so the snapshot stays usable
            // after the cache is disabled again.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rootView.buildDrawingCache();
            rootView.setDrawingCacheEnabled(true);
            screenBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);


            int[] locSplite = new int[2];
            screenTopLine.getLocationInWindow(locSplite);
            int[] locWin = new int[2];
            getLocationInWindow(locWin);
            // The offset is measured in this view's coordinates, as the window y of the top line
            // minus the window y of this view minus the top line's height. dispatchDraw uses it as
            // the row where the snapshot is split.
            spliteOffset = locSplite[1] - locWin[1] - screenTopLine.getMeasuredHeight();
            setWebContentVisibility(View.VISIBLE);
            contentDetailLayout.loadUrl("http://www.csdn.net");
        }
        contentDetailLayout.postInvalidate();
        postInvalidate();
    }

    private void setMotionVisibility(int visibility) {
    }

    /**
     * Climbs the parent chain and stops at the first LockLayoutV3 or at a view that has no parent.
     * The view it returns is the one captured as the screen snapshot.
     */
    private View getScreenView(View v) {
        if ((v instanceof LockLayoutV3) || v.getParent() == null) {
            return v;
        } else {
            if (v != null) {
                return getScreenView((View) v.getParent());
            }
        }
        return v;
    }


    /**
     * Calls the collapse branch of ExpandAnimatorListener directly without running an animation.
     * That hides the detail view, stops the split drawing, clears expanded and drops the snapshot.
     */
    @Override
    public void onCancel() {
        // The pull has gone back: the collapse ends here, dropping the snapshot and the overlay.
        new ExpandAnimatorListener(false).onAnimationEnd(null);
    }

    /**
     * Re-enables the split drawing, makes the detail view visible and redraws both views. It does
     * not take a snapshot, so the split appears only if onExpand has already captured one.
     */
    @Override
    public void onMaxExpand(float distance) {
        expandDraw = true;
        int expandDistance = Math.abs((int) distance);

        contentDetailLayout.setVisibility(View.VISIBLE);
        contentDetailLayout.postInvalidate();
        postInvalidate();
    }

    public int getExpandDistance() {
        return expandDistance;
    }

    public void setExpandDistance(int expandDistance) {
        this.expandDistance = expandDistance;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * This is the single path that shows or hides the detail view. It redraws the detail view and
     * this view, so dispatchDraw repaints the split with the new visibility.
     */
    public void setWebContentVisibility(int visibility) {
        if (contentDetailLayout != null) {
            contentDetailLayout.setVisibility(visibility);
            contentDetailLayout.postInvalidate();
        }
        postInvalidate();
    }


    /**
     * On each animation frame it keeps the detail view visible and asks for a redraw, so
     * dispatchDraw follows the animated distance.
     */
    private class ExpandAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setWebContentVisibility(View.VISIBLE);
            postInvalidate();
        }
    }

    /**
     * out selects which way the animation ends. With true the detail view stays visible and the
     * state becomes expanded. With false the detail view is hidden and the state returns to
     * collapsed.
     */
    private class ExpandAnimatorListener implements Animator.AnimatorListener {
        boolean out = true;

        public ExpandAnimatorListener(boolean out) {
            this.out = out;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            invalidate();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Turned off at both ends, so after an animation finishes dispatchDraw paints only the
            // real children and no snapshot.
            expandDraw = false;
            if (out) {
                expanded = true;
                setWebContentVisibility(View.VISIBLE);
            } else {
                setWebContentVisibility(View.GONE);
                // Setting the snapshot to null makes the next onExpand capture the screen again
                // instead of reusing an old image.
                screenBitmap = null;
                expanded = false;
            }

            postInvalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Serves a fixed set of 5 pages. Each page is a new HtmlTextView with its text set to "text:"
     * and the page index, styled from dimen and colour resources and centred.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            // Removes the page view that instantiateItem added, so the container does not keep
            // stale pages.
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            HtmlTextView textView = new HtmlTextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PipeClcokLayout.this.res.getDimension(R.dimen.pipe_lock_short_content_textsize));
            textView.setTextColor(PipeClcokLayout.this.res.getColor(R.color.unlock_info_textcolor));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText("text:" + position);
            ((ViewGroup) container).addView(textView);
            return textView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed, so each
            // notifyDataSetChanged destroys and rebuilds the live pages.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
