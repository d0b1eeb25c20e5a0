/*
 * Account settings screen. On creation it inflates update_account_info, wires its rows, starts
 * UserSyncAction and UserInfoAction, and, when offline, fills name, phone and payment-binding
 * icons from cached Constant values. A new avatar goes camera or gallery, then the crop activity,
 * then onActivityResult, which shows the bitmap and uploads it as Base64 through UserPhotoAction.
 * A new name is entered in a bottom dialog and also sent through UserPhotoAction. The fragment is
 * the click listener for its own rows and both dialogs, routing by view id; exit starts logout
 * actions and switches to LoginFragment.
 */
package com.ixrivex.locker.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.locker.R;
import com.ixrivex.locker.action.UserExitAction;
import com.ixrivex.locker.action.UserInfoAction;
import com.ixrivex.locker.action.UserPhotoAction;
import com.ixrivex.locker.action.UserSlideInfoAction;
import com.ixrivex.locker.action.UserSyncAction;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserLotteryService;
import com.ixrivex.locker.constant.Constant;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UpdateAccountInfoFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The camera writes to this name at the external storage root; the crop step reads it back,
	 * then deletes it.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	private Dialog dialog;
	private Dialog dialog_name;

	private LinearLayout Camera_LL;
	private LinearLayout Local_LL;
	ImageView update_Account_name;
	ImageView update_Account_name_go;
	TextView account_info_icon_TV;
	TextView update_account_info_name_TV;
	TextView update_account_info_userID_TV;
	TextView update_account_info_phone_TV;
	ImageView w_icon;
	ImageView z_icon;
	ImageView w_icon_un;
	ImageView z_icon_un;
	/**
	 * Set only when a camera result arrives; the crop result deletes the file it points to.
	 */
	private File tempFile;

	private ImageView mFace;

	/**
	 * Cropped avatar from the crop result; upload compresses whatever is held here.
	 */
	private Bitmap bitmap;
	/**
	 * Created only inside showDialog_name, so clicks that read it require that dialog to have been
	 * opened.
	 */
	private EditText name_ET;
	private Button exit_Btn;
	private TextView name;
	TextView icon_TV;

	/**
	 * Last Base64 avatar string; upload returns it unchanged if encoding fails.
	 */
	private String photo = "";
	private UserAccount userAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.update_account_info, null);
		init(view);
		new UserSyncAction().start();
		userAccount = UserAccountService.getInstance().getUserAccount();
		return view;
	}

	public void init(View view) {

		view.findViewById(R.id.account_info_icon_RL).setOnClickListener(this);
		view.findViewById(R.id.update_account_info_name_RL).setOnClickListener(
				this);
		view.findViewById(R.id.update_account_info_mode_RL).setOnClickListener(
				this);
		view.findViewById(R.id.update_account_info_update_password_RL)
				.setOnClickListener(this);

		exit_Btn = (Button) view.findViewById(R.id.setting_exit_btn);
		exit_Btn.setOnClickListener(this);

		name = (TextView) view.findViewById(R.id.update_account_info_name_TV);
		icon_TV = (TextView) view.findViewById(R.id.account_info_icon_TV);

		mFace = (ImageView) view.findViewById(R.id.account_info_icon);
		this.account_info_icon_TV = (TextView) view
				.findViewById(R.id.account_info_icon_TV);
		update_account_info_name_TV = (TextView) view
				.findViewById(R.id.update_account_info_name_TV);
		update_account_info_userID_TV = (TextView) view
				.findViewById(R.id.update_account_info_userID_TV);
		update_account_info_phone_TV = (TextView) view
				.findViewById(R.id.update_account_info_phone_TV);
		// Looks up the same id as the field of the same name, so both refer to one TextView; the
		// offline branch writes through this local.
		TextView account_info_icon_TV = (TextView) view
				.findViewById(R.id.account_info_icon_TV);
		// 微信icon
		w_icon = (ImageView) view.findViewById(R.id.update_account_info_w);
		w_icon_un = (ImageView) view.findViewById(R.id.update_account_info_w_un);
		// 支付宝icon
		z_icon = (ImageView) view.findViewById(R.id.update_account_info_z);
		z_icon_un = (ImageView) view.findViewById(R.id.update_account_info_z_un);
		// 在后台获取用户的信息，并给界面中的值赋予相应得值
		new UserInfoAction(getActivity(), view).start();

		// Offline fallback: the labels and binding icons come from values cached in Constant.
		if (!DeviceUtil.isNetOk(getActivity())) {

			account_info_icon_TV.setText(Constant.NICKNAME);
			update_account_info_name_TV.setText(Constant.NICKNAME);
			update_account_info_phone_TV.setText(Constant.MOBILE);

			// Icon table, where "set" means non-null and non-empty. Alipay and WeChat both set:
			// both bound icons. Alipay set, WeChat not: Alipay bound, WeChat unbound. Alipay empty
			// or null, WeChat set: WeChat bound, Alipay unbound. Alipay null, WeChat not set:
			// bound icons hidden. Alipay empty, WeChat not set: nothing changes.
			if (Constant.ALIPAY_NAME != null) {
				if (!Constant.ALIPAY_NAME.isEmpty()) {
					if (Constant.WECHAT_ID != null) {
						if (!Constant.WECHAT_ID.isEmpty()) {
							z_icon.setVisibility(View.VISIBLE);
							w_icon.setVisibility(View.VISIBLE);
						} else {
							z_icon.setVisibility(View.VISIBLE);
							w_icon_un.setVisibility(View.VISIBLE);
						}
					} else {
						z_icon.setVisibility(View.VISIBLE);
						w_icon_un.setVisibility(View.VISIBLE);
					}
				} else {
					if (Constant.WECHAT_ID != null) {
						if (!Constant.WECHAT_ID.isEmpty()) {
							w_icon.setVisibility(View.VISIBLE);
							z_icon_un.setVisibility(View.VISIBLE);
						}
					}
				}

			} else {
				if (Constant.WECHAT_ID != null) {
					if (!Constant.WECHAT_ID.isEmpty()) {
						w_icon.setVisibility(View.VISIBLE);
						z_icon_un.setVisibility(View.VISIBLE);
					} else {
						z_icon.setVisibility(View.GONE);
						w_icon.setVisibility(View.GONE);
					}
				} else {
					z_icon.setVisibility(View.GONE);
					w_icon.setVisibility(View.GONE);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The camera and local ids come from the avatar dialog, and update_Account_name_go comes
		// from the name dialog; all share this handler.
		switch (v.getId()) {

		case R.id.update_Account_icon_Camera:
			camera();
			break;
		case R.id.update_Account_icon_Local:
			gallery();
			break;
		case R.id.account_info_icon_RL:
			showDialog();
			break;
		case R.id.update_account_info_name_RL:
			showDialog_name();
			// The hint is set after showDialog_name because that call creates name_ET.
			name_ET.setHint(getActivity().getResources().getString(
					R.string.update_account_info_name_TV));
			break;
		case R.id.update_account_info_mode_RL:
			SlideMenuActivity.getInstance().switchFragment(
					BindingFragment.class, null);
			break;
		case R.id.update_account_info_update_password_RL:
			SlideMenuActivity.getInstance().switchFragment(
					UpdatePasswordFragment.class, null);
			break;
		// Exit order: start the logout action, hide the button, resync, clear the cached lottery
		// list, refresh the slide menu's user info, then show the login screen.
		case R.id.setting_exit_btn:
			new UserExitAction().start();

			exit_Btn.setVisibility(View.GONE);

			new UserSyncAction().start();

			UserLotteryService.getInstance().clearLotteryList();
			new UserSlideInfoAction(SlideMenuActivity.getInstance(),
					SlideMenuActivity.getInstance().getWindow().getDecorView())
					.start();

			SlideMenuActivity.getInstance().switchFragment(
					LoginFragment.class, null);

			break;
		case R.id.update_Account_name_go:
			// A name that is empty after trimming is ignored and the dialog stays open. Otherwise
			// both labels update at once and the name is sent with an empty photo string.
			String name_str = name_ET.getText().toString().trim();
			if (!name_str.isEmpty()) {
				name.setText(name_str);
				icon_TV.setText(name_str);
				dialog_name.dismiss();
				UserPhotoAction action = new UserPhotoAction("", name_str);
				action.start();
			}

			break;
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// dialog
	private void showDialog() {

		// A new dialog is built on each call, anchored to the bottom at full width.
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.update_account_icon);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT); // 宽度
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.error_text_color));

		Camera_LL = (LinearLayout) dialog
				.findViewById(R.id.update_Account_icon_Camera);
		Local_LL = (LinearLayout) dialog
				.findViewById(R.id.update_Account_icon_Local);

		Camera_LL.setOnClickListener(this);
		Local_LL.setOnClickListener(this);

		if (dialog != null) {
			dialog.show();
		}

	}

	// dialog修改用户姓名
	private void showDialog_name() {

		dialog_name = new Dialog(getActivity());
		dialog_name.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_name.setContentView(R.layout.update_account_name);

		Window dialogWindow = dialog_name.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT); // 宽度
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.pipe_background));

		name_ET = (EditText) dialog_name
				.findViewById(R.id.update_account_name_ET);
		update_Account_name = (ImageView) dialog_name
				.findViewById(R.id.update_Account_name);
		update_Account_name_go = (ImageView) dialog_name
				.findViewById(R.id.update_Account_name_go);

		// The confirm icon shows once the field has at least one character and swaps back when it
		// is emptied. A spaces-only entry shows confirm, but the click handler then ignores it.
		name_ET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					update_Account_name_go.setVisibility(View.VISIBLE);
					update_Account_name.setVisibility(View.GONE);
				} else {
					update_Account_name_go.setVisibility(View.GONE);
					update_Account_name.setVisibility(View.VISIBLE);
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

		update_Account_name_go.setOnClickListener(this);

		if (dialog_name != null) {
			dialog_name.show();
		}

	}

	// 用户头像以Base64位字符串的形式上传至服务器上
	public String upload() {

		// Compresses at JPEG quality 100, then Base64-encodes with DEFAULT flags, which insert
		// line breaks. A null bitmap throws inside the try, so nothing is sent and the previous
		// photo string is returned.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			byte[] encode = Base64.encode(out.toByteArray(), Base64.DEFAULT);
			photo = new String(encode);

			UserPhotoAction action = new UserPhotoAction(photo, "");
			action.start();

			// The avatar dialog is dismissed only after the upload action has been started.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return photo;
	}

	// 从相册中获取
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 从相机中获取
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is requested only when storage is mounted; otherwise the camera app
		// chooses how to return the picture.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch does not check resultCode; a cancelled pick normally returns null
		// data and is skipped.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {

				Uri uri = data.getData();
				crop(uri);

			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// Storage is checked again because it can be unmounted while the camera is open.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop request asked for return-data, so the bitmap comes back in the "data"
				// extra. After a gallery pick tempFile may still be null, and the delete then
				// throws into the catch after the face image is already set.
				bitmap = data.getParcelableExtra("data");
				mFace.setImageBitmap(bitmap);

				boolean delete = tempFile.delete();
				System.out.println("delete = " + delete);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// upload runs after every request code, not only after the crop. Before any crop the
		// bitmap is null and upload returns without sending.
		upload();

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 150×150 pixels, with face detection off and the
		// bitmap returned inline rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only or removed storage counts as absent.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
