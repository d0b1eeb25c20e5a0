/*
 * Shows a feedback form whose grid of report options is served by a ReportAdapter, which a
 * ReportAction started with the "feedback" key is given. The adapter is also handed the text field
 * and both submit buttons. A phone button opens a bottom dialog, and that dialog's button places a
 * call to the number in a string resource. Both buttons route through the same onClick, which
 * switches on the view id.
 */
package com.ixrivex.locker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.ReportAction;
import com.ixrivex.locker.adapter.ReportAdapter;

/**
 * 反馈
 */
@SuppressLint("NewApi")
public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private EditText feedback;

    private InputMethodManager inputMethodManager;

    private RelativeLayout feedback_fragment;

    private Button feedback_submit, feedback_submit_default,phone_dialog_go;
    private TextView title_center_TV;
    private ImageView title_left_IV;
    private View view;

    private GridView reportView;// 反馈问题
    private ReportAdapter reportAdapter;
    private Button report_submit, report_submit_default;
    Resources res;Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        view = inflater.inflate(R.layout.feedback, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        res = getActivity().getResources();
        feedback = (EditText) view.findViewById(R.id.feedback_ET);
        feedback_fragment = (RelativeLayout) view.findViewById(R.id.feedback_fragment);

        reportView = (GridView) view.findViewById(R.id.gridView_report);

        feedback_submit = (Button) view.findViewById(R.id.feedback_submit);
        feedback_submit_default = (Button) view.findViewById(R.id.feedback_submit_default);

        // The adapter is attached to the grid before ReportAction is started with it.
        reportAdapter = new ReportAdapter(getActivity());
        reportAdapter.setGridView_report(reportView, feedback_submit_default, feedback_submit, feedback, null, null);
        reportView.setAdapter(reportAdapter);
        new ReportAction(getActivity(), reportAdapter, "feedback").start();

        // The cast requires the grid's layout params to be LinearLayout params, so any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) reportView.getLayoutParams(); // 取问题列表当前的布局参数
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 高度随内容自适应
        reportView.setLayoutParams(linearParams);

        view.findViewById(R.id.feedback_phone_go).setOnClickListener(this);

        // Touches on the outer layout hide the keyboard, and with no focused view the touch is
        // left unconsumed.
        view.findViewById(R.id.feedback_RL).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    return manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.feedback_phone_go:
            showDialog();
            break;
        case R.id.feedback_phone_dialog_go:
        	// ACTION_CALL places the call at once instead of opening the dialer, which Android
        	// allows only when the call-phone permission is granted.
        	Intent intent=new Intent(Intent.ACTION_CALL);
            // The resource text is used as the call URI exactly as written.
            Uri data = Uri.parse(String.valueOf(getActivity().getResources().getText(R.string.pipe_telephone)));  
            intent.setData(data);
            startActivity(intent);
            break;
        }
    }
    /**呼叫售后电话*/
    private void showDialog(){
    	// A new dialog is built on each tap of the phone button and kept in the dialog field.
    	dialog = new Dialog(getActivity());
		// 去掉Dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.feedback_phone_dialog);
		Window dialogWindow = dialog.getWindow();
		// Anchored to the bottom and stretched to full width, with a height that fits its content.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.color.pipe_background));
		phone_dialog_go=(Button) dialog.findViewById(R.id.feedback_phone_dialog_go);
		// The dialog's button reuses this fragment's onClick, whose feedback_phone_dialog_go case
		// starts the call.
		phone_dialog_go.setOnClickListener(this);
		if (dialog != null) {
			dialog.show();
		}
    }
}
