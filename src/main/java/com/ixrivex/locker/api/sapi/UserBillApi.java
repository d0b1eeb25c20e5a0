package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.UserBillListResult;
import com.ixrivex.locker.util.StringUtil;

import java.util.Locale;

/**
 * 用户账单接口: bills and cash withdrawal.
 */
public class UserBillApi extends BaseApi {
	private static UserBillApi instace = null;

	public static final String METHOD_USER_BILL = "user/bill";
	public static final String METHOD_USER_CASH = "user/cash";

	/**
	 * Bill type of the withdrawals, as UserBill.getType() (1 is a winning).
	 */
	public static final int TYPE_CASH = 2;

	public static UserBillApi getInstance() {
		if (instace == null) {
			instace = new UserBillApi();
		}
		return instace;
	}

	/**
	 * One page of the bills of the given type. Never null: a failure gives an empty result.
	 */
	public UserBillListResult selectUserBillList(int pagenum, int type) {
		ApiParams params = new ApiParams();
		params.put("pagenum", pagenum);
		params.put("type", type);
		TypeToken<ApiResult<UserBillListResult>> typeToken = new TypeToken<ApiResult<UserBillListResult>>() {
		};
		ApiResult<UserBillListResult> result = request(METHOD_USER_BILL, params, typeToken);
		if (result != null && result.getErrno() == 0 && result.getData() != null) {
			return result.getData();
		}
		return new UserBillListResult();
	}

	/**
	 * cashType 1 WeChat, 2 Alipay; the amount is sent in yuan with two decimals.
	 */
	public boolean commitCashRequest(int cashType, double amount, String passwd) {
		ApiParams params = new ApiParams();
		params.put("type", cashType);
		params.put("amount", String.format(Locale.US, "%.2f", amount));
		params.put("passwd", StringUtil.md5(passwd));
		TypeToken<ApiResult<Object>> typeToken = new TypeToken<ApiResult<Object>>() {
		};
		ApiResult<Object> result = request(METHOD_USER_CASH, params, typeToken);
		return result != null && result.getErrno() == 0;
	}
}
