/*
 * Reports the given package name to V4AppRecommendApi.gameInstalled and returns false from
 * onExecute; updateUI adds nothing to the base behaviour.
 */
package com.ixrivex.locker.action;

import com.ixrivex.locker.api.sapi.V4AppRecommendApi;

public class V4GameInstalledAction extends BaseAction {
    String packegName;

    public V4GameInstalledAction(String packegName) {
        this.packegName=packegName;
    }

    @Override
    boolean onExecute() {
        V4AppRecommendApi api = V4AppRecommendApi.getInstance();
        api.gameInstalled(packegName);
        return false;
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }
}
