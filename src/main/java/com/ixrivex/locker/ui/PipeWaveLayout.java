/*
 * Inflates the wave layout into itself and keeps the WaveView child found by its id; it adds no
 * other behaviour.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.john.waveview.WaveView;
import com.ixrivex.locker.R;

public class PipeWaveLayout extends RelativeLayout {

	private WaveView waveView;

	public PipeWaveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.pipe_waveview_layout, this);
		waveView = (WaveView) findViewById(R.id.wave_view);
	}
}
