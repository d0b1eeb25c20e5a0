/*
 * Lock-screen on/off switch: two overlapping images, one for on and one for off, with a state
 * label. The constructor reads the locker-service setting once to choose the visible image and
 * label. After that, tapping the visible image writes the opposite value through SettingsUtil and
 * swaps the images and label, so the view and the stored setting change together.
 */
package com.ixrivex.locker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.locker.App;
import com.ixrivex.locker.R;
import com.ixrivex.locker.util.SettingsUtil;

/**
 * 锁屏设置打开关闭控件
 */
public class PipeSwitch extends RelativeLayout {

    private ImageView title_right_switchOn_IV;
    private ImageView title_right_switchOff_IV;
    private TextView text_switch_state;

    public PipeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pipeswitch, this);
        title_right_switchOn_IV = (ImageView) findViewById(R.id.title_right_switchOn_IV);
        title_right_switchOff_IV = (ImageView) findViewById(R.id.title_right_switchOff_IV);
        text_switch_state = (TextView) findViewById(R.id.text_switch_state);

        // Read only here, so a change to the setting made elsewhere is not shown until the view is
        // built again.
        boolean kaiguanFlag = SettingsUtil.getSettingLockerService();
        if (kaiguanFlag) {
            title_right_switchOn_IV.setVisibility(VISIBLE);
            title_right_switchOff_IV.setVisibility(GONE);
            // Strings come from the application context's resources rather than from this view's
            // context.
            text_switch_state.setText(App.getInstance().getApplicationContext().getResources()
                    .getString(R.string.locker_on));
        } else {
            title_right_switchOff_IV.setVisibility(VISIBLE);
            title_right_switchOn_IV.setVisibility(GONE);
            text_switch_state.setText(App.getInstance().getApplicationContext().getResources()
                    .getString(R.string.locker_off));
        }
        // Only the visible image can be tapped, since a GONE view gets no touches. The on image's
        // listener therefore always turns the service off, and the off image's listener always
        // turns it on.
        title_right_switchOn_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭锁屏
                SettingsUtil.setSettingLockerService(false);//进行切换操作
                title_right_switchOn_IV.setVisibility(View.GONE);
                title_right_switchOff_IV.setVisibility(View.VISIBLE);
                text_switch_state.setText(App.getInstance().getApplicationContext().getResources()
                        .getString(R.string.locker_off));
            }
        });
        title_right_switchOff_IV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtil.setSettingLockerService(true);//进行切换操作
                title_right_switchOff_IV.setVisibility(View.GONE);
                title_right_switchOn_IV.setVisibility(View.VISIBLE);
                text_switch_state.setText(App.getInstance().getApplicationContext().getResources()
                        .getString(R.string.locker_on));
            }
        });
    }
}
