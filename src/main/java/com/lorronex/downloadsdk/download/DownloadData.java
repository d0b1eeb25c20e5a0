/*
 * Holds the in-memory download queues for two kinds of task, normal and wifi. Each kind has a
 * waiting LinkedList, a running list and a UUID map of every tracked bean. Each kind's three
 * collections are guarded by locking its map, so a compound update is seen as one step. Beans
 * enter a wait queue through the add methods and move to running through moveTask2Running when a
 * slot is free. They leave all three collections when changeState is given init, pause, failed or
 * finish. The normal concurrency limit can be changed, while wifi runs at most one task at a time.
 */
package com.lorronex.downloadsdk.download;

import com.lorronex.downloadsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class DownloadData
{

    /**
     * Volatile because the getter and setter run without the map lock. The default is 4, and
     * DownloadCore's constructor sets it to 3.
     */
    private volatile int mMaxNomalRunningQueueSize = 4;

    private LinkedList<BaseDownloadBean> mNomalWaitQueue;
    private ArrayList<BaseDownloadBean> mNomalRunningQueue;
    /**
     * Keyed by UUID and covering both waiting and running beans. It serves as the duplicate check
     * and as the lock for the normal collections.
     */
    private HashMap<String, BaseDownloadBean> mNomalBeansMap;

    /**
     * Not guarded by either lock. pauseWifiDown resets it to false.
     */
    private boolean  wifiDown     = false;

    private final int WIFI_RUNNING_QUEUE_SIZE = 1;

    private LinkedList<BaseDownloadBean> mWifiWaitQueue;
    private ArrayList<BaseDownloadBean>  mWifiRunningQueue;
    private HashMap<String, BaseDownloadBean> mWifiBeansMap;

    public DownloadData()
    {

        mNomalWaitQueue = new LinkedList<BaseDownloadBean>();
        mNomalRunningQueue = new ArrayList<BaseDownloadBean>(mMaxNomalRunningQueueSize);
        mNomalBeansMap = new HashMap<String, BaseDownloadBean>();

        mWifiWaitQueue = new LinkedList<BaseDownloadBean>();
        // Only an initial capacity. The real limit is enforced by the WIFI_RUNNING_QUEUE_SIZE
        // checks.
        mWifiRunningQueue = new ArrayList<BaseDownloadBean>(mMaxNomalRunningQueueSize);
        mWifiBeansMap = new HashMap<String, BaseDownloadBean>();
    }

    public int getMaxNomalRunningQueueSize()
    {
        return mMaxNomalRunningQueueSize;
    }

    public void setMaxNomalRunningQueueSize(int mDownloadQueueSize)
    {
        this.mMaxNomalRunningQueueSize = mDownloadQueueSize;
    }

    public BaseDownloadBean getNomalTask(String uuid)
    {
        synchronized (mNomalBeansMap) {
            return mNomalBeansMap.get(uuid);
        }
    }

    public BaseDownloadBean getWifiTask(String uuid)
    {
        synchronized (mWifiBeansMap) {
            return mWifiBeansMap.get(uuid);
        }
    }

    public boolean addNomalTask2WaitQueue(BaseDownloadBean info, boolean insertFirst)
    {
        synchronized (mNomalBeansMap) {
            boolean result = false;

            // An already-tracked UUID is not queued again, but the method still returns true and
            // sets the passed object to waiting. That object may be a different instance from the
            // stored one, and the stored bean may already be running. False is returned only if
            // the insert throws.
            if (!mNomalBeansMap.containsKey(info.getUUID())) {
                try {
                    if (insertFirst) {
                        mNomalWaitQueue.addFirst(info);
                    }
                    else {
                        mNomalWaitQueue.addLast(info);
                    }
                    result = true;
                    mNomalBeansMap.put(info.getUUID(), info);
                }
                catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            else {
                result = true;
            }

            if (result) {
                info.setDownloadState(DownloadState.STATE_WAITING);
                info.setDownloadType(DownloadType.nomal);
            }
            return result;
        }
    }

    public void addWifiTasks2WaitQueue(List<BaseDownloadBean> heads, List<BaseDownloadBean> ends)
    {
        synchronized (mWifiBeansMap) {
            // heads is walked backward with each bean inserted at index 0, so heads keep their own
            // order ahead of the existing queue. For example, heads [A,B] on queue [X] gives
            // [A,B,X]. Duplicates are skipped without any state change.
            for (int i = heads.size() - 1; i >= 0; i--) {
                if (!mWifiBeansMap.containsKey(heads.get(i).getUUID())) {
                    try {
                        mWifiWaitQueue.add(0, heads.get(i));
                        mWifiBeansMap.put(heads.get(i).getUUID(), heads.get(i));
                    }
                    catch (Exception e) {
                    }
                    // State and type are set even if the insert above threw.
                    heads.get(i).setDownloadState(DownloadState.STATE_WAITING);
                    heads.get(i).setDownloadType(DownloadType.wifi);
                }
            }
            // ends are appended in the order given, behind everything already waiting.
            for (BaseDownloadBean bean : ends) {
                if (!mWifiBeansMap.containsKey(bean.getUUID())) {
                    try {
                        mWifiWaitQueue.add(bean);
                        mWifiBeansMap.put(bean.getUUID(), bean);
                    }
                    catch (Exception e) {
                    }

                    bean.setDownloadState(DownloadState.STATE_WAITING);
                    bean.setDownloadType(DownloadType.wifi);
                }
            }
        }
    }
    
    public void addWifiTask2WaitQueueHead(BaseDownloadBean bean)
    {
    	synchronized (mWifiBeansMap) {
    		if (!mWifiBeansMap.containsKey(bean.getUUID())) {
    			try {
    				mWifiWaitQueue.addFirst(bean);
    				mWifiBeansMap.put(bean.getUUID(), bean);
    			}
    			catch (Exception e) {
    			}
    			
    			bean.setDownloadState(DownloadState.STATE_WAITING);
    			bean.setDownloadType(DownloadType.wifi);
    		}
    	}
    }

    public BaseDownloadBean moveTask2Running(DownloadType type)
    {
        BaseDownloadBean bean;
        switch (type) {
            case nomal:
                bean = nomalTask2Running();
                if (bean != null) {
                    bean.setDownloadType(DownloadType.nomal);
                    return bean;
                }
                break;
            case wifi:
                bean = wifiTask2Running();
                if (bean != null) {
                    bean.setDownloadType(DownloadType.wifi);
                    return bean;
                }
                break;
        }
        return null;
    }

    private BaseDownloadBean wifiTask2Running()
    {
        synchronized (mWifiBeansMap) {
            BaseDownloadBean result = null;
            // With a limit of 1, the head of the wait queue is promoted only while nothing wifi is
            // running. Otherwise null is returned.
            if (mWifiWaitQueue.size() > 0 && mWifiRunningQueue.size() < WIFI_RUNNING_QUEUE_SIZE) {
                result = mWifiWaitQueue.poll();

                mWifiRunningQueue.add(result);

                result.setDownloadState(DownloadState.STATE_PREPARE);
            }
            return result;
        }

    }

    private BaseDownloadBean nomalTask2Running()
    {
        synchronized (mNomalBeansMap) {
            BaseDownloadBean result = null;
            // For example, with a maximum of 3, 2 running and 4 waiting, one bean moves and 3
            // remain waiting. A full running list or an empty wait queue returns null.
            if (mNomalWaitQueue.size() > 0
                    && mNomalRunningQueue.size() < mMaxNomalRunningQueueSize) {
                result = mNomalWaitQueue.poll();

                mNomalRunningQueue.add(result);

                result.setDownloadState(DownloadState.STATE_PREPARE);
            }
            return result;
        }
    }

    public BaseDownloadBean[] getAllNomalTasks()
    {
        synchronized (mNomalBeansMap) {
            // The array order follows the HashMap, so it is unspecified.
            Collection<BaseDownloadBean> values = mNomalBeansMap.values();
            BaseDownloadBean[] beans = new BaseDownloadBean[values.size()];
            return values.toArray(beans);
        }
    }

    public int getAllNomalTasksSize()
    {
        synchronized (mNomalBeansMap) {
            return mNomalBeansMap.size();
        }
    }

    public int getWaitWifiTasksSize()
    {
        synchronized (mWifiBeansMap) {
            return mWifiWaitQueue.size();
        }
    }

    public BaseDownloadBean changeState(DownloadType downloadType, String uuid, DownloadState state,
            int child)
    {
        BaseDownloadBean bean;
        switch (downloadType) {
            case nomal:
                bean = changeNomalTaskState(uuid, state, child);
                break;
            case wifi:
                bean = changeWifiTaskState(uuid, state, child);
                break;
            default:
                bean = null;
                break;
        }
        return bean;
    }

    public BaseDownloadBean changeNomalTaskState(String UUID, DownloadState state, int child)
    {
        synchronized (mNomalBeansMap) {
            BaseDownloadBean info = mNomalBeansMap.get(UUID);
            if (info == null) {
                info = null;
            }
            else {

                // Only these four states remove the bean from the map and both queues; any other
                // state leaves it tracked. An unknown UUID returns null and no state is applied.
                switch (state) {
                    case STATE_INIT:
                    case STATE_PAUSE:
                    case STATE_FAILED:
                    case STATE_FINISH:
                        mNomalBeansMap.remove(UUID);
                        mNomalRunningQueue.remove(info);
                        mNomalWaitQueue.remove(info);
                        break;
                }
                // child is passed to the bean together with the state, whether or not the bean was
                // removed.
                info.setDownloadState(state, child);
            }
            return info;
        }
    }

    public BaseDownloadBean changeWifiTaskState(String UUID, DownloadState state, int child)
    {
        synchronized (mWifiBeansMap) {
            BaseDownloadBean info = mWifiBeansMap.get(UUID);
            if (info == null) {
                info = null;
            }
            else {
                switch (state) {
                    case STATE_INIT:
                    case STATE_PAUSE:
                    case STATE_FAILED:
                    case STATE_FINISH:
                        mWifiBeansMap.remove(UUID);
                        mWifiRunningQueue.remove(info);
                        mWifiWaitQueue.remove(info);
                        break;
                }
                info.setDownloadState(state, child);
            }
            return info;
        }
    }

    public boolean canStartNomalTask()
    {
        synchronized (mNomalBeansMap) {
            return mNomalRunningQueue.size() < mMaxNomalRunningQueueSize;
        }
    }

    public boolean isNomalDowning()
    {
        synchronized (mNomalBeansMap) {
            return mNomalRunningQueue.size() > 0;
        }
    }

    public int downingTaskThreads()
    {
        synchronized (mNomalBeansMap) {
            // Counts how many more tasks can start now: free slots, capped by the number waiting.
            // For example, a maximum of 3 with 1 running and 5 waiting gives 2. It becomes
            // negative if the maximum is lowered below the running count, such as a maximum of 2
            // with 3 running giving -1.
            return Math.min(mMaxNomalRunningQueueSize - mNomalRunningQueue.size(),
                    mNomalWaitQueue.size());
        }
    }

    public boolean canStartWifiTask()
    {
        synchronized (mWifiBeansMap) {
            return mWifiRunningQueue.size() < WIFI_RUNNING_QUEUE_SIZE;
        }
    }

    public boolean nomalTasksContains(String uuid)
    {
        synchronized (mNomalBeansMap) {
            
            return mNomalBeansMap.containsKey(uuid);
        }
    }
    
    boolean wifiTasksContains(String uuid)
    {
    	synchronized (mWifiBeansMap) {
    		return mWifiBeansMap.containsKey(uuid);
    	}
    }

    public boolean isWifiDown()
    {
        return wifiDown;
    }

    public void setWifiDown(boolean wifiDown)
    {
        this.wifiDown = wifiDown;
    }

    public void clearWifiTasks()
    {
        synchronized (mWifiBeansMap) {
            // Drops every wifi bean without changing any bean's state.
            mWifiBeansMap.clear();
            mWifiWaitQueue.clear();
            mWifiRunningQueue.clear();
        }
    }

    public void pauseWifiDown(BaseDownloadBean bean)
    {
        synchronized (mWifiBeansMap) {
            // Running wifi beans go back to the front of the wait queue. The given bean is then
            // removed from the queue and the map, so it is no longer tracked, while the others
            // stay queued.
            mWifiWaitQueue.addAll(0, mWifiRunningQueue);
            mWifiRunningQueue.clear();

            if (bean != null) {
                mWifiWaitQueue.remove(bean);
                mWifiBeansMap.remove(bean.getUUID());
            }

            setWifiDown(false);
        }
    }

}
