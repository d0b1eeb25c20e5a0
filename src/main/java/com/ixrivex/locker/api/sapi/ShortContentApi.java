/*
 * Hands out ShortContent items one at a time from a static buffer that is refilled from the
 * user/shortContentWait path, asking for ten per request, whenever the buffer runs empty.
 * getShortContent is the entry point; it calls selectShortContentList only when the buffer is
 * empty, and each such call runs UserApi's initUser before building the request.
 */
package com.ixrivex.locker.api.sapi;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixrivex.locker.api.domain.ShortContent;

import java.util.ArrayList;
import java.util.List;

public class ShortContentApi extends BaseApi{
	private static String TAG = "ShortContentApi";
    private static ShortContentApi instace = null;
    private static String METHOD_SHORT_CONTENT_LIST = "user/shortContentWait";
    private static String METHOD_SHORT_CONTENT_V3_LIST = "user/shortContentWaitThree";

	private static int DEFAULT_PAGE_SIZE = 10;
    /**
     * Static, so the buffer is shared by all callers of the singleton.
     */
    private static List<ShortContent> shortContentList = new ArrayList<ShortContent>();
    
    public static ShortContentApi getInstance(){
    	if(instace==null){
    		instace = new ShortContentApi();
    	}
    	return instace;
    }
	
	//从网络请求一次shortcontent
    public List<ShortContent> selectShortContentList(){
    	// Runs before every list request, including each refill triggered by getShortContent.
    	UserApi.getInstance().initUser();
    	ApiParams params = new ApiParams();
		
		params.put("pagesize", String.valueOf(DEFAULT_PAGE_SIZE));
		TypeToken<ApiResult<List<ShortContent>>> typeToken = new TypeToken<ApiResult<List<ShortContent>>>(){};
		ApiResult<ArrayList<ShortContent>> result = request(METHOD_SHORT_CONTENT_LIST, params, typeToken);
		if(result!=null&&result.getErrno() == 0){
			return result.getData();
		}
		return null;
    }
    
    //每次获取一个shortcontent，获取数据会一次取十条
    public ShortContent getShortContent(){
        if(shortContentList.isEmpty()){
        	List<ShortContent> list = selectShortContentList();
        	if(list!=null&&!list.isEmpty()){
        		shortContentList.addAll(list);
        	}else{
        		Log.w(TAG,"selectShortContentList return empty.");
        	}
        }
    	// Removes from the front, so items come out in server order; for example, a fetch of ten
    	// serves this call and the next nine without a request, and the eleventh call fetches
    	// again.
    	return shortContentList.size()==0?null:shortContentList.remove(0);
    }
    

    // Sends the request but always returns null; page_size is not used.
    public List<ShortContent> selectShortContentList(int page_num,int page_size){
    	ApiParams params = new ApiParams();
		// page_num is zero-based for callers: passing 0 sends page_num 1.
		params.put("page_num", String.valueOf(page_num + 1));
		params.put("page_size", String.valueOf(DEFAULT_PAGE_SIZE));
		TypeToken<ApiResult<List<ShortContent>>> typeToken = new TypeToken<ApiResult<List<ShortContent>>>(){};
		request(METHOD_SHORT_CONTENT_V3_LIST, params, typeToken);
		return null;
    }
}
