/*
 * Requests one page of recommended reading items from the user/recommendread endpoint and returns
 * it as a RecommendListResult. That result is a serializable entity holding the total count and
 * the page's VReaderRecommendEntity list. Callers use the shared instance from getInstance.
 */
package com.ixrivex.locker.api.sapi;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.BaseEntity;
import com.ixrivex.locker.api.domain.VReaderRecommendEntity;

import java.util.ArrayList;

public class VReaderRecommendApi extends BaseApi {

	private static VReaderRecommendApi instance;

	private static final String METHOD_RECOMMEND_LIST = "user/recommendread";
	
	public static VReaderRecommendApi getInstance() {
		if (instance == null) {
			instance = new VReaderRecommendApi();
		}
		return instance;
	}

	/**
	 * The page number is sent as a string. Returns null when request yields no result or errno is
	 * non-zero; otherwise returns the decoded data.
	 */
	public RecommendListResult getRecommendListResult(int page) {
		ApiParams params = new ApiParams();
		params.put("page", String.valueOf(page));
		final TypeToken<ApiResult<RecommendListResult>> typeToken = new TypeToken<ApiResult<RecommendListResult>>() {
		};
		RecommendListResult result = null;
		ApiResult<RecommendListResult> res = request(METHOD_RECOMMEND_LIST,
				params, typeToken);
		if (res == null) {
			return null;
		}
		if (res.getErrno() == 0) {
			result = res.getData();
		}
		return result;
	}
	/**
	 * Gson's default naming maps reply keys to these field names, so total_num and recommend are
	 * the keys expected in the data.
	 */
	public static class RecommendListResult extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private int total_num = 0;
		private ArrayList<VReaderRecommendEntity> recommend;
		
		public int getTotal_num() {
			return total_num;
		}
		public void setTotal_num(int total_num) {
			this.total_num = total_num;
		}
		public ArrayList<VReaderRecommendEntity> getRecommend() {
			return recommend;
		}
		public void setRecommend(ArrayList<VReaderRecommendEntity> recommend) {
			this.recommend = recommend;
		}
	}
}
