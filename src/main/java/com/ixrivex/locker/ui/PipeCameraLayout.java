/*
 * Shows the app stored as the start-app preference as a launch button with its icon and label,
 * falling back to the camera icon when no app is stored. It also draws a progress arc around the
 * round image. setAlpha is overridden to set the fraction of that arc and redraw it rather than
 * change the view's opacity. The per-instance handler lets other code request a refresh of the
 * icon and label by sending STARTAPPPDOWN.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.AppReorder;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.ui.widget.CircleImageView;
import com.ixrivex.locker.util.StartAppItemInfoUtil;

public class PipeCameraLayout extends RelativeLayout {
	/**
	 * Views belong to this instance and are bound when it finishes inflating.
	 */
	private CircleImageView cameraImage;
	private ImageView RoundImage;
	private TextView name;
	private float alpha = 0.0f;
	private Paint paint = new Paint();
	public static final int STARTAPPPDOWN = 0;
	public PipeCameraLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setAntiAlias(true);
		// The stroke style makes drawArc outline the arc instead of filling a wedge.
		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.pipe_camera_image_border));
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cameraImage = (CircleImageView) findViewById(R.id.pipe_touch_camera);
		RoundImage = (ImageView) findViewById(R.id.pipe_touch_round);
		name = (TextView) findViewById(R.id.pipe_touch_camera_launch_textview);
		// Run once the children exist, so the first icon and label reflect the stored preference.
		startAppImage();
	}
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STARTAPPPDOWN:
					startAppImage();
					break;
			}
		}
	};

	public void startAppImage() {
		// A null result means no app is stored, which leads to the camera fallback below.
		AppReorder app = PreferenceService.getInstance().getStartAppDown();
		if (app != null) {
			if (app.getActivity_class() != null) {
				StartAppItemInfoUtil itemInfo = new StartAppItemInfoUtil(App.getInstance());
				Drawable icon = itemInfo.getAppIcon(app.getApplication_package());
				if (icon != null) {
					if (cameraImage != null) {
						cameraImage.setImageDrawable(icon);
					} else {
						// The view is looked up again when the field is null, for calls that
						// arrive before onFinishInflate has bound it.
						cameraImage = (CircleImageView) findViewById(R.id.pipe_touch_camera);
						if(cameraImage!=null) {
							cameraImage.setImageDrawable(icon);
						}
					}
				}
				String name_str = app.getApplication_name();
				if (name_str != null) {
					if(name!= null ) {
						// The label is a fixed prefix followed by the stored application name.
						name.setText("启动"+app.getApplication_name());
					} else{
						name = (TextView) findViewById(R.id.pipe_touch_camera_launch_textview);
						if(name!=null){
							name.setText("启动"+app.getApplication_name());
						}
					}
				}
			} else {
				Toast.makeText(App.getInstance(), "4", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (cameraImage != null) {
				cameraImage.setImageResource(R.drawable.pipe_unlock_camera);
				name.setText("启动相机");
			}
		}
	}

	@Override
	public void setAlpha(float f) {
		// The value is not passed to the superclass, so the real opacity is unchanged; it is the
		// fraction of a full circle, so 0.25 gives a 90-degree arc.
		alpha = f;
		invalidate();
	}
	//绘画
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = RoundImage.getMeasuredWidth();
		int h = RoundImage.getMeasuredHeight();
		// An angle of -90 starts the arc at the top, and positive sweeps run clockwise.
		float startAngle = -90f;
		float sweepAngle = 360f*alpha;
		float l = RoundImage.getX();
		float t = RoundImage.getY();
		float r = l + w;
		float b = t + h;
		// The oval is RoundImage's bounds in this layout's coordinates, and it is drawn after the
		// children so the arc appears on top of them.
		RectF oval = new RectF(l, t, r, b);
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
	}
}
