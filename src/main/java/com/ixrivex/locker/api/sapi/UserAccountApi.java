package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.UserAccount;
import com.ixrivex.locker.util.StringUtil;

/**
 * 用户账户接口: account, payout bindings, avatar and nickname.
 */
public class UserAccountApi extends BaseApi {
	private static UserAccountApi instace = null;

	public static final String METHOD_USER_ACCOUNT = "user/account";
	public static final String METHOD_BIND_WECHAT = "user/bindwechat";
	public static final String METHOD_BIND_ALIPAY = "user/bindalipay";
	public static final String METHOD_UPLOAD_PHOTO = "user/uploadphoto";

	public static UserAccountApi getInstance() {
		if (instace == null) {
			instace = new UserAccountApi();
		}
		return instace;
	}

	/**
	 * Returns null on failure.
	 */
	public UserAccount selectUserAccount() {
		ApiParams params = new ApiParams();
		TypeToken<ApiResult<UserAccount>> type = new TypeToken<ApiResult<UserAccount>>() {
		};
		ApiResult<UserAccount> result = request(METHOD_USER_ACCOUNT, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	public boolean bindWechat(String wechatId, String passwd) {
		ApiParams params = new ApiParams();
		params.put("wechat_id", wechatId);
		params.put("passwd", StringUtil.md5(passwd));
		return isSuccess(request(METHOD_BIND_WECHAT, params, new TypeToken<ApiResult<Object>>() {
		}));
	}

	public boolean bindAlipay(String alipayId, String alipayName, String passwd) {
		ApiParams params = new ApiParams();
		params.put("alipay_id", alipayId);
		params.put("alipay_name", alipayName);
		params.put("passwd", StringUtil.md5(passwd));
		return isSuccess(request(METHOD_BIND_ALIPAY, params, new TypeToken<ApiResult<Object>>() {
		}));
	}

	/**
	 * photo is the avatar as Base64, nickname the new name; an empty one is left unchanged.
	 */
	public boolean uploadPhono(String photo, String nickname) {
		ApiParams params = new ApiParams();
		params.put("photo", photo);
		params.put("nickname", nickname);
		return isSuccess(request(METHOD_UPLOAD_PHOTO, params, new TypeToken<ApiResult<Object>>() {
		}));
	}

	private boolean isSuccess(ApiResult<Object> result) {
		return result != null && result.getErrno() == 0;
	}
}
