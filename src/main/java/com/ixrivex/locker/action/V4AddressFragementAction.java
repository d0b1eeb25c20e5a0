/*
 * Loads the stored user through UserApi in onExecute, succeeding only when one exists. In updateUI
 * it copies that user's address, receiver, contact and address head into the address form's text
 * views.
 */
package com.ixrivex.locker.action;

import android.view.View;
import android.widget.TextView;

import com.ixrivex.locker.R;
import com.ixrivex.locker.api.domain.User;
import com.ixrivex.locker.api.sapi.UserApi;
import com.ixrivex.locker.ui.NiceSpinner;

public class V4AddressFragementAction extends BaseAction {
    private View view;

    User user;

    public V4AddressFragementAction(View view) {
        this.view = view;
    }

    @Override
    boolean onExecute() {
        UserApi api = UserApi.getInstance();
        user = api.selectUser();
        return  user != null;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Nothing is written unless both the view and a loaded user exist.
        if(view != null && user != null){
            NiceSpinner spinner_pro = (NiceSpinner) view.findViewById(R.id.spinner01); // 省份
            NiceSpinner spinner_city = (NiceSpinner) view.findViewById(R.id.spinner02); // 城市
            NiceSpinner spinner_dis = (NiceSpinner) view.findViewById(R.id.spinner03); // 城区
            TextView textView_update_address = (TextView) view.findViewById(R.id.fragment_update_address); // 地址
            TextView textView_update_receiver = (TextView) view.findViewById(R.id.fragment_update_receiver); // 收货人
            TextView textView_update_contactd = (TextView) view.findViewById(R.id.fragment_update_contactd); // 联系电话
            TextView textView_pro_city_dis = (TextView) view.findViewById(R.id.textView_pro_city_dis); // 收货地址

            // Each field is written only when non-null and non-empty, so an empty value keeps
            // whatever the view already shows.
            if(user.getAddress() != null && !user.getAddress().isEmpty()){
                textView_update_address.setText(user.getAddress());
            }

            if(user.getReceiver() != null && !user.getReceiver().isEmpty()){
                textView_update_receiver.setText(user.getReceiver());
            }

            if(user.getContact() != null && !user.getContact().isEmpty()){
                textView_update_contactd.setText(user.getContact());
            }

            // The address head fills the combined province, city and district label.
            if(user.getAddress_head() != null && !user.getAddress_head().isEmpty()){
                textView_pro_city_dis.setText(user.getAddress_head());
            }
        }
    }

}
