/*
 * Runs a nine-dot gesture password pad. The constructor adds nine items and registers this layout
 * as each item's touch listener, and onLayout places the items' centre points on a 3×3 grid.
 * onTouch collects the items the finger passes into selectedList, and onDraw draws fading lines
 * between them plus a line to the finger. On release, the 1-based item numbers form the password
 * string. That string goes to onPasswordListener, and a status code that also depends on
 * SettingsLockFragment.firstpassword goes to the status listener. During the gesture,
 * V4MainLayout's handler receives a dispatch-off message, and dispatch-on follows at release or
 * cancel.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.fragment.SettingsLockFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PipePasswordGestureLayout extends RelativeLayout implements View.OnTouchListener {
    
    /**
     * Codes passed to onPasswordInputStatus: 1 and 2 are for the first entry, 3 and 4 for the
     * repeated entry.
     */
    public static final int INPUT_AGAIN_ERROR = 4;                             // 再次输入密码错误
    public static final int   INPUT_AGAIN_PENDING = 3;      // 再次输入密码 
    public static final int   INPUT_STATUS_ERROR  = 2;       // 输入的密码不一致
    public static final int   INPUT_STATUS_PENDING = 1;   // 输入密码
    private float             gesturePadding    = 0;                        // 属性的边距
    private Resources         res;
    private float             itemWidth         = 0;                        // item的宽度
    private Paint             gesturePaint;                                 // 画笔
    private PointF            movingPoint       = new PointF();             // 划线最后的移动点
    private List<PasswordGestureItem> itemList      = new ArrayList<PasswordGestureItem>(); // 所有的item列表
    private Vector<PasswordGestureItem> selectedList  = new Vector<PasswordGestureItem>(); // 当前被选中的列表
    private float             alphaModify       = 1f;                       // 透明度修改
    private PipePasswordLayout.OnPasswordListener onPasswordListener;
    private PipePasswordNumberLayout.OnPasswordStatusChangeListener onPasswordStatusChangeListener;
    
    /**
     * A ViewGroup skips onDraw unless setWillNotDraw(false) is called, so the gesture lines need
     * this call. The items are added after the inflated children, so they sit on top of them.
     */
    public PipePasswordGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        res = context.getResources();
        gesturePaint = new Paint();
        gesturePaint.setStyle(Paint.Style.STROKE);
        gesturePaint.setColor(res.getColor(R.color.pipe_gesture_password_line_color));
        gesturePaint.setStrokeWidth(res.getDimension(R.dimen.pipe_password_gesture_line_width));
        gesturePadding = context.getResources().getDimension(R.dimen.pipe_gesture_layout_padding);
        itemWidth = context.getResources().getDimension(R.dimen.pipe_password_gesture_item_width);
        LayoutInflater.from(context).inflate(R.layout.password_gesture_layout, this);
        // Index i from 0 to 8 fixes the item's grid cell and its password digit i + 1.
        for (int i = 0; i < 9; i++) {
            PasswordGestureItem item = new PasswordGestureItem(context, null);
            item.setLayoutParams(new ViewGroup.LayoutParams((int)itemWidth, (int)itemWidth));
            item.setItemIndex(i);
            itemList.add(item);
            addView(item);
            // Each item gets this layout as its touch listener. The whole gesture arrives through
            // the item first touched, and every other item is found by hit-testing.
            item.setOnTouchListener(this);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Centres run from the padding to the far edge minus the padding. For example, width 600 and
     * padding 50 give a container of 500, a spacing of 250 and x centres 50, 300 and 550. rowNum
     * and columnNum are both 3, so index yIndex*3 + xIndex numbers the cells row by row, 0 to 8.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int columnNum = 3;
        int rowNum = 3;
        int containerWidth = (int) (w - gesturePadding * 2); // 容器大小
        int containerHeight = (int) (h - gesturePadding * 2);
        int itemXDistance = containerWidth / (columnNum - 1); // item 之间的距离
        int itemYDistance = containerHeight / (rowNum - 1);
        for (int yIndex = 0; yIndex < rowNum; yIndex++) {
            for (int xIndex = 0; xIndex < columnNum; xIndex++) {
                int index = yIndex * rowNum + xIndex;
                if (index < itemList.size()) {
                    PasswordGestureItem itemLayout = itemList.get(index);
                    if (itemLayout != null) {
                        int x = (int) (gesturePadding + (xIndex * itemXDistance));
                        int y = (int) (gesturePadding + (yIndex * itemYDistance));
                        itemLayout.setCenterPoint(new PointF(x, y)); // 设置 item的中心点
                    }
                }
            }
        }
        invalidate();
    }
    
    private void startAlphaModify() {
        
    }
    
    private void endAlphaModify() {
        alphaModify = 1f;
    }
    
    /**
     * Each segment fades from alpha i/size to (i+1)/size, where size is the number of segments.
     * With four selected items, size is 3 and the segments run 0→85, 85→170 and 170→255, so the
     * line grows solid toward the latest dot. The last line runs from the newest item to
     * movingPoint in the solid gesturePaint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // A segment needs two items, and this check also keeps size at 1 or more, so the alpha
        // division is never by zero.
        if (selectedList.size() > 1) {
            Iterator<PasswordGestureItem> iterator = selectedList.iterator();
            PasswordGestureItem startItem = iterator.next();
            int size = selectedList.size() - 1;
            int i = -1;
            int color = res.getColor(R.color.pipe_gesture_password_line_color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            while (iterator.hasNext()) {
                i++;
                float alpha = i * 1f / size;
                float alpha2 = (i + 1) * 1f / size;
                int alphaColor = (int) (alpha * 255);
                int alphaColor2 = (int) (alpha2 * 255);
                alphaColor = Color.argb(alphaColor, red, green, blue);
                alphaColor2 = Color.argb(alphaColor2, red, green, blue);
                PasswordGestureItem endItem = iterator.next();
                PointF p1 = startItem.getCenterPoint();
                PointF p2 = endItem.getCenterPoint();
                Shader shader = new LinearGradient(p1.x, p1.y, p2.x, p2.y, alphaColor, alphaColor2, Shader.TileMode.MIRROR);
                Paint paint = new Paint();
                paint.setShader(shader);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(res.getDimension(R.dimen.pipe_password_gesture_line_width));
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                startItem = endItem;
            }
        }
        if (!selectedList.isEmpty()) {
            PasswordGestureItem item = selectedList.get(selectedList.size() - 1);
            PointF p = item.getCenterPoint();
            canvas.drawLine(p.x, p.y, movingPoint.x, movingPoint.y, gesturePaint);
        }
    }
    
    /**
     * Events from views other than password items go to this layout's own onTouchEvent. Raw screen
     * positions are shifted by this layout's position on screen, so x and y match the items'
     * coordinates.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean hide = true;
        if (!(view instanceof PasswordGestureItem)) {
            hide = super.onTouchEvent(event);
        } else {
            PasswordGestureItem passwordItem = (PasswordGestureItem) view;
            Point screenPoint = getScreenPoint();
            int x = (int) (event.getRawX() - screenPoint.x);
            int y = (int) (event.getRawY() - screenPoint.y);
           
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch discards the previous pattern and starts from the touched item.
                selectedList.clear();
               
                    int itemIndex = passwordItem.getItemIndex();
                    selectedList.add(passwordItem);
                    if (onPasswordStatusChangeListener != null) {
                        onPasswordStatusChangeListener.onPasswordStatusChange(getSelectedPassword());
                    }
                    // A non-empty firstpassword means this entry is the repeat, so the repeat
                    // prompt status is shown.
                    if(SettingsLockFragment.firstpassword.length()>0){
                        onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                    }
                    hide = true;
                // Dispatch is switched off for the length of the gesture; ACTION_UP and
                // ACTION_CANCEL send HANDLER_DISPATCH_ON.
                V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_OFF);
                break;
            case MotionEvent.ACTION_UP:
                // If onPasswordInput returns false, the status is INPUT_STATUS_ERROR. If it
                // returns true and firstpassword has fewer than four characters, the status is
                // INPUT_STATUS_PENDING. Otherwise the drawn string is compared with firstpassword:
                // with firstpassword "1235", drawing "1235" gives INPUT_AGAIN_PENDING and drawing
                // "1236" gives INPUT_AGAIN_ERROR.
                if (onPasswordListener != null) {
                    if (onPasswordListener.onPasswordInput(getSelectedPassword())) {
                        if (SettingsLockFragment.firstpassword.length() >= 4) {
                            onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                            if(getSelectedPassword().toString().equals(SettingsLockFragment.firstpassword.toString())){
                                onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
    
                            }else{
                                onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_ERROR);
    
                            }
                            
                        } else {
                            onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_STATUS_PENDING);
                        }
                        
                    } else {
                        if (onPasswordListener != null) {
                           onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_STATUS_ERROR);
                        }
                    }
                }
                
                // Cleared only after the listeners have read getSelectedPassword, which builds its
                // string from this list.
                selectedList.clear();
                invalidate();
                V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
                break;
            case MotionEvent.ACTION_MOVE:
                
                // movingPoint follows the finger only while it is not over an unselected item.
                // Reaching such an item appends it and reports the longer password.
                PasswordGestureItem hoverdItem = getHoverdGestureItemList(x, y);
                if (hoverdItem == null) {
                    movingPoint.set(x, y);
                } else {
                    if (!selectedList.contains(hoverdItem)) {
                        selectedList.add(hoverdItem);
                        if (onPasswordStatusChangeListener != null) {
                            onPasswordStatusChangeListener.onPasswordStatusChange(getSelectedPassword());
                        }
                    }
                }
                if(SettingsLockFragment.firstpassword.length()>0){
                    onPasswordStatusChangeListener.onPasswordInputStatus(INPUT_AGAIN_PENDING);
                }
                // Redraws after every move, so the tail line and the new segments follow the
                // finger.
                postInvalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
               selectedList.clear();
               invalidate();
               V4MainLayout.handler.sendEmptyMessage(V4MainLayout.HANDLER_DISPATCH_ON);
               break;
            default:
                break;
            }
        }
        return hide;
    }
    
    /**
     * Returns this layout's top-left corner on screen, used to turn raw touch positions into local
     * ones.
     */
    private Point getScreenPoint() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }
    
    /*
     * 手势经过的 item
     * point 的 x，y 是基于容器讲的，而不是整个屏幕
     */
    private PasswordGestureItem getHoverdGestureItemList(int x, int y) {
        PasswordGestureItem selectedItem = null;
        if (itemList != null) {
            for (PasswordGestureItem item : itemList) {
                if (selectedList.contains(item)) { // 此 item 已经被选中的不再处理
                    continue;
                }
                int l = (int) item.getX();
                int t = (int) item.getY();
                int r = l + item.getMeasuredWidth();
                int b = t + item.getMeasuredHeight();
                if (l <= x && t <= y && x <= r && y <= b) {
                    selectedItem = item;
                    break;
                }
            }
        }
        return selectedItem;
    }
    
    /**
     * Joins the 1-based numbers of the selected items in the order they were selected; items 0, 4
     * and 8 give "159", and an empty selection gives "".
     */
    public String getSelectedPassword() {
        StringBuffer sb = new StringBuffer();
        if (selectedList != null && !selectedList.isEmpty()) {
            for (PasswordGestureItem item : selectedList) {
                sb.append(String.valueOf(item.getItemIndex() + 1));
            }
        }
        return sb.toString();
    }

    public PipePasswordLayout.OnPasswordListener getOnPasswordListener() {
        return onPasswordListener;
    }


    public void setOnPasswordListener(PipePasswordLayout.OnPasswordListener onPasswordListener) {
        this.onPasswordListener = onPasswordListener;
    }


    public PipePasswordNumberLayout.OnPasswordStatusChangeListener getOnPasswordStatusChangeListener() {
        return onPasswordStatusChangeListener;
    }


    public void setOnPasswordStatusChangeListener(PipePasswordNumberLayout.OnPasswordStatusChangeListener onPasswordStatusChangeListener) {
        this.onPasswordStatusChangeListener = onPasswordStatusChangeListener;
    }
}
