/*
 * Wraps the account-related server endpoints behind one lazily created singleton. Each public
 * method first calls initUser so that a device session exists, then builds an ApiParams map and
 * hands it, with an endpoint path and a Gson TypeToken, to the inherited request call. A reply
 * counts as success only when it is non-null and its errno is 0. Sessions flow out to UserService:
 * initUser stores the device session, login and register store the user session, and exitUser
 * removes it and resyncs user and account state. selectUser also keeps a JSON copy of the last
 * fetched User in preferences and falls back to it when the request fails.
 */
package com.ixrivex.locker.api.sapi;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.CheckInviterEntity;
import com.ixrivex.locker.api.domain.User;
import com.ixrivex.locker.api.service.PreferenceService;
import com.ixrivex.locker.api.service.UserAccountService;
import com.ixrivex.locker.api.service.UserService;
import com.ixrivex.locker.util.DeviceUtil;
import com.ixrivex.locker.util.StringUtil;

import java.lang.reflect.Type;

@TargetApi(value=Build.VERSION_CODES.GINGERBREAD)
public class UserApi extends BaseApi {
	private static String TAG = UserApi.class.getSimpleName();
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static UserApi instace = null;
	/**
	 * 用户信息
	 */
	public static final String METHOD_INITUSER = "user/inituser";
	/**
	 * Endpoint paths are relative strings passed to the inherited request together with the
	 * parameters; each public method below posts to one of them.
	 */
	public static final String METHOD_USER = "user/userinfo";
	public static final String METHOD_VERIFYMOBILE = "user/verifymobile";
	public static final String METHOD_SEND_VERIFYCODE = "sms/sms";
	
	/**
	 * 登陆
	 */
	public static final String LOGIN_USER = "user/login";// 登陆
	public static final String REGISTER_USER = "user/register";// 注册
	public static final String FINDPASSWORD_USER = "user/findpwd";// 找回登陆密码
	public static final String UPDATEPASSWORD_USER = "user/password";// 修改登陆密码
	public static final String FEEDBACK_USER = "user/feedback";// 反馈
	public static final String REPORTAPI_USER = "locker/loadconfig";// 举报
	public static final String REPORT_CONTENT = "recommend/report"; // 举报内容
	public static final String USER_LOGOUT = "user/logout";         // 登出
	public static final String LOCKER_SHARELINK = "locker/sharelink";// 分享二维码链接
	public static final String SENDPHONEINFO = "locker/deviceinfo"; //发送手机信息
	public static final String CHECK_INVITER = "user/checkinviter";//检查邀请人
	public static final String ADDRESS = "user/useraddress";//用户地址
	
	
	private static String session;
	private static String deviceSession;

	/**
	 * Returns the single shared UserApi, creating it on the first call; every method below reaches
	 * initUser through this same instance.
	 */
	public static UserApi getInstance() {
		if (instace == null) {
			instace = new UserApi();
		}
		return instace;
	}

	public String getDeviceNO() {
		return DeviceUtil.getDeviceNO();
	}

	/**
	 * Reads the stored user session from the user preferences under "user_session"; yields an
	 * empty string rather than null when none has been saved.
	 */
	public String getSessionKey() {
		return PreferenceService.getInstance().getUserPreferences().getString("user_session","");
	}

	/**
	 * Obtains a device session once and then reuses it: if UserService already holds a non-empty
	 * one, no request is made. Otherwise it calls user/inituser and stores the returned data only
	 * when errno is 0. The return value reflects what is stored afterwards, so a failed or empty
	 * reply gives false and the next call tries again. Being synchronized keeps concurrent callers
	 * on this instance from sending duplicate init requests.
	 */
	public synchronized boolean initUser() {
		if (!getDeviceSession().isEmpty()) {
			return true;
		}
		ApiResult<String> result = request(METHOD_INITUSER, new ApiParams(), new TypeToken<ApiResult<String>>() {});
		if (result != null && result.getErrno() == 0) {
			UserService.getInstance().setUserDeviceSession(result.getData());
		}
		return !getDeviceSession().isEmpty();
	}
	public String getDeviceSession(){
		return UserService.getInstance().getUserDeviceSession();
	}
	/**
	 * Sends the mobile number and the code the user typed; the answer is the server's Boolean when
	 * errno is 0, and false when there is no reply or errno is non-zero.
	 */
	public boolean verifyMobile(String mobile,String verifyCode){
		this.getInstance().initUser();
		ApiParams params = new ApiParams();
		params.put("mobile", mobile);
		params.put("verify_code", verifyCode);
		
		TypeToken<ApiResult<Boolean>> type = new TypeToken<ApiResult<Boolean>>() {
		};
		ApiResult<Boolean> result = request(METHOD_VERIFYMOBILE, params, type);
		if (result != null&&result.getErrno()==0) {
			return result.getData();
		}
		return false;
	}
	
	public User selectUser() {
		this.getInstance().initUser();
		ApiParams params = new ApiParams();

		TypeToken<ApiResult<User>> type = new TypeToken<ApiResult<User>>() {
		};
		ApiResult<User> result = request(METHOD_USER, params, type);
		User user =null;
		// On success the fetched User is serialized to JSON and saved under "my_address", so a
		// later failed call can still return it; if serialization throws, null is returned and
		// nothing is cached.
		if (result != null&&result.getErrno()==0) {
			User data = result.getData();
			if(data!=null){
				String value = "";
				try {
					Gson gson = new Gson();
					value = gson.toJson(data);
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
					return user;
				}
				SharedPreferences address = PreferenceService.getInstance().getMyAddressPreferences();
				address.edit().putString("my_address", value).commit();
			}
			// A successful reply with null data returns null and leaves the previously cached copy
			// untouched.
			user = result.getData();
		}else {
			// 请求失败时读取本地缓存
			String value = PreferenceService.getInstance().getMyAddressPreferences().getString("my_address","");
			// An empty or missing cache yields null; otherwise the stored JSON is parsed back into
			// a User, and a parse failure is only logged, which also yields null.
			if (value == null || value.isEmpty()) {
				
			} else {
				try {
					Gson gson = new Gson();
					Type type2 = new TypeToken<User>() {}.getType();
					user = gson.fromJson(value,type2);

				} catch (Exception ex) {
					Log.e("test", ex.getMessage());
				}
			
				
			}
		}
		return user;
	}
	
	/**
	 * Returns the raw ApiResult without checking errno, so callers must inspect errno themselves;
	 * null means no reply was received.
	 */
	public ApiResult<String> sendVerifyCode(String type,String mobile){
		this.getInstance().initUser();
		
		ApiParams params = new ApiParams();
		params.put("type", type);
		params.put("mobile",mobile);
		ApiResult<String> result =null;
		TypeToken<ApiResult<String>> type_ = new TypeToken<ApiResult<String>>() {
		};
		result = request(METHOD_SEND_VERIFYCODE,params,type_);	
		if(result==null){
			return null;
		}
		return result;
	}
	
	/**
	 * The password goes through StringUtil.md5 before it is sent. Success depends on errno 0
	 * alone: the returned session is stored only when it is non-empty, yet true is returned either
	 * way.
	 */
	public boolean login(String phone,String pwd){
		this.getInstance().initUser();
		
		ApiParams params = new ApiParams();
		params.put("mobile", phone);
		params.put("passwd", StringUtil.md5(pwd));
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(LOGIN_USER, params, type);
		
		if (result != null&&result.getErrno()==0) {
			String userSession = result.getData();
			if (userSession != null && !userSession.isEmpty()) {
				UserService.getInstance().setUserSession(userSession);
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Both the password and its confirmation are hashed with StringUtil.md5. Unlike login, true is
	 * returned only when errno is 0 and a non-empty session came back and was stored.
	 */
	public boolean register(String phone, String verify_code, String pwd,String confirm_pwd,String inviteCodeStr) {
		this.getInstance().initUser();

		ApiParams params = new ApiParams();
		params.put("mobile",phone);
		params.put("verify_code",verify_code);
		params.put("passwd", StringUtil.md5(pwd));
		params.put("confirm",StringUtil.md5(confirm_pwd));
		params.put("invite_code",inviteCodeStr);
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(REGISTER_USER, params, type);
		boolean b = false;
		if (result != null&&result.getErrno()==0) {
			String session = result.getData();
			if (session != null && !session.isEmpty()) {
				UserService.getInstance().setUserSession(session);
				b = true;
			}
		}
		return b;
	}
	/**
	 * Looks up the inviter for an invite code and returns the CheckInviterEntity on errno 0, null
	 * otherwise.
	 */
	public CheckInviterEntity  getInviterUser(String invite_code) {
		this.getInstance().initUser();

		ApiParams params = new ApiParams();
		params.put("invite_code", invite_code);
		
		TypeToken<ApiResult<CheckInviterEntity>> type = new TypeToken<ApiResult<CheckInviterEntity>>() {
		};
		ApiResult<CheckInviterEntity> result = request(CHECK_INVITER, params, type);
		CheckInviterEntity entity = null;
		if (result != null&&result.getErrno()==0) {
			entity=result.getData();
		}
		return entity;
	}
	
	/**
	 * Resets the password with the SMS code; the new password and its confirmation are both
	 * hashed, and the reply data is ignored, so errno 0 alone yields true.
	 */
	public boolean findPassword(String mobile,String passwd,String confirm,String verify_code){
		this.getInstance().initUser();

		ApiParams params = new ApiParams();
		params.put("mobile", mobile);
		params.put("passwd", StringUtil.md5(passwd));
		params.put("confirm", StringUtil.md5(confirm));
		params.put("verify_code",verify_code);
		
		TypeToken<ApiResult<Boolean>> type = new TypeToken<ApiResult<Boolean>>() {
		};
		ApiResult<Boolean> result = request(FINDPASSWORD_USER, params, type);
		
		if (result != null&&result.getErrno()==0) {
			return true;
		}
		return false;
	}
	
	public boolean updatePassword(String originPwd,String newPwd,String verify_code){
		this.getInstance().initUser();

		ApiParams params = new ApiParams();
		// The old password is hashed the same way, and the new password's hash is sent twice, as
		// passwd and as confirm, so those two fields always agree.
		params.put("oldpassword",StringUtil.md5(originPwd));
		params.put("passwd", StringUtil.md5(newPwd));
		params.put("confirm",StringUtil.md5(newPwd));
		
		
		TypeToken<ApiResult<Boolean>> type = new TypeToken<ApiResult<Boolean>>() {
		};
		ApiResult<Boolean> result = request(UPDATEPASSWORD_USER, params, type);
		
		if (result != null&&result.getErrno()==0) {
			return true;
		}
		return false;
	}
	
	public boolean feedback(String feedback){
		this.getInstance().initUser();
		ApiParams params =  new ApiParams();
		params.put("feedback",feedback);
		
		TypeToken<ApiResult<Boolean>> type = new TypeToken<ApiResult<Boolean>>() {
		};
		// Only the errno matters here; the Boolean carried in the reply is not read.
		ApiResult<Boolean> result = request(FEEDBACK_USER, params ,type );
		
		if(result!=null&&result.getErrno()==0){
			return true;
			}
		return false;
	  }
	//举报
	public String[] selectReport(String loadname){
		this.getInstance().initUser();
		ApiParams params =  new ApiParams();
		params.put("loadname", loadname);
		
		String[] data = null;
		TypeToken<ApiResult<String[]>> type = new TypeToken<ApiResult<String[]>>() {};
		ApiResult<String[]> result =   request(REPORTAPI_USER, params, type);
		
		// Returns the string array from locker/loadconfig for the given loadname, or null when the
		// request fails.
		if(result!=null&&result.getErrno()==0){
			data = result.getData();
		}
		return data;
	}
	
	public boolean reportContent(int recommend_id,String reportContent,String report_contentStr){
		this.getInstance().initUser();
		ApiParams params =  new ApiParams();
		// recommend_id is put as an int while the two text fields go as strings; the reply is
		// reduced to true for errno 0.
		params.put("recommend_id", recommend_id);
		params.put("type" , reportContent);
		params.put("content", report_contentStr);
		
		TypeToken<ApiResult<Boolean>> type = new TypeToken<ApiResult<Boolean>>(){};
		 ApiResult<Boolean> result = request(REPORT_CONTENT, params, type);
		 
		 if(result != null && result.getErrno() == 0){
			 return true;
		 }
		return false;
	}
	
	public boolean exitUser(){
		this.getInstance().initUser();
		ApiParams params =  new ApiParams();
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>(){};
		ApiResult<String> result = request(USER_LOGOUT,params,type);
		
		// Local state is cleared only after the server confirms the logout. The user session is
		// removed first, then user and account data are resynced, then the stored current account
		// is blanked. A failed logout leaves all of it intact and returns false.
		if(result!=null&& result.getErrno()==0){
			UserService.getInstance().removeSession();
			UserService.getInstance().syncUser();
			
			UserAccountService.getInstance().syncUserAccount();;
			//清除当前账户
			SharedPreferences userAccount = PreferenceService.getInstance().getUserAccountPreferences();
			userAccount.edit().putString("user＿account", "").commit();
			return true;
		}
		return false;
	}
	
	public String qr_shareLink(){
		this.getInstance().initUser();
		ApiParams params= new ApiParams();
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>() {
		};
		ApiResult<String> result = request(LOCKER_SHARELINK , params , type);
		// Returns the share link from locker/sharelink, or null when there is no reply or errno is
		// non-zero.
		if(result!=null&&result.getErrno()==0){
			return result.getData();
		}else{
			return null;
		}
	}
	/**
	 * 手机信息发送到服务器
	 */
	public Boolean sendPhoneInfo(String phone_num ,String phone_version, String phone_model, String resolution, String size){
		this.getInstance().initUser();
		
		ApiParams params =  new ApiParams();
		// The parameter names differ from the server keys: resolution is sent as phone_resolution
		// and size as phone_memory.
		params.put("phone_num", phone_num);
		params.put("phone_version", phone_version);
		params.put("phone_model", phone_model);
		params.put("phone_resolution", resolution);
		params.put("phone_memory", size);
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>(){};
		ApiResult<String> result = request(SENDPHONEINFO,params,type);
		
		// The boxed Boolean returned here is never null; it is true only for errno 0.
		if (result != null&&result.getErrno()==0) {
			return true;
		}
		return false;
	}
	/**
	 * 发送用户收货地址
	 */
	public Boolean sendAddress(String address_head,String address,String receiver,String contact){
		this.getInstance().initUser();
		
		// The four address fields are posted unchanged to user/useraddress; true only on errno 0.
		ApiParams params = new ApiParams();
		params.put("address_head", address_head);
		params.put("address", address);
		params.put("receiver", receiver);
		params.put("contact", contact);
		
		
		TypeToken<ApiResult<String>> type = new TypeToken<ApiResult<String>>(){};
		ApiResult<String> result = request(ADDRESS,params,type);
		
		if (result != null&&result.getErrno()==0) {
			return true;
		}
		
		return false;
		
	}
}
