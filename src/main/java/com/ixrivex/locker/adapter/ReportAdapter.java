/*
 * Shows report reasons in a grid inside a dialog and lets the user pick several by tapping rows,
 * each tap toggling that position in the static totalList and recording it in STATIC. The submit
 * button replaces its disabled twin whenever a reason is picked or text is typed, checked both in
 * a row's click listener and in a TextWatcher on the text field. Submitting shows a toast through
 * SlideMenuActivity, closes the dialog, starts a ReportContentAction with the recommend id, the
 * picked positions and the typed text, and then clears the selection. setGridView_report must run
 * before the grid binds rows, since getView uses the views it stores.
 */
package com.ixrivex.locker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ReportContentAction;
import com.ixrivex.locker.api.domain.UserRecommend;
import com.ixrivex.locker.ui.SlideMenuActivity;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String[] list = new String[0];
	ViewHolder viewHolder = null;
	/**
	 * Scratch array rebuilt for each row in getView, so only its latest contents exist at any
	 * time.
	 */
	private static String[] REPORTCONTENT;
	Context context;
	/**
	 * Holds one position while it is appended to totalList, then is cleared.
	 */
	private  ArrayList arrayList ;
	/**
	 * Positions of the picked reasons. It is static, so all instances share it, and each
	 * constructor replaces it.
	 */
	public static ArrayList totalList  ;
	public ReportAdapter(Context context) {
		this.context =context ;
		layoutInflater = LayoutInflater.from(context);
		arrayList = new ArrayList<Integer>();
		totalList  = new ArrayList<Integer>();
	}
	private View child  ;
	private GridView gridView_report ;
	private EditText editText_report_content ;
	private Button   report_submit,report_submit_default ;
	private int recommend_id;
	/**
	 * Most recently picked position, or -1 when nothing is picked; it is static and reset after a
	 * submit.
	 */
	public static int STATIC = -1 ;
	/**
	 * Picked positions joined by commas, sent with the report; for example [1, 3] becomes "1, 3".
	 */
	private String totalStr ;
	private String report_contentStr ;
	private Resources res ;

	private View  dialogLayout ;
	private Dialog dialog ;


	public GridView getGridView_report() {
		return gridView_report;
	}

	/**
	 * Stores the grid, both submit buttons, the text field, the dialog and its layout; getView and
	 * the listeners dereference these.
	 */
	public void setGridView_report(GridView gridView_report,Button report_submit_default, Button report_submit ,EditText editText_report_content , Dialog dialog , View view) {
		this.editText_report_content = editText_report_content ;
		this.gridView_report = gridView_report;
		this.report_submit_default = report_submit_default ;
		this.report_submit = report_submit ;
		this.dialogLayout = view  ;
		this.dialog = dialog  ;
	}
	

	public String[] getList() {
		return list;
	}

	public void setList(String[] strings) {
		this.list = strings;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of an exception.
		return list != null && position <= list.length - 1 ? list[position]: null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.report_dialog_item, null);
			viewHolder.report_content_imageview = (ImageView) convertView
					.findViewById(R.id.report_content_imageview);
			viewHolder.report_content_imageview_select = (ImageView) convertView
					.findViewById(R.id.report_content_imageview_select);
			viewHolder.textView_report = (TextView) convertView
					.findViewById(R.id.textView_report);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 // Each pass makes a new REPORTCONTENT and writes list[position] into it, so the row ends
		 // up showing list[position].
		 for (int i = 0; i < list.length; i++) { 
			 REPORTCONTENT = new String[list.length];
			 REPORTCONTENT[i] =list[position];
			 if(REPORTCONTENT != null){
				viewHolder.textView_report.setText(REPORTCONTENT[i]);
			 }
			 else{
				viewHolder.textView_report.setText(list[position]);
			 }
		}

		// A watcher is added on each getView call, so the text field gathers one per bound row,
		// and each reruns the same visibility check.
		editText_report_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Submit stays disabled only while there is neither text nor a selected reason
				if (s.length() <= 0 && (totalList.size() <= 0 || totalList == null ||STATIC == - 1)) {
					report_submit.setVisibility(View.GONE);
					report_submit_default.setVisibility(View.VISIBLE);
				} else {
					report_submit.setVisibility(View.VISIBLE);
					report_submit_default.setVisibility(View.GONE);
					// The submit listener is set again on every qualifying keystroke, and the last
					// one set handles the click.
					report_submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SlideMenuActivity
									.getInstance() != null) {
								SlideMenuActivity
										.getInstance()
										.showTopToast(
												String.valueOf(context.getResources().getText(R.string.We_have_received_your_report)));
							}
							if (dialogLayout != null) {
								dialogLayout.setVisibility(View.GONE);
							}
							if (dialog != null) {
								// The listener toggles the soft keyboard once the dialog has
								// closed.
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									public void onDismiss(
											DialogInterface dialog) {
										InputMethodManager imm = (InputMethodManager) context
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								dialog.dismiss();
							}
							UserRecommend mUserRecommend = (UserRecommend) SlideMenuActivity
									.getInstance().getIntent()
									.getSerializableExtra("UserRecommend");
							// Without the extra, recommend_id keeps the value from an earlier
							// submit, or 0 if there was none.
							if(mUserRecommend != null){
								recommend_id = mUserRecommend.getRecommend_id();
							}
							
							report_contentStr = editText_report_content
									.getText().toString().trim();
							ReportContentAction mReportContentAction = new ReportContentAction(
									recommend_id, totalStr, report_contentStr,
									child);
							mReportContentAction.start();
							// Every visible row, including one matching v, is reset to the
							// unselected icon; a match also records its position in STATIC.
							for (int i = 0; i < gridView_report
									.getChildCount(); i++) {
								View view = gridView_report.getChildAt(i);
								Log.d("test", "child:" + view);
								if(view != v){
									view.findViewById(R.id.report_content_imageview_select).setVisibility(View.GONE);
									view.findViewById(R.id.report_content_imageview).setVisibility(View.VISIBLE);
								}else{
									STATIC =  position ; 
									view.findViewById(R.id.report_content_imageview_select).setVisibility(View.GONE);
									view.findViewById(R.id.report_content_imageview).setVisibility(View.VISIBLE);
								}
							}
							// Selection and text are cleared only after the action starts, because
							// it has already received totalStr and the text.
							show();
							STATIC = -1 ;
							totalStr = null ;
							totalList.clear() ;
							editText_report_content.setText("");
							report_contentStr = null ;
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grid children cover only the visible rows, so the index is offset: position 7
				// with first visible position 5 gives child 2.
				child = gridView_report
						.getChildAt(position - gridView_report.getFirstVisiblePosition());
			// An unpicked position is added and highlighted; a picked one is removed and
			// unhighlighted.
			if(!	totalList.contains(position)){
				STATIC = position ;
				arrayList.add(position);
				child.findViewById(R.id.report_content_imageview_select).setVisibility(View.VISIBLE);
				child.findViewById(R.id.report_content_imageview).setVisibility(View.GONE);
				totalList.addAll(arrayList);
				arrayList.clear();
			}else{
				for(int i  = 0 ; i < totalList.size() ; i++){
					// equals compares against the boxed position, so the matching Integer entry is
					// the one removed.
					if(totalList.get(i).equals(position)){
						totalList.remove(i) ;
						
						child.findViewById(R.id.report_content_imageview_select).setVisibility(View.GONE);
						child.findViewById(R.id.report_content_imageview).setVisibility(View.VISIBLE);
					}
				}
			}
				
				// && binds tighter than ||, so this reads as (a reason is picked and STATIC is
				// set) or text is typed.
				if(totalList.size() > 0 && totalList != null && STATIC != - 1 || editText_report_content.getText().toString().trim().length() > 0 ){ 
					totalStr = totalList.toString().replace("[", "").replace("]", "");
					report_submit.setVisibility(View.VISIBLE);
					report_submit_default.setVisibility(View.GONE);
					report_submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SlideMenuActivity
									.getInstance() != null) {
								SlideMenuActivity
										.getInstance()
										.showTopToast(String.valueOf(context.getResources().getText(R.string.We_have_received_your_report)));
							}
							if (dialogLayout != null) {
								dialogLayout.setVisibility(View.GONE);
							}
							if (dialog != null) {
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									public void onDismiss(
											DialogInterface dialog) {
										InputMethodManager imm = (InputMethodManager) context
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								dialog.dismiss();
							}
							
							if(SlideMenuActivity.getInstance() != null){
								UserRecommend recommend = (UserRecommend) SlideMenuActivity.getInstance().getIntent().getSerializableExtra("UserRecommend");
								if(recommend != null){
									recommend_id = recommend.getRecommend_id();
								}
							}
						
							report_contentStr = editText_report_content
									.getText().toString().trim();
							ReportContentAction mReportContentAction = new ReportContentAction(
									recommend_id, totalStr, report_contentStr,
									child);
							mReportContentAction.start();
							show();
							STATIC = -1 ;
							totalStr = null ;
							totalList.clear() ;
							editText_report_content.setText("");
							report_contentStr = null ;
						}
					});
					
				}else if(STATIC == - 1 || totalList.size() <= 0 || totalList == null){
					report_submit.setVisibility(View.GONE);
					report_submit_default.setVisibility(View.VISIBLE);
					totalStr = null ;
					totalList.clear() ;
					STATIC = - 1;
				}
				
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private ImageView report_content_imageview,
				report_content_imageview_select;
		private TextView textView_report;
	}
	
	/**
	 * Resets each visible grid row to the unselected icon.
	 */
	public void show() {
		for (int i = 0; i < gridView_report.getChildCount(); i++) {
			child = gridView_report.getChildAt(i);
			child.findViewById(R.id.report_content_imageview_select).setVisibility(View.GONE);
			child.findViewById(R.id.report_content_imageview).setVisibility(View.VISIBLE);
		}
	}
}
