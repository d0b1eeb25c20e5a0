/*
 * Loads one page of reader recommendations and hands the adapter a map from position to entry,
 * numbering the new entries after those the adapter already holds. updateUI then refreshes the
 * adapter.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.domain.VReaderRecommendEntity;
import com.ixrivex.locker.api.sapi.VReaderRecommendApi;
import com.ixrivex.locker.ui.vreader.VReaderRecommendLayout;
import com.ixrivex.locker.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VReaderRecommendAction extends BaseAction {
    private VReaderRecommendLayout.RecommendPagerAdapter adapter;
    int pageNum;
    /**
     * Created fresh for each action, so it holds only this page's entries when it is handed to the
     * adapter.
     */
    private Map<Integer, VReaderRecommendEntity> recommendMap = new HashMap< Integer,VReaderRecommendEntity>() ;
    public VReaderRecommendAction(VReaderRecommendLayout.RecommendPagerAdapter adapter, int pageNum) {
        this.adapter=adapter;
        this.pageNum=pageNum;
    }
    @Override
    boolean onExecute() {
        VReaderRecommendApi vreaderApi = VReaderRecommendApi.getInstance();
        VReaderRecommendApi.RecommendListResult result = vreaderApi.getRecommendListResult(pageNum);
        // A null result returns false without touching the adapter.
        if(result==null)
            return false;
        ArrayList<VReaderRecommendEntity> list =  result.getRecommend();
        LogUtil.e(""+list);

        // For example, with 10 entries already in the adapter's map and 5 fetched, keys 10 to 14
        // map to list indexes 0 to 4.
        if(adapter.getRecommendMap()!=null&&adapter.getRecommendMap().size()>0){
            // keys continue after the entries already in the adapter
            for(int i=adapter.getRecommendMap().size();i<list.size()+adapter.getRecommendMap().size();i++){
                recommendMap.put(i, list.get(i-adapter.getRecommendMap().size()));
            }
        }else {
            for(int i=0;i<list.size();i++){
                recommendMap.put(i, list.get(i));
            }
        }
        adapter.setRecommendMap(recommendMap);

        return true;
    }
    public void updateUI() {
        // Skips the refresh when no adapter was given.
        if(adapter!=null)adapter.notifyDataSetChanged();
    }
}
