/*
 * Report panel inflated from report_dialog into itself. The XML constructor wires report_text as a
 * close button and builds a ReportAdapter. It starts a ReportAction tagged "report" with that
 * adapter, then gives the adapter the submit buttons, edit box and root view before setting it on
 * the grid. Tapping report_text, or pressing back while visible, hides the panel with the
 * push_bottom animation.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ReportAction;
import com.ixrivex.locker.adapter.ReportAdapter;

public class DialogLayout extends RelativeLayout {
	View view;
	private TextView report_text;
	private Button report_submit_default;
	private Button report_submit;
	private EditText editText_report_content;
	private GridView reportView;
	private ReportAdapter reportAdapter;
	private ReportAction reportAction;

	/**
	 * Builds no content; only the AttributeSet constructor inflates and wires the views, so view
	 * and the other fields stay null here.
	 */
	public DialogLayout(Context context) {
		super(context);
	}

	public DialogLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);

		// With this as the root, inflate returns this layout, so view refers to the DialogLayout
		// itself.
		view = inflate(getContext(), R.layout.report_dialog, this);

		report_text = (TextView) view.findViewById(R.id.report_text);
		report_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.push_bottom));
			}
		});
		
		report_submit_default = (Button) view.findViewById(R.id.report_submit_default);
		report_submit = (Button) view.findViewById(R.id.report_submit);
		editText_report_content = (EditText) view.findViewById(R.id.editText_report_content);
		reportView = (GridView) view.findViewById(R.id.gridView_report);
		
		reportAdapter = new ReportAdapter(context);
		reportAction = new ReportAction(context, reportAdapter, "report");
		reportAction.start();
		
		reportAdapter.setGridView_report(reportView,report_submit_default,report_submit,editText_report_content, null,view);

		reportView.setAdapter(reportAdapter);
		

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of back hides the panel; the event still goes to super either way.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& this.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				view.setAnimation(AnimationUtils.loadAnimation(getContext(),
						R.anim.push_bottom));
			}
		}

		return super.dispatchKeyEvent(event);
	}

}
