/*
 * Loads one page of recommended-app download entries and maps each entry's server fields onto the
 * download SDK's fields. DownloadUtils then merges in the saved download state, and the page is
 * appended to the adapter's list. updateUI notifies the adapter afterwards. A null page returns
 * false and leaves the adapter untouched.
 */
package com.ixrivex.locker.action;

import com.lorronex.downloadsdk.download.DownloadUtils;
import com.lorronex.downloadsdk.utils.Constant;
import com.lorronex.downloadsdk.utils.Utils;
import com.ixrivex.locker.App;
import com.ixrivex.locker.api.domain.V4DownloadInfoEntity;
import com.ixrivex.locker.api.sapi.V4DownloadInfoApi;
import com.ixrivex.locker.ui.adapter.V4AppRecommendDownLoadInfoAdapter;
import com.ixrivex.locker.util.LogUtil;

import java.util.ArrayList;

public class V4AppRecommendDownLoadInfoAction extends BaseAction {
    /**
     * pagernum picks the page requested from getDownloadInfoList, and it replaces the field
     * default of 1.
     */
    public V4AppRecommendDownLoadInfoAction(V4AppRecommendDownLoadInfoAdapter adapter, int pagernum) {
        this.adapter=adapter;
        this.pagernum=pagernum;
    }

    V4AppRecommendDownLoadInfoAdapter adapter;

    private ArrayList<V4DownloadInfoEntity> v4DownloadInfoEntities;

    private int pagernum=1;

    @Override
    boolean onExecute() {
        V4DownloadInfoApi api = V4DownloadInfoApi.getInstance();
        v4DownloadInfoEntities = api.getDownloadInfoList(pagernum);
        LogUtil.e(v4DownloadInfoEntities+"");
        if(v4DownloadInfoEntities !=null){
            for(V4DownloadInfoEntity bean : v4DownloadInfoEntities){
                bean.setAppid(bean.getAid());
                bean.setDownloadUrl(bean.getApkpath());
                // The size is copied to downsize only when no content length is set, so an entry
                // that already has a length keeps it.
                if(bean.getContentLength() == 0){
                    bean.setdownsize(bean.getSize());
                }
                bean.setName(bean.getTitle());
                bean.setMd5(bean.getMd5());
                // Every entry gets file type 111 and the SDK's PATH directory. Its file name is
                // built by getFileNameForApp from the package name concatenated with the version
                // code.
                bean.setFiletype(111);
                bean.setFilePath(com.lorronex.downloadsdk.utils.Constant.PATH);
                bean.setFilename(Utils.getFileNameForApp(bean.getApppackage()+bean.getVersioncode()));
                bean.setStr1(bean.getApppackage());
            }
            // rows downloaded before show their state from the database and the engine
            DownloadUtils.getDownloadBeans(App.getInstance(), v4DownloadInfoEntities);
            // Pages are appended, not replaced, so repeated actions with rising page numbers
            // accumulate rows in the adapter.
            adapter.getV4DownloadInfoEntities().addAll(v4DownloadInfoEntities);
            return true;
        }
        return false;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        adapter.notifyDataSetChanged();
    }
}
