/*
 * Shows the battery level as a wave, with percent and tip texts, while power is connected. Battery
 * and power events arrive as messages on the static handler, which routes them to the most
 * recently constructed instance. The connection flag, last status and last level are static, so a
 * newly built instance can restore the last known state when it is constructed.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.john.waveview.WaveView;
import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.v4.V4MainLayout;

public class PipeBatteryWaveLayout extends RelativeLayout {
	/**
	 * Set by each constructor; handler messages reach only this instance and are dropped while it
	 * is null.
	 */
	private static PipeBatteryWaveLayout instance;
	
	public static boolean powerConnected = false;
	private static int lastStatus = -1;
	private static int lastLevelPercent = 0;
	public static final int HANDLER_BATTER_CHANGE = 1;
	public static final int HANDLER_POWER_CONNECTED = 2;
	public static final int HANDLER_POWER_DISCONNECTED = 3;
	/**
	 * The handler is created during class initialization without a Looper argument, so it binds to
	 * the looper of the thread that first loads this class.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BATTER_CHANGE:
				// For battery messages, arg1 carries the status and arg2 the level percent.
				int status = msg.arg1;
				int levelPercent = msg.arg2;
				if( instance != null ){
					instance.onBatteryChange(status, levelPercent);
				}
				break;
			case HANDLER_POWER_CONNECTED:
				if( instance != null ){
					instance.onPowerConnection(true);
				}
				break;
			case HANDLER_POWER_DISCONNECTED:
				if( instance != null ){
					instance.onPowerConnection(false);
				}
				break;
			}
		}
	};
	
	private Resources res;
	private TextView tipsTextView;
	private TextView percentTextView;
	private WaveView waveView;

	public PipeBatteryWaveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		instance = this;
		LayoutInflater.from(context).inflate(R.layout.pipe_waveview_layout, this);
		waveView = (WaveView) findViewById(R.id.wave_view);
		percentTextView = (TextView) findViewById(R.id.pipe_waveview_percent_textview);
		tipsTextView = (TextView) findViewById(R.id.pipe_waveview_tips_textview);
		if( powerConnected ){
			setVisibility(VISIBLE);
		}else{
			setVisibility(INVISIBLE);
		}

		// The cached state is replayed only when power is connected and a status has arrived; -1
		// means none has arrived yet.
		if(powerConnected && lastStatus != -1)
			onBatteryChange(lastStatus, lastLevelPercent);
	}
	
	/**
	 * Caches the values for later instances and updates the wave and percent text, then chooses
	 * colors by status; any other status changes only the level and the percent text.
	 */
	private void onBatteryChange(int status, int levelPercent){
		lastStatus = status;
		lastLevelPercent = levelPercent;
		waveView.setProgress(levelPercent);
		percentTextView.setText(String.valueOf(levelPercent));
		percentTextView.invalidate();
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			// While charging, a level of at least 10 uses the charge colors and a lower level uses
			// the warning colors; for example, 7 percent gives the warning colors.
			if( levelPercent >= 10 ){
				waveView.setWaveColor(
						res.getColor(R.color.pipe_battery_charge_above), 
						res.getColor(R.color.pipe_battery_charge_blow));
			}else if (levelPercent == 100) {
				waveView.setWaveColor(
						res.getColor(R.color.pipe_battery_finish_above),
						res.getColor(R.color.pipe_battery_finish_blow));
				tipsTextView.setText(R.string.pipe_battery_full_text);
			}else{
				waveView.setWaveColor(
						res.getColor(R.color.pipe_battery_warning_above),
						res.getColor(R.color.pipe_battery_warning_blow));
			}
			tipsTextView.setText(R.string.pipe_battery_charge_text);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			waveView.setWaveColor(
					res.getColor(R.color.pipe_battery_finish_above),
					res.getColor(R.color.pipe_battery_finish_blow));
			tipsTextView.setText(R.string.pipe_battery_full_text);
			break;
		}
	}

	private void onPowerConnection(boolean connection){
		// A disconnect hides the view with GONE, while the constructor uses INVISIBLE when no
		// power is connected.
		setVisibility(connection ? VISIBLE : GONE);
		//如果不是第一屏
		if(V4MainLayout.ScreenType() != V4MainLayout.TouchScreenType.TYPE_FIRST_SCREEN) {
			setVisibility(GONE);
		}
		// Stored after the visibility update, so a later instance starts visible or invisible to
		// match.
		powerConnected = connection;
	}
}
