package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.CollectionEntity;
import com.ixrivex.locker.api.domain.LockerMessageEntity;
import com.ixrivex.locker.api.domain.MoneywrappedEntity;
import com.ixrivex.locker.api.domain.UserLottery;
import com.ixrivex.locker.api.domain.UserRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户推荐接口: recommendations, collection, coupons, history and lock-screen messages.
 */
public class UserRecommendApi extends BaseApi {
	private static UserRecommendApi instace = null;

	public static final String METHOD_RECOMMEND_COLLECTION = "recommend/collection";
	public static final String METHOD_MONEY_WRAPPED = "user/coupon";
	public static final String METHOD_RECOMMEND_HISTORY = "recommend/history";
	public static final String METHOD_USER_RECOMMEND = "user/recommend";
	public static final String METHOD_RECOMMEND_LIKE = "recommend/like";
	public static final String METHOD_LOCKER_MESSAGE = "user/messages";
	public static final String METHOD_RECOMMEND_PUSHED = "recommend/pushed";

	public static UserRecommendApi getInstance() {
		if (instace == null) {
			instace = new UserRecommendApi();
		}
		return instace;
	}

	/**
	 * 收藏列表
	 */
	public List<CollectionEntity> recommendCollection(int pagenum, int pagesize) {
		ApiParams params = new ApiParams();
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);
		TypeToken<ApiResult<List<CollectionEntity>>> type = new TypeToken<ApiResult<List<CollectionEntity>>>() {
		};
		ApiResult<List<CollectionEntity>> result = request(METHOD_RECOMMEND_COLLECTION, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 券包
	 */
	public List<MoneywrappedEntity> moneyWrapped(int pagenum, int pagesize) {
		ApiParams params = new ApiParams();
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);
		TypeToken<ApiResult<List<MoneywrappedEntity>>> type = new TypeToken<ApiResult<List<MoneywrappedEntity>>>() {
		};
		ApiResult<List<MoneywrappedEntity>> result = request(METHOD_MONEY_WRAPPED, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 推荐历史
	 */
	public ArrayList<UserLottery> recommendHistory(String pagenum, String pagesize) {
		ApiParams params = new ApiParams();
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);
		TypeToken<ApiResult<ArrayList<UserLottery>>> type = new TypeToken<ApiResult<ArrayList<UserLottery>>>() {
		};
		ApiResult<ArrayList<UserLottery>> result = request(METHOD_RECOMMEND_HISTORY, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	/**
	 * The recommendation for the page shown after unlocking; null on failure.
	 */
	public UserRecommend selectRecommend() {
		ApiParams params = new ApiParams();
		TypeToken<ApiResult<UserRecommend>> type = new TypeToken<ApiResult<UserRecommend>>() {
		};
		ApiResult<UserRecommend> result = request(METHOD_USER_RECOMMEND, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 收藏: likedstatus 2 collects, 1 uncollects.
	 */
	public boolean zambia(String token, int likedstatus) {
		ApiParams params = new ApiParams();
		params.put("token", token);
		params.put("likedstatus", likedstatus);
		TypeToken<ApiResult<Object>> type = new TypeToken<ApiResult<Object>>() {
		};
		ApiResult<Object> result = request(METHOD_RECOMMEND_LIKE, params, type);
		return result != null && result.getErrno() == 0;
	}

	/**
	 * The lock-screen message at position messageId (from 0); null past the last one or on
	 * failure.
	 */
	public LockerMessageEntity lockerMessage(int messageId) {
		ApiParams params = new ApiParams();
		params.put("message_id", messageId);
		TypeToken<ApiResult<LockerMessageEntity>> type = new TypeToken<ApiResult<LockerMessageEntity>>() {
		};
		ApiResult<LockerMessageEntity> result = request(METHOD_LOCKER_MESSAGE, params, type);
		if (result != null && result.getErrno() == 0) {
			return result.getData();
		}
		return null;
	}

	/**
	 * Tells the server that the recommendation of this lottery token was shown.
	 */
	public boolean recommendPushed(String token) {
		ApiParams params = new ApiParams();
		params.put("token", token);
		TypeToken<ApiResult<Object>> type = new TypeToken<ApiResult<Object>>() {
		};
		ApiResult<Object> result = request(METHOD_RECOMMEND_PUSHED, params, type);
		return result != null && result.getErrno() == 0;
	}
}
