/*
 * An ImageView that clips everything it draws to a rounded rectangle covering its full size, with
 * the corner radius taken from a dimension resource.
 */
package com.ixrivex.locker.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrivex.locker.R;

@SuppressLint("DrawAllocation")
public class LastAppCircleImageView extends ImageView{

    private float radius = 0.0f;
    public LastAppCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs so the clip is applied.
        setWillNotDraw(false);
        radius = context.getResources().getDimension(R.dimen.last_app_image_radius);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        float w = this.getMeasuredWidth();
        float h = this.getHeight();
        
        RectF rect = new RectF(0, 0, w, h);
        path.addRoundRect(rect, radius, radius,Path.Direction.CW);
        
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
