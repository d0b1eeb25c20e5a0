/*
 * Fetches today's lottery numbers and cycles them in a wallet view on a timer. onExecute keeps the
 * latest entity in a static field. updateUI looks up the two text views, restarts a shared Timer
 * and registers a listener that stops it when the view detaches. Each tick advances the
 * AutoTextView and posts to a Handler, which alternates the second view between the two numbers.
 */
package com.ixrivex.locker.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.TodaynumEntity;
import com.ixrivex.locker.api.sapi.LotteryApi;
import com.ixrivex.locker.ui.AutoTextView;

import java.util.Timer;
import java.util.TimerTask;

public class TodaynumAction extends BaseAction {
	private Context context;
	private View view;
	private static AutoTextView walletlayout_money_prompt;
	private static TextView switcher02;
	/**
	 * Incremented on each tick; starting at 10, the first tick makes it 11, which is odd, so
	 * lotteryuser shows, and then 12 shows todaynum.
	 */
	private static int sCount = 10;
	private static TodaynumEntity entiy = null;

	public TodaynumAction(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	@Override
	boolean onExecute() {
		LotteryApi api = LotteryApi.getInstance();
		// A failed fetch keeps the last number, which a running timer may still show.
		TodaynumEntity fetched = api.getTodayNum();
		if (fetched != null) {
			entiy = fetched;
		}
		return fetched != null ? true : false;
	}

	public void updateUI() {
		super.updateUI();
		walletlayout_money_prompt = (AutoTextView) view
				.findViewById(R.id.walletlayout_money_prompt);
		switcher02 = (TextView) view.findViewById(R.id.switcher02);
		int deley = 0;
		int time = 2000;
		// Ticks start at once and repeat every 2000 ms; this run's timer replaces the last one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(msgTimerTask, deley, time);
		// The timer ends when the view leaves its window, so the closed screen is not kept.
		view.removeOnAttachStateChangeListener(stopTimer);
		view.addOnAttachStateChangeListener(stopTimer);
	}

	private static final View.OnAttachStateChangeListener stopTimer = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	};

	private static Timer timer;
	TimerTask msgTimerTask = new TimerTask() {
		@Override
		public void run() {
			walletlayout_money_prompt.next();
			sCount++;
			// The tick runs on the Timer's own thread, so the text change is posted to the handler
			// instead of being made here.
			handler.sendEmptyMessage(1);
		}
	};
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (switcher02 != null) {

					switcher02.setText(sCount % 2 == 0 ? entiy.getTodaynum()
							: entiy.getLotteryuser());
				}
				break;
			}
		}
	};
}
